/*
 * Maps an article category with its name and its department.
 */
package jalralio.smodulos.jpa;

import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Categoria {

    @Id
    private Integer id;
    private String nombre;
    @ManyToOne
    private Departamento departamento;

    public Departamento getDepartamento() { return departamento; }

    /**
     * Equality and hash use only the id, so the same category loaded twice matches itself, and two
     * unsaved categories with null ids count as equal. toString supplies the name for display.
     */
    @Override
    public boolean equals(Object o) { return o instanceof Categoria && Objects.equals(id, ((Categoria) o).id); }

    @Override
    public int hashCode() { return Objects.hashCode(id); }

    @Override
    public String toString() { return nombre; }
}
