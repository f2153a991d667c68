/*
 * A reusable read-only dialog. The constructor builds the wrapped text area and the Cerrar button
 * once. Each abrir call refills the title and text from an Articulo and shows the dialog again,
 * and Cerrar only hides it.
 */
package jalralio.searticulo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jalralio.smodulos.jpa.Articulo;
import jalralio.sutil.Dialogo;

/**
 * Muestra las características de un artículo.
 */
public class DMosCarac extends JDialog {

    private JTextArea taCaracteristicas = new JTextArea(12, 40);

    public DMosCarac(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        taCaracteristicas.setFont(new Font("Lucida Sans", 0, 12));
        taCaracteristicas.setEditable(false);
        taCaracteristicas.setLineWrap(true);
        taCaracteristicas.setWrapStyleWord(true);
        JButton bCerrar = new JButton("Cerrar");
        bCerrar.addActionListener(e -> setVisible(false));
        JPanel pBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pBotones.add(bCerrar);
        add(new JScrollPane(taCaracteristicas), BorderLayout.CENTER);
        add(pBotones, BorderLayout.PAGE_END);
        pack();
    }

    public void abrir(Articulo a) {
        setTitle("Características de " + a.getClave());
        taCaracteristicas.setText(a.getCaracteristicas());
        // Moves the caret to the start, so the scroll pane shows the first lines of the new text
        // instead of its end.
        taCaracteristicas.setCaretPosition(0);
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
}
