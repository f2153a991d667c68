/*
 * Buttons and keys share the same actions. primera sets page 1, ultima calls ultimaPagina, and
 * PGUP and PGDN go to the Paginado's actionPerformed as the event command. The label is rewritten
 * on every property change of the Paginado, so it follows page changes made anywhere.
 */
package jalralio.smodulos.comp;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import jalralio.smodulos.util.Paginado;

/**
 * Barra de páginas de un Paginado: primera, anterior, "Página n de m", siguiente y última. Re Pág y
 * Av Pág en los componentes dados cambian la página.
 */
public class JPagePanel extends JPanel {

    private final Paginado paginado;
    private final JLabel lPagina = new JLabel();

    public JPagePanel(Paginado paginado, JComponent[] componentes) {
        super(new FlowLayout(FlowLayout.CENTER, 5, 0));
        this.paginado = paginado;
        setOpaque(false);
        lPagina.setFont(new Font("Lucida Sans", 1, 12));
        agregarBoton("<<", "primera");
        // "PGUP" and "PGDN" are both the command sent to the Paginado and the action-map key used
        // by the keys below.
        agregarBoton("<", "PGUP");
        add(lPagina);
        agregarBoton(">", "PGDN");
        agregarBoton(">>", "ultima");
        paginado.addPropertyChangeListener(e -> actualizarEtiqueta());
        actualizarEtiqueta();
        for (JComponent c : componentes) {
            // The keys work while focus is anywhere inside each given component, not only on the
            // component itself.
            c.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "PGUP");
            c.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "PGDN");
            c.getActionMap().put("PGUP", accion("PGUP"));
            c.getActionMap().put("PGDN", accion("PGDN"));
        }
    }

    private void agregarBoton(String texto, String comando) {
        JButton b = new JButton(accion(comando));
        b.setText(texto);
        // Buttons that can't take focus leave it on the component that had it.
        b.setFocusable(false);
        add(b);
    }

    private AbstractAction accion(String comando) {
        return new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                if (comando.equals("primera")) {
                    paginado.setPagina(1);
                } else if (comando.equals("ultima")) {
                    paginado.ultimaPagina();
                } else {
                    // The command goes into a new event because the incoming one carries the
                    // button's or key's own command.
                    paginado.actionPerformed(new ActionEvent(e.getSource(), e.getID(), comando));
                }
            }
        };
    }

    private void actualizarEtiqueta() {
        lPagina.setText("Página " + paginado.getPagina() + " de " + paginado.getMaxPag());
    }
}
