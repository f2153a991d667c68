/*
 * Loads entities of one class by primary key. Each call opens a fresh EntityManager and closes it
 * afterward, so the returned objects are detached.
 */
package jalralio.smodulos.controller;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

/**
 * Finds the entities of one class by their id.
 */
public class EntityController {

    private final Class<?> clase;
    private EntityManagerFactory emf;

    protected EntityController(Class<?> clase) {
        this.clase = clase;
    }

    public void setEntityManagerFactory(EntityManagerFactory emf) {
        this.emf = emf;
    }

    /**
     * setEntityManagerFactory must be called first; the result is null when no row has the id.
     */
    public Object find(Object id) {
        EntityManager em = emf.createEntityManager();
        try {
            return em.find(clase, id);
        } finally {
            em.close();
        }
    }
}
