/*
 * Exercises PPaquetes against the sample data that Prueba loads fresh for each test. The tests
 * cover the list and its components, row colours, search, paging, deletion, reloading from the
 * database and the characteristics dialog. Swing components are reached by field name through
 * campo, and UI work runs on the event thread through enEdt. Results are read from the table, the
 * controller's list or the database. Actions that open a modal dialog start with despues and are
 * answered with responder, so the test thread is never blocked by the dialog.
 */
package jalralio.sepaquete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

import jalralio.searticulo.DMosCarac;
import jalralio.smodulos.comp.JPagePanel;
import jalralio.smodulos.jpa.Articulo;

public class PPaquetesTest extends Prueba {

    /**
     * Returns the foreground the renderer gives to column 2 of row fila; prepareRenderer runs on
     * the event thread. The rows follow the order from claves: 0 is PAQBOT, 1 is PAQDESP and 2 is
     * PAQHERR.
     */
    private Color color(int fila) throws Exception {
        JTable t = campo(panel, "tPaquetes");
        return enEdt(() -> t.prepareRenderer(t.getCellRenderer(fila, 2), fila, 2).getForeground());
    }

    @Test
    public void listaLosPaquetesActivosYSusComponentes() throws Exception {
        JTable t = campo(panel, "tPaquetes");
        JTable componentes = campo(panel, "tArticulos");
        assertEquals(Arrays.asList("PAQBOT", "PAQDESP", "PAQHERR"), claves());
        // Of the nine columns, the tests use 1 for the tax marker, 2 for the descripción, 3 for
        // the characteristics cell and 6 for the price.
        assertEquals(9, t.getColumnCount());
        // Price level 1 with taxes; "*" marks a package without taxes.
        assertEquals(new BigDecimal("139.20"), t.getValueAt(1, 6));
        assertEquals("", t.getValueAt(1, 1));
        assertEquals(new BigDecimal("60.00"), t.getValueAt(0, 6));
        assertEquals("*", t.getValueAt(0, 1));
        // Selecting a package refills tArticulos with its components; row 1 of PAQDESP is ARR1,
        // with a quantity of 2.000 at three decimals.
        seleccionar("PAQDESP");
        assertEquals(3, componentes.getRowCount());
        assertEquals("ARR1", componentes.getValueAt(1, 1));
        assertEquals(new BigDecimal("2.000"), componentes.getValueAt(1, 0));
    }

    @Test
    public void colorDeLaFilaSegunCostoYPrecio() throws Exception {
        // PAQDESP costs 110.20 with taxes and sells at 139.20; PAQHERR costs 139.20 and sells at 116.00.
        assertEquals(Color.BLACK, color(1));
        assertEquals(new Color(150, 0, 0), color(2));
        // PAQBOT costs 15 + 2 x 12 = 39 without taxes.
        actualizar("UPDATE Articulo a SET a.precio1 = 39 WHERE a.clave = 'PAQBOT'");
        panel.recargar();
        assertEquals(new Color(255, 51, 0), color(0));
    }

    @Test
    public void buscaSegunElTipoDeBusqueda() throws Exception {
        JTextField tfBuscar = campo(panel, "tfBuscar");
        JTable t = campo(panel, "tPaquetes");
        enEdt(() -> {
            tfBuscar.setText("desp");
            tfBuscar.postActionEvent();
            return null;
        });
        // Type 0: clave or descripción begin with the text.
        assertEquals(Arrays.asList(), claves());
        enEdt(() -> {
            tfBuscar.setText("paq");
            tfBuscar.postActionEvent();
            return null;
        });
        // "paq" matches all three claves although they are upper case, and the first row gets
        // selected.
        assertEquals(3, claves().size());
        assertEquals(0, t.getSelectedRow());
        // recuperarFocus runs before the search so the panel uses the search type that was just
        // changed; under it, "DESP" matches PAQDESP even though the clave does not begin with that
        // text.
        actualizar("UPDATE Busqueda b SET b.articulo = 1");
        enEdt(() -> {
            panel.recuperarFocus();
            tfBuscar.setText("DESP");
            tfBuscar.postActionEvent();
            return null;
        });
        assertEquals(Arrays.asList("PAQDESP"), claves());
        // buscar is called while the table holds the focus and must move the focus back to
        // tfBuscar; focus changes arrive asynchronously, so the loop polls for up to 20 × 100 ms.
        enEdt(() -> {
            t.requestFocusInWindow();
            panel.buscar();
            return null;
        });
        for (int i = 0; i < 20 && !tfBuscar.isFocusOwner(); i++) {
            Thread.sleep(100);
        }
        assertTrue(tfBuscar.isFocusOwner());
    }

