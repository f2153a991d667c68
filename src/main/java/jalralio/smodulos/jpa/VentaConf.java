/*
 * Maps a sales setting holding a decimales count, loaded by id through VentaConfController.
 */
package jalralio.smodulos.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class VentaConf {

    @Id
    private Integer id;
    private int decimales;

    public int getDecimales() { return decimales; }
}
