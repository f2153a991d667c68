/*
 * Sets up every PPaquetes test with its own in-memory database, filled by Inicio.abrirBase, and a
 * visible frame holding the panel, and disposes of both afterwards. The helpers keep Swing work on
 * the event dispatch thread. enEdt runs a task there and waits for it, despues queues a task
 * without waiting so modal dialogs can open, listo drains the queued events, and esperar polls
 * until a window shows up. campo reads private fields by reflection. The other helpers read the
 * controller's list, or change data through the controller or through plain JPQL.
 */
package jalralio.sepaquete;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

import jalralio.selemento.Inicio;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Categoria;
import jalralio.smodulos.jpa.Paquete;

/**
 * Each test gets a new in-memory database with the sample data, and a PPaquetes in a window,
 * joined as the start joins it.
 */
public abstract class Prueba {

    /**
     * Gives each test a distinct database name. With DB_CLOSE_DELAY=-1 an H2 in-memory database
     * lasts as long as the JVM, so a reused name would carry data over from an earlier test.
     */
    private static int bases;
    protected EntityManagerFactory emf;
    protected PPaquetes panel;
    protected JFrame frame;

    @Before
    public void abrir() throws Exception {
        emf = Inicio.abrirBase("jdbc:h2:mem:prueba" + bases++ + ";DB_CLOSE_DELAY=-1");
        enEdt(() -> {
            panel = new PPaquetes();
            panel.setEntityManagerFactory(emf);
            frame = new JFrame();
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
            panel.recuperarFocus();
            return null;
        });
    }

    @After
    public void cerrar() throws Exception {
        // Disposes of every window, including dialogs a failed test left open, so that esperar in
        // the next test cannot find stale ones.
        enEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
        emf.close();
    }

    /**
     * Exceptions thrown by the task are caught on the event thread and rethrown on the caller's
     * thread. invokeAndWait throws when it is called from the event thread itself, so this helper
     * is only for the test thread.
     */
    protected static <T> T enEdt(Callable<T> c) throws Exception {
        AtomicReference<T> r = new AtomicReference<>();
        AtomicReference<Exception> e = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.set(c.call());
            } catch (Exception ex) {
                e.set(ex);
            }
        });
        if (e.get() != null) {
            throw e.get();
        }
        return r.get();
    }

    /**
     * Waits until the events queued so far are handled.
     */
    protected static void listo() throws Exception {
        // This works because invokeAndWait queues the empty task behind every event already
        // pending.
        enEdt(() -> null);
    }

    /**
     * Runs what may open a modal dialog, without waiting for it.
     */
    protected static void despues(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T campo(Object o, String nombre) throws Exception {
        // Walks up the class hierarchy, so fields declared in superclasses are found as well; a
        // field in a subclass hides one with the same name above it. The cast is unchecked, so
        // asking for the wrong type fails with ClassCastException where the caller uses the value.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(nombre);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException ex) {
                // looks in the superclass
            }
        }
        throw new NoSuchFieldException(nombre);
    }

    /**
     * Waits for a visible window that is or holds a component of this class.
     */
    protected static <T extends Component> T esperar(Class<T> clase) throws Exception {
        // Tries 100 times with 100 ms between tries, about 10 seconds in all. Only showing windows
        // are searched, and the first match in Window.getWindows order wins.
        for (int i = 0; i < 100; i++) {
            T t = enEdt(() -> {
                for (Window w : Window.getWindows()) {
                    T c = w.isShowing() ? buscar(w, clase) : null;
                    if (c != null) {
                        return c;
                    }
                }
                return null;
            });
            if (t != null) {
                return t;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No se mostró " + clase.getSimpleName());
    }

    /**
     * Searches depth first and returns the component itself when it already matches.
     */
    private static <T extends Component> T buscar(Component c, Class<T> clase) {
        if (clase.isInstance(c)) {
            return clase.cast(c);
        }
        if (c instanceof Container) {
            for (Component h : ((Container) c).getComponents()) {
                T t = buscar(h, clase);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Answers the message or question on screen with the option and returns its text.
     */
    protected static String responder(int opcion) throws Exception {
        JOptionPane p = esperar(JOptionPane.class);
        // Assumes the message is plain text.
        String m = (String) p.getMessage();
        enEdt(() -> {
            // Setting the value closes the option pane's dialog; listo then lets the code that
            // opened the dialog carry on before the caller checks the results.
            p.setValue(opcion);
            return null;
        });
        listo();
        return m;
    }

    /**
     * Sends press, release and click events 2 pixels inside the cell. They go through despues, so
     * a modal dialog opened by the click does not block the test; clics is the click count carried
     * by each event.
     */
    protected static void clic(JTable t, int fila, int columna, int clics) {
        despues(() -> {
            Rectangle r = t.getCellRect(fila, columna, true);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, clics, false, MouseEvent.BUTTON1));
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 2, r.y + 2, clics, false, MouseEvent.BUTTON1));
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, clics, false, MouseEvent.BUTTON1));
        });
    }

    protected static void tecla(Component c, int codigo) {
        // Only KEY_PRESSED is sent, with no typed or released event.
        despues(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, codigo, KeyEvent.CHAR_UNDEFINED)));
    }

    /**
     * Reads the controller's current page, which the tests treat as being in the same order as the
     * table rows.
     */
    protected List<String> claves() throws Exception {
        return enEdt(() -> {
            List<String> l = new ArrayList<>();
            for (Object o : panel.getArticuloController().getListaElementos()) {
                l.add(((ArticuloAuxiliar) o).getArticulo().getClave());
            }
            return l;
        });
    }

    protected void seleccionar(String clave) throws Exception {
        // A clave that is not on the current page gives -1, and then the row selection fails.
        int i = claves().indexOf(clave);
        JTable t = campo(panel, "tPaquetes");
        enEdt(() -> {
            t.setRowSelectionInterval(i, i);
            return null;
        });
    }

    /**
     * Saves n packages PZ00, PZ01... of one component through the controller.
     */
    protected void agregarPaquetes(int n) {
        // Every package is one unit of article 1, found through the controller, in category 1.
        // %02d keeps the text order of the claves the same as the numeric order up to PZ99. This
        // runs on the test thread, not through enEdt.
        Categoria c = emf.createEntityManager().find(Categoria.class, 1);
        for (int i = 0; i < n; i++) {
            Articulo a = new Articulo();
            a.setClave(String.format("PZ%02d", i));
            a.setCategoria(c);
            a.getPaqueteList1().add(new Paquete((Articulo) panel.getArticuloController().find(1), BigDecimal.ONE));
            panel.getArticuloController().edit(a);
        }
    }

    /**
     * Runs a JPQL update on the database, as another program would.
     */
    protected void actualizar(String jpql) {
        // Uses its own EntityManager and transaction, so the change is committed to the database
        // without going through the panel's controller.
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        em.createQuery(jpql).executeUpdate();
        em.getTransaction().commit();
        em.close();
    }
}