    @Test
    public void paginaConLaBarraYConReAvPag() throws Exception {
        // 25 new packages plus the 3 sample ones make 28; at 20 rows a page that gives 2 pages.
        // The second page holds PZ17 to PZ24, so its row 7 is PZ24.
        agregarPaquetes(25);
        panel.recargar();
        JTable t = campo(panel, "tPaquetes");
        JPagePanel barra = campo(panel, "jPagePanel1");
        JLabel etiqueta = campo(barra, "lPagina");
        assertEquals("Página 1 de 2", etiqueta.getText());
        // tecla only queues the key event; listo waits until it has been handled before the table
        // is read.
        tecla(t, KeyEvent.VK_PAGE_DOWN);
        listo();
        assertEquals(8, t.getRowCount());
        assertEquals("PZ24", claves().get(7));
        assertEquals("Página 2 de 2", etiqueta.getText());
        // Bounds: past the last page stays on the last; page 0 is page 1.
        tecla(t, KeyEvent.VK_PAGE_DOWN);
        listo();
        assertEquals(2, panel.getArticuloController().getPagina());
        tecla(t, KeyEvent.VK_PAGE_UP);
        listo();
        assertEquals(20, t.getRowCount());
        enEdt(() -> {
            panel.setPaginaSeleccionada(0);
            return null;
        });
        assertEquals(1, panel.getArticuloController().getPagina());
    }

    @Test
    public void eliminaTrasConfirmar() throws Exception {
        despues(panel::eliminar);
        assertEquals("Debes seleccionar un paquete de la lista para eliminarlo", responder(JOptionPane.OK_OPTION));
        seleccionar("PAQBOT");
        despues(panel::eliminar);
        assertEquals("No tienes permisos para eliminar un paquete restringido", responder(JOptionPane.OK_OPTION));
        seleccionar("PAQHERR");
        despues(panel::eliminar);
        responder(JOptionPane.NO_OPTION);
        assertTrue(claves().contains("PAQHERR"));
        despues(panel::eliminar);
        responder(JOptionPane.YES_OPTION);
        assertEquals(Arrays.asList("PAQBOT", "PAQDESP"), claves());
        assertEquals(-1, emf.createEntityManager().find(Articulo.class, 10).getStatus());
    }

    @Test
    public void recargaDeLaBase() throws Exception {
        // The description is changed outside the panel, and recargar must show the new text in
        // column 2.
        actualizar("UPDATE Articulo a SET a.descripcion = 'Despensa grande' WHERE a.clave = 'PAQDESP'");
        enEdt(() -> {
            panel.recargar();
            return null;
        });
        JTable t = campo(panel, "tPaquetes");
        assertEquals("Despensa grande", t.getValueAt(1, 2));
    }

    @Test
    public void muestraLasCaracteristicas() throws Exception {
        JTable t = campo(panel, "tPaquetes");
        // PAQBOT has none: its "C" cell opens nothing.
        clic(t, 0, 3, 1);
        listo();
        clic(t, 1, 3, 1);
        DMosCarac d = esperar(DMosCarac.class);
        JTextArea texto = campo(d, "taCaracteristicas");
        assertEquals("Dos kilos de arroz, uno de frijol y un litro de aceite.", texto.getText());
        assertFalse(d.getTitle().contains("PAQBOT"));
    }
}
