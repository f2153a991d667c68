/*
 * Maps one package component row keyed by PaquetePK, with a quantity and read-only links to the
 * package and to the component article.
 */
package jalralio.smodulos.jpa;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * Un componente de un paquete: articulo2 es el paquete y articulo1 el artículo que lo forma. Las
 * columnas de ambos son las de la llave.
 */
@Entity
public class Paquete {

    @EmbeddedId
    private PaquetePK paquetePK;
    @Column(precision = 12, scale = 3)
    private BigDecimal cantidad;
    /**
     * Both join columns are read-only here, so the stored ids come only from paquetePK. Setting
     * articulo1 or articulo2 changes only the in-memory links, which must match the key.
     */
    @ManyToOne
    @JoinColumn(name = "ARTICULO", insertable = false, updatable = false)
    private Articulo articulo1;
    @ManyToOne
    @JoinColumn(name = "PAQUETE", insertable = false, updatable = false)
    private Articulo articulo2;

    public Paquete() {
    }

    /**
     * Leaves the key and the package unset; setPaquetePK and setArticulo2 must both be called
     * before the component is saved.
     */
    public Paquete(Articulo articulo1, BigDecimal cantidad) {
        this.articulo1 = articulo1;
        this.cantidad = cantidad;
    }

    public void setPaquetePK(PaquetePK paquetePK) { this.paquetePK = paquetePK; }

    public BigDecimal getCantidad() { return cantidad; }

    public void setCantidad(BigDecimal cantidad) { this.cantidad = cantidad; }

    public Articulo getArticulo1() { return articulo1; }

    public void setArticulo1(Articulo articulo1) { this.articulo1 = articulo1; }

    public void setArticulo2(Articulo articulo2) { this.articulo2 = articulo2; }
}
