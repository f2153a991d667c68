/*
 * Composite key of a package component: the package article's id and the component article's id.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Llave de un componente: el paquete y el artículo que lo forma.
 */
@Embeddable
public class PaquetePK implements Serializable {

    @Column(name = "PAQUETE")
    private int paquete;
    @Column(name = "ARTICULO")
    private int articulo;

    public PaquetePK() {
    }

    public PaquetePK(int paquete, int articulo) {
        this.paquete = paquete;
        this.articulo = articulo;
    }

    /**
     * Compares both ids, so a package cannot hold two rows for the same article. The persistence
     * provider relies on this equality and hash to identify the component.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PaquetePK && paquete == ((PaquetePK) o).paquete && articulo == ((PaquetePK) o).articulo;
    }

    @Override
    public int hashCode() { return Objects.hash(paquete, articulo); }
}
