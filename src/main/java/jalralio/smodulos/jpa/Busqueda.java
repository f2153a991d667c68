/*
 * Maps a search setting whose articulo value selects how articles are matched; it is read through
 * BusquedaController.
 */
package jalralio.smodulos.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Tipos de búsqueda. articulo: 0 = la clave o la descripción empiezan con el texto, otro valor =
 * lo contienen.
 */
@Entity
public class Busqueda {

    @Id
    private Integer id;
    private int articulo;

    public int getArticulo() { return articulo; }
}
