/*
 * Drives the package editor dialogs through their Swing components, checking adding, editing,
 * cloning and the checks made before saving. Fields and buttons are looked up through campo by
 * their names. The starting data holds packages PAQBOT, PAQDESP and PAQHERR; PAQBOT is restricted
 * and PAQDESP has three components. Each test reads the saved articles back with a fresh query to
 * see what was written.
 */
package jalralio.sepaquete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

import jalralio.smodulos.jpa.Articulo;

public class DPaqueteTest extends Prueba {

    /**
     * enEdt's lambda must return a value, so it returns null.
     */
    private void escribir(DPaquete d, String campo, String texto) throws Exception {
        JTextField tf = campo(d, campo);
        enEdt(() -> {
            tf.setText(texto);
            return null;
        });
    }

    /**
     * Fills the component entry and presses bAgregarCom as a user would. A rejected add shows a
     * message, which the caller answers with responder.
     */
    private void agregarComponente(DPaquete d, String clave, String cantidad) throws Exception {
        escribir(d, "tfComClave", clave);
        escribir(d, "tfComCantidad", cantidad);
        JButton b = campo(d, "bAgregarCom");
        despues(b::doClick);
    }

    /**
     * The Runnable cannot throw checked exceptions, so a failure of campo is rethrown unchecked.
     */
    private void guardar(DPaquete d) {
        despues(() -> {
            try {
                ((JButton) campo(d, "bGuardar")).doClick();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    /**
     * Uses a new EntityManager so the article comes from the database, not from an object already
     * loaded elsewhere. getSingleResult throws when no article, or more than one, has the clave.
     */
    private Articulo leer(String clave) {
        return emf.createEntityManager().createQuery("SELECT a FROM Articulo a WHERE a.clave = :c", Articulo.class).setParameter("c", clave).getSingleResult();
    }

    @Test
    public void agregaUnPaquete() throws Exception {
        despues(panel::agregar);
        DPaquete d = esperar(DPaquete.class);
        escribir(d, "tfClave", "PAQNUEVO");
        escribir(d, "tfDescripcion", "Paquete nuevo");
        JComboBox<?> cb = campo(d, "cbCategoria");
        enEdt(() -> {
            cb.setSelectedIndex(0);
            return null;
        });
        agregarComponente(d, "ARR1", "2");
        listo();
        guardar(d);
        listo();
        // After the save the dialog is hidden, the new clave appears in sorted order, the panel
        // selects it with ARR1 in column 1 of tArticulos, and it is stored with status 1.
        assertFalse(d.isVisible());
        assertEquals(Arrays.asList("PAQBOT", "PAQDESP", "PAQHERR", "PAQNUEVO"), claves());
        JTable componentes = campo(panel, "tArticulos");
        assertEquals("PAQNUEVO", panel.getArticulo().getClave());
        assertEquals("ARR1", componentes.getValueAt(0, 1));
        assertEquals(1, leer("PAQNUEVO").getStatus());
    }

    @Test
    public void editaConEnterYElRestringidoConDobleClic() throws Exception {
        // Enter opens the normal editor. Removing the first of PAQDESP's three components leaves
        // two after saving, through orphan removal on paqueteList1.
        seleccionar("PAQDESP");
        tecla(campo(panel, "tPaquetes"), KeyEvent.VK_ENTER);
        DPaquete d = esperar(DPaquete.class);
        assertEquals("PAQDESP", ((JTextField) campo(d, "tfClave")).getText());
        escribir(d, "tfLocalizacion", "B7");
        JTable componentes = campo(d, "tComponentes");
        enEdt(() -> {
            componentes.setRowSelectionInterval(0, 0);
            ((JButton) campo(d, "bQuitarCom")).doClick();
            return null;
        });
        guardar(d);
        listo();
        Articulo a = leer("PAQDESP");
        assertEquals("B7", a.getLocalizacion());
        assertEquals(2, a.getPaqueteList1().size());

        // The double click on the restricted PAQBOT opens DPaqueteRes, where the clave and prices
        // are locked. Localizacion and caracteristicas still save, and precio1 stays 60.
        seleccionar("PAQBOT");
        clic(campo(panel, "tPaquetes"), 0, 2, 2);
        DPaqueteRes r = esperar(DPaqueteRes.class);
        assertFalse(((JTextField) campo(r, "tfClave")).isEnabled());
        assertFalse(((JTextField[]) campo(r, "tfPrecios"))[0].isEditable());
        escribir(r, "tfLocalizacion", "F9");
        enEdt(() -> {
            ((JTextArea) campo(r, "taCaracteristicas")).setText("Para primeros auxilios.");
            return null;
        });
        guardar(r);
        listo();
        a = leer("PAQBOT");
        assertEquals("F9", a.getLocalizacion());
        assertEquals("Para primeros auxilios.", a.getCaracteristicas());
        assertEquals(0, new BigDecimal("60").compareTo(a.getPrecio1()));
        assertEquals("PAQBOT", panel.getArticulo().getClave());
    }

    @Test
    public void clonaUnPaqueteAparte() throws Exception {
        seleccionar("PAQBOT");
        despues(panel::clonar);
        // Cloning a restricted package is refused with a message.
        assertEquals("No tienes permisos para clonar un paquete restringido", responder(JOptionPane.OK_OPTION));
        seleccionar("PAQDESP");
        despues(panel::clonar);
        DPaquete d = esperar(DPaquete.class);
        // The clone starts with an empty clave, so a new one must be typed before saving.
        assertEquals("", ((JTextField) campo(d, "tfClave")).getText());
        escribir(d, "tfClave", "PAQDESP2");
        guardar(d);
        listo();
        Articulo clon = leer("PAQDESP2");
        Articulo fuente = leer("PAQDESP");
        // The clone gets a new, higher id and three components of its own, while the source keeps
        // its three, so components are copied rather than moved.
        assertTrue(clon.getArtId() > fuente.getArtId());
        assertEquals(3, clon.getPaqueteList1().size());
        assertEquals(3, fuente.getPaqueteList1().size());
        assertEquals("Paquete despensa", clon.getDescripcion());
        assertEquals(Arrays.asList("PAQBOT", "PAQDESP", "PAQDESP2", "PAQHERR"), claves());
    }

    @Test
    public void guardarRevisaLosDatos() throws Exception {
        despues(panel::agregar);
        DPaquete d = esperar(DPaquete.class);
        guardar(d);
        assertEquals("Debes escribir la clave del paquete", responder(JOptionPane.OK_OPTION));
        escribir(d, "tfClave", "PAQBOT");
        guardar(d);
        assertEquals("Debes escribir la descripción del paquete", responder(JOptionPane.OK_OPTION));
        escribir(d, "tfDescripcion", "Otro");
        guardar(d);
        assertEquals("Debes seleccionar la categoría del paquete", responder(JOptionPane.OK_OPTION));
        enEdt(() -> {
            ((JComboBox<?>) campo(d, "cbCategoria")).setSelectedIndex(0);
            return null;
        });
        guardar(d);
        assertEquals("Debes agregar al menos un artículo al paquete", responder(JOptionPane.OK_OPTION));
        agregarComponente(d, "ARR1", "0");
        assertEquals("Debes escribir una cantidad mayor que cero", responder(JOptionPane.OK_OPTION));
        // A package is not a component.
        agregarComponente(d, "PAQDESP", "1");
        assertEquals("No existe un artículo con la clave PAQDESP", responder(JOptionPane.OK_OPTION));
        // A clave left in the entry is checked on Guardar.
        escribir(d, "tfComClave", "NOEXISTE");
        guardar(d);
        assertEquals("No existe un artículo con la clave NOEXISTE", responder(JOptionPane.OK_OPTION));
        agregarComponente(d, "ARR1", "1");
        listo();
        guardar(d);
        // After a refused save the dialog stays open and no article is added.
        assertEquals("Ya existe otro artículo con la clave PAQBOT", responder(JOptionPane.OK_OPTION));
        assertTrue(d.isVisible());
        assertEquals(3, claves().size());
    }
}
