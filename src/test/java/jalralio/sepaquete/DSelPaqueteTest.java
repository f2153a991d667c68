/*
 * Tests the package selection dialog: the rows it lists, paging, handing the chosen package to a
 * callback, and opening the editor from it when adding is allowed. abrir builds the dialog with a
 * callback that stores the choice in elegido and a flag that enables adding.
 */
package jalralio.sepaquete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import jalralio.smodulos.ArticuloAuxiliar;

public class DSelPaqueteTest extends Prueba {

    private ArticuloAuxiliar elegido;

    private DSelPaquete abrir(boolean agregar) throws Exception {
        DSelPaquete d = enEdt(() -> new DSelPaquete(frame, true, emf, a -> elegido = a, agregar));
        despues(() -> d.abrir(2, 2));
        esperar(DSelPaquete.class);
        return d;
    }

    @Test
    public void entregaElPaqueteElegido() throws Exception {
        DSelPaquete d = abrir(true);
        JTable t = campo(d, "tArticulos");
        assertEquals(3, t.getRowCount());
        // Price level 2 with taxes.
        assertEquals(new BigDecimal("133.40"), t.getValueAt(1, 4));
        // With no row selected, choosing shows a message and the callback is never called, so
        // elegido stays null.
        despues(d::seleccionar);
        assertEquals("Debes seleccionar un paquete de la lista", responder(JOptionPane.OK_OPTION));
        assertNull(elegido);
        enEdt(() -> {
            t.setRowSelectionInterval(1, 1);
            return null;
        });
        // Enter on row 1 delivers PAQDESP, the second clave in sorted order, and hides the dialog.
        tecla(t, KeyEvent.VK_ENTER);
        listo();
        assertFalse(d.isVisible());
        assertEquals("PAQDESP", elegido.getArticulo().getClave());
    }

    @Test
    public void paginaConReAvPag() throws Exception {
        // 20 added packages plus the 3 existing ones make 23 rows. With pages of 20, page two
        // holds 3 rows and page one holds 20.
        agregarPaquetes(20);
        DSelPaquete d = abrir(true);
        JTextField tfBuscar = campo(d, "tfBuscar");
        JTable t = campo(d, "tArticulos");
        // PAGE_DOWN works from the search field and PAGE_UP from the table.
        tecla(tfBuscar, KeyEvent.VK_PAGE_DOWN);
        listo();
        assertEquals(3, t.getRowCount());
        tecla(t, KeyEvent.VK_PAGE_UP);
        listo();
        assertEquals(20, t.getRowCount());
    }

    @Test
    public void agregaDesdeLaSeleccion() throws Exception {
        DSelPaquete sinAgregar = enEdt(() -> new DSelPaquete(frame, true, emf, a -> elegido = a, false));
        // Without adding, the bar holds two components.
        assertEquals(2, ((JPanel) campo(sinAgregar, "pBar")).getComponentCount());
        // F3 opens no editor either.
        despues(() -> sinAgregar.abrir(2, 2));
        esperar(DSelPaquete.class);
        tecla(campo(sinAgregar, "tfBuscar"), KeyEvent.VK_F3);
        listo();
        assertFalse(enEdt(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof DPaquete && w.isShowing())));
        enEdt(() -> {
            sinAgregar.dispose();
            return null;
        });
        DSelPaquete d = abrir(true);
        tecla(campo(d, "tfBuscar"), KeyEvent.VK_F3);
        DPaquete p = esperar(DPaquete.class);
        // FRI1 is left in the component entry without pressing add, and the save still succeeds,
        // so the pending entry counts as the component.
        enEdt(() -> {
            ((JTextField) campo(p, "tfClave")).setText("AAPAQ");
            ((JTextField) campo(p, "tfDescripcion")).setText("Paquete nuevo");
            ((JComboBox<?>) campo(p, "cbCategoria")).setSelectedIndex(0);
            ((JTextField) campo(p, "tfComClave")).setText("FRI1");
            ((javax.swing.JButton) campo(p, "bGuardar")).doClick();
            return null;
        });
        // The new AAPAQ sorts first among the four packages and becomes the selected row.
        JTable t = campo(d, "tArticulos");
        assertEquals(4, t.getRowCount());
        assertEquals("AAPAQ", t.getValueAt(0, 0));
        assertEquals(0, t.getSelectedRow());
    }
}
