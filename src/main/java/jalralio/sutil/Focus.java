/*
 * Focus handlers that tint the focused component, select all text in text components, and restore
 * a white background when focus leaves.
 */
package jalralio.sutil;

import java.awt.Color;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * El aspecto de un campo con el foco: fondo amarillo claro y el texto seleccionado.
 */
public class Focus {

    private static final Color CON_FOCO = new Color(255, 255, 204);

    /**
     * The event's component must be a JComponent, or the cast throws ClassCastException.
     */
    public static void gainFocus(FocusEvent evt) {
        ((JComponent) evt.getComponent()).setBackground(CON_FOCO);
        if (evt.getComponent() instanceof JTextComponent) {
            ((JTextComponent) evt.getComponent()).selectAll();
        }
    }

    /**
     * Always resets to white, whatever background the component had before it gained focus.
     */
    public static void looseFocus(FocusEvent evt) {
        ((JComponent) evt.getComponent()).setBackground(Color.WHITE);
    }
}
