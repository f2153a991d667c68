/*
 * Keeps the current page, the page count and the rows of a query split into pages of 20. Each
 * change is reported through property events to registered listeners. Subclasses supply the row
 * count and a windowed query. Every page change goes through setPagina, which clamps the page and
 * then reloads through actualizarPagina.
 */
package jalralio.smodulos.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Resultados de una consulta, página por página. Las subclases cuentan y consultan; listaElementos
 * tiene la página actual. Como ActionListener, "PGUP" va a la página anterior y "PGDN" a la
 * siguiente.
 */
public abstract class Paginado implements ActionListener {

    public static final String PROP_PAGINA = "pagina";
    public static final String PROP_MAXPAG = "maxPag";
    public static final String PROP_LISTAELEMENTOS = "listaElementos";
    /**
     * Protected so subclasses can fire their own property events to the same listeners.
     */
    protected final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private static final int TAM_PAG = 20;
    private int pagina = 1;
    private int maxPag = 1;
    private List listaElementos = new ArrayList();

    protected abstract long contar();

    protected abstract List consultar(int inicio, int max);

    /**
     * New query: back to page 1.
     */
    public void actualizarResultados() {
        int old = pagina;
        pagina = 1;
        pcs.firePropertyChange(PROP_PAGINA, old, pagina);
        actualizarPagina();
    }

    /**
     * Reloads the current page and counts the pages again.
     */
    public void actualizarPagina() {
        int oldMax = maxPag;
        // Ceiling division: 23 rows give (23 + 19) / 20 = 2 pages. 0 rows give 0, which is raised
        // to 1 so there is always a page.
        maxPag = Math.max(1, (int) ((contar() + TAM_PAG - 1) / TAM_PAG));
        pcs.firePropertyChange(PROP_MAXPAG, oldMax, maxPag);
        // The window starts at (pagina - 1) * 20, so page 2 asks for up to 20 rows from offset 20.
        List nueva = consultar((pagina - 1) * TAM_PAG, TAM_PAG);
        // Passing through null makes the bindings take the new list even when it equals the old
        // one (the same articles), so the table shows their new data.
        List old = listaElementos;
        listaElementos = null;
        pcs.firePropertyChange(PROP_LISTAELEMENTOS, old, null);
        listaElementos = nueva;
        pcs.firePropertyChange(PROP_LISTAELEMENTOS, null, nueva);
    }

    public void ultimaPagina() {
        setPagina(maxPag);
    }

    public int getPagina() {
        return pagina;
    }

    /**
     * A page outside 1..maxPag is taken as the nearest one.
     */
    public void setPagina(int pagina) {
        int old = this.pagina;
        // With maxPag 2, asking for 5 gives 2 and asking for 0 gives 1. The page event fires only
        // if the value changed, but the page is always reloaded.
        this.pagina = Math.max(1, Math.min(pagina, maxPag));
        pcs.firePropertyChange(PROP_PAGINA, old, this.pagina);
        actualizarPagina();
    }

    public int getMaxPag() {
        return maxPag;
    }

    public List getListaElementos() {
        return listaElementos;
    }

    /**
     * Any other command is ignored; PGUP on page 1 stays on page 1 and reloads it.
     */
    public void actionPerformed(ActionEvent e) {
        if ("PGUP".equals(e.getActionCommand())) {
            setPagina(pagina - 1);
        } else if ("PGDN".equals(e.getActionCommand())) {
            setPagina(pagina + 1);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }
}
