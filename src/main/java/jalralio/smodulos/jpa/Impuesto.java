/*
 * Maps a tax with a name and a rate of up to four decimals, which Calculador.conImpuestos adds to
 * prices.
 */
package jalralio.smodulos.jpa;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Impuesto de un artículo. La tasa es un porcentaje (16 = 16%).
 */
@Entity
public class Impuesto {

    @Id
    private Integer id;
    private String nombre;
    @Column(precision = 12, scale = 4)
    private BigDecimal tasa;

    public BigDecimal getTasa() { return tasa; }
}
