/*
 * Maps a unit by id. Equality and hash use only the id, with two null ids counting as equal, and
 * toString shows the name.
 */
package jalralio.smodulos.jpa;

import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Unidad {

    @Id
    private Integer id;
    private String nombre;

    @Override
    public boolean equals(Object o) { return o instanceof Unidad && Objects.equals(id, ((Unidad) o).id); }

    @Override
    public int hashCode() { return Objects.hashCode(id); }

    @Override
    public String toString() { return nombre; }
}
