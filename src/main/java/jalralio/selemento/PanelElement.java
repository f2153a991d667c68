/*
 * Base for module panels holding one EntityManagerFactory. setEntityManagerFactory stores the
 * factory before calling the subclass hook, so getEntityManagerFactory already returns it inside
 * initEntityManagerFactory.
 */
package jalralio.selemento;

import java.awt.Frame;

import javax.persistence.EntityManagerFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Un panel de un módulo. El programa que lo muestra le da la base de datos con
 * setEntityManagerFactory, y llama recuperarFocus al mostrarlo y onSelected al elegirlo.
 */
public abstract class PanelElement extends JPanel {

    private EntityManagerFactory entityManagerFactory;

    public Frame getMainFrame() {
        // The frame that holds the panel, or Swing's shared root frame when it is inside none.
        return JOptionPane.getFrameForComponent(this);
    }

    public EntityManagerFactory getEntityManagerFactory() {
        return entityManagerFactory;
    }

    public void setEntityManagerFactory(EntityManagerFactory emf) {
        this.entityManagerFactory = emf;
        initEntityManagerFactory(emf);
    }

    public abstract void initEntityManagerFactory(EntityManagerFactory emf);

    public abstract void recuperarFocus();

    public abstract void onSelected();
}
