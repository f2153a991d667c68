package jalralio.smodulos.controller;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import jalralio.smodulos.jpa.VentaConf;

public class VentaConfController {

    private EntityManagerFactory emf;

    public void setEntityManagerFactory(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public Object find(Object id) {
        EntityManager em = emf.createEntityManager();
        try {
            return em.find(VentaConf.class, id);
        } finally {
            em.close();
        }
    }
}
