/*
 * A Paginado whose contar and consultar both build their JPQL through consulta, so the count and
 * every page use the same tipo, busqueda and tipBus filter. Each query opens and closes its own
 * EntityManager, which needs setEntityManagerFactory called first. Rows are wrapped as
 * ArticuloAuxiliar.
 */
package jalralio.smodulos.controller;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.TypedQuery;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Departamento;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.jpa.PaquetePK;
import jalralio.smodulos.util.Paginado;

/**
 * Artículos activos (status 1) por clave, página por página, como ArticuloAuxiliar. tipo 2 deja
 * solo los paquetes. busqueda filtra la clave y la descripción según tipBus (ver Busqueda).
 */
public class ArticuloController extends Paginado {

    public static final String PROP_BUSQUEDA = "busqueda";
    private EntityManagerFactory emf;
    private int tipo;
    private int tipBus;
    /**
     * Price level for the rows, 1 to 4 as ArticuloAuxiliar indexes it; it stays 1 until setPrecio
     * changes it.
     */
    private int precio = 1;
    /**
     * Never null: setBusqueda turns null into an empty string, and empty means no text filter.
     */
    private String busqueda = "";

    private final EntityController articulos = new EntityController(Articulo.class);

    public void setEntityManagerFactory(EntityManagerFactory emf) {
        this.emf = emf;
        articulos.setEntityManagerFactory(emf);
    }

    private EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    public Object find(Object id) {
        return articulos.find(id);
    }

    /**
     * The active article with this clave, or null.
     */
    public Articulo findByClave(String clave) {
        EntityManager em = getEntityManager();
        try {
            List<Articulo> l = em.createQuery("SELECT a FROM Articulo a WHERE a.status = 1 AND a.clave = :clave", Articulo.class).setParameter("clave", clave).getResultList();
            // If several active articles share the clave, the first one returned is used.
            return l.isEmpty() ? null : l.get(0);
        } finally {
            em.close();
        }
    }

    /**
     * Saves the article with its components: a new one (no artId) is inserted, an existing one
     * updated, and the components removed from its list are deleted.
     */
    public void edit(Articulo a) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            List<Paquete> componentes = a.getPaqueteList1();
            if (a.getArtId() == null) {
                // The components' keys need the new artId.
                a.setPaqueteList1(new ArrayList<Paquete>());
                em.persist(a);
                em.flush();
            }
            for (Paquete p : componentes) {
                // Each key pairs the package's artId with the component's. The component itself is
                // replaced by the instance this EntityManager manages, so only its artId is taken
                // from the form's object.
                p.setPaquetePK(new PaquetePK(a.getArtId(), p.getArticulo1().getArtId()));
                p.setArticulo1(em.find(Articulo.class, p.getArticulo1().getArtId()));
                p.setArticulo2(a);
            }
            // After persist a new article is managed, so its components are persisted one by one
            // and added to its emptied list. An existing article is not managed here, and merge
            // copies it with its list into this context.
            if (em.contains(a)) {
                for (Paquete p : componentes) {
                    em.persist(p);
                    a.getPaqueteList1().add(p);
                }
            } else {
                em.merge(a);
            }
            em.getTransaction().commit();
        } finally {
            // The transaction is still open here only when a step above threw; it is rolled back
            // and the exception still propagates.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getTipBus() {
        return tipBus;
    }

    public void setTipBus(int tipBus) {
        this.tipBus = tipBus;
    }

    /**
     * Sets the search type; with buscar true the results are loaded again.
     */
    public void setTipBusIni(int tipBus, boolean buscar) {
        this.tipBus = tipBus;
        // With buscar false only the type changes, and the loaded rows stay until the next reload.
        if (buscar) {
            actualizarResultados();
        }
    }

    public void setPrecio(int precio) {
        this.precio = precio;
    }

    public String getBusqueda() {
        return busqueda;
    }

    public void setBusqueda(String busqueda) {
        String old = this.busqueda;
        this.busqueda = busqueda == null ? "" : busqueda;
        pcs.firePropertyChange(PROP_BUSQUEDA, old, this.busqueda);
        // Every call reloads the results, even when the text is unchanged.
        actualizarResultados();
    }

    public boolean restringirArticulo(Departamento d) {
        // A null department is never restricted.
        return d != null && d.getRestringido();
    }

    private <T> TypedQuery<T> consulta(EntityManager em, String select, Class<T> clase) {
        String jpql = "SELECT " + select + " FROM Articulo a WHERE a.status = 1"
                + (tipo == 2 ? " AND a.paqueteList1 IS NOT EMPTY" : "")
                + (busqueda.isEmpty() ? "" : " AND (UPPER(a.clave) LIKE :b OR UPPER(a.descripcion) LIKE :b)");
        // Only the row query gets ORDER BY a.clave; the COUNT query stays a plain aggregate.
        TypedQuery<T> q = em.createQuery(select.equals("a") ? jpql + " ORDER BY a.clave" : jpql, clase);
        if (!busqueda.isEmpty()) {
            // The same :b pattern is matched against clave and descripción in upper case. For
            // "tor", tipBus 0 gives TOR% (starts with), and any other value gives %TOR%
            // (contains).
            q.setParameter("b", (tipBus == 0 ? "" : "%") + busqueda.toUpperCase() + "%");
        }
        return q;
    }

    @Override
    protected long contar() {
        EntityManager em = getEntityManager();
        try {
            return consulta(em, "COUNT(a)", Long.class).getSingleResult();
        } finally {
            em.close();
        }
    }

    @Override
    protected List consultar(int inicio, int max) {
        EntityManager em = getEntityManager();
        try {
            List<ArticuloAuxiliar> lista = new ArrayList<>();
            for (Articulo a : consulta(em, "a", Articulo.class).setFirstResult(inicio).setMaxResults(max).getResultList()) {
                // Two decimals are fixed here, whatever dec the dialogs use.
                lista.add(new ArticuloAuxiliar(a, precio, 2));
            }
            return lista;
        } finally {
            em.close();
        }
    }
}
