/*
 * Maps a department by id with a name and a restringido flag, reached from articles through
 * Categoria.getDepartamento.
 */
package jalralio.smodulos.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Departamento de las categorías. Un departamento restringido limita lo que se puede hacer con sus
 * artículos.
 */
@Entity
public class Departamento {

    @Id
    private Integer id;
    private String nombre;
    private boolean restringido;

    public String getNombre() { return nombre; }

    public boolean getRestringido() { return restringido; }
}
