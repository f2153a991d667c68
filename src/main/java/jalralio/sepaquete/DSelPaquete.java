/*
 * Shows a dialog that lists packages from ArticuloController in a paged, read-only table and
 * passes the one the user picks to an IArticuloAuxiliar. Beans Binding joins the parts: the search
 * field writes the controller's busqueda, the table rows come from its listaElementos, and the
 * selected row is written into articuloAuxiliar through its property-change setter. The
 * constructor builds the widgets and gives both controllers the EntityManagerFactory. abrir then
 * sets up the query, refreshes the results and shows the dialog. Enter or a double click calls
 * seleccionar, which hides the dialog and hands the package over. Agregar opens a DPaquete that is
 * created once and shares the same controller.
 */
package jalralio.sepaquete;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.BindingGroup;

import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.searticulo.IArticuloAuxiliarRP;
import jalralio.selemento.ActionValidator;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.comp.JPagePanel;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.BusquedaController;
import jalralio.smodulos.jpa.Busqueda;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;

/**
 * The dialog is the receiver for its own F3 shortcut through ActionListener, and as
 * IArticuloAuxiliarRP it is passed to DPaquete so that a row can be selected through
 * setArticuloAuxiliarRP.
 */
public class DSelPaquete extends JDialog implements IArticuloAuxiliarRP, ActionListener {

    /**
     * Created in the field initializer, so it already exists when the constructor's initComponents
     * builds the page panel and the bindings around it; the EntityManagerFactory is only attached
     * afterwards, in createControllers.
     */
    private ArticuloController articuloController = new ArticuloController();
    private BusquedaController busquedaController = new BusquedaController();
    private EntityManagerFactory emf;
    /**
     * Receives the chosen package in seleccionar.
     */
    private IArticuloAuxiliar iArtA;
    /**
     * Made on the first call to agregar and reused after that.
     */
    private DPaquete dPaq;

    /**
     * Holds the table's selected element, written through the selectedElement binding; it is null
     * while no row is selected.
     */
    private ArticuloAuxiliar articuloAuxiliar;
    public static final String PROP_ARTICULOAUXILIAR = "articuloAuxiliar";

    /**
     * Decimal count passed to DPaquete.agregar; it stays 2 until abrir overwrites it.
     */
    private int dec = 2;
    private JButton bAgregar;
    private JPagePanel jPagePanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JLabel lBuscar;
    private JPanel pBar;
    private JPanel pCont;
    private JTable tArticulos;
    private JTextField tfBuscar;
    private BindingGroup bindingGroup;
    /** Creates new form DSelPaquete */
    public DSelPaquete(java.awt.Frame parent, boolean modal,
            EntityManagerFactory emf, IArticuloAuxiliar iArtA, boolean agregar) {
        // The escape listener and the widgets are set up before the agregar flag is checked,
        // because that check removes a button that initComponents creates.
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        if (!agregar) {
            // Without adding rights the button leaves the bar, and registrarShortcuts also skips
            // F3, so neither the mouse nor the keyboard reaches agregar.
            pBar.remove(bAgregar);
        }
        tArticulos.getTableHeader().setFont(tArticulos.getFont());
        // JTable binds Enter to selectNextRowCell, which moves the selection down one row. An
        // empty action keeps the row the user is on, so tArticulosKeyPressed chooses that row and
        // not the next one.
        tArticulos.getActionMap().put("selectNextRowCell", new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
            }
        });

        this.iArtA = iArtA;
        this.emf = emf;
        this.createControllers(this.emf);
        registrarShortcuts(agregar);
    }

    private void registrarShortcuts(boolean agregar) {
        JRootPane rp = getRootPane();
        // WHEN_IN_FOCUSED_WINDOW makes the keys work from the search field as well as the table.
        // F3, registered only when adding is allowed, comes back through actionPerformed below.
        // Page Up and Page Down go straight to the controller as the commands "PGUP" and "PGDN".
        if (agregar) {
            rp.registerKeyboardAction(this, "Agregar", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
        rp.registerKeyboardAction(articuloController, "PGUP", KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        rp.registerKeyboardAction(articuloController, "PGDN", KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // Only the "Agregar" command registered for F3 is handled here; the Page Up and Page Down
        // strokes go to articuloController directly.
        if (cmd.equals("Agregar")) {
            this.agregar();
        }
    }

    /**
     * Get the value of articuloAuxiliar
     *
     * @return the value of articuloAuxiliar
     */
    public ArticuloAuxiliar getArticuloAuxiliar() {
        return articuloAuxiliar;
    }

    /**
     * Set the value of articuloAuxiliar
     *
     * @param articuloAuxiliar new value of articuloAuxiliar
     */
    public void setArticuloAuxiliar(ArticuloAuxiliar articuloAuxiliar) {
        ArticuloAuxiliar oldArticuloAuxiliar = this.articuloAuxiliar;
        this.articuloAuxiliar = articuloAuxiliar;
        // The property-change event lets bindings on ${articuloAuxiliar}, such as the table
        // selection binding, follow changes made through this setter.
        firePropertyChange(PROP_ARTICULOAUXILIAR, oldArticuloAuxiliar, articuloAuxiliar);
    }

    /**
     * The bindings in initComponents reach the controller through this getter via the
     * ${articuloController...} expressions, so it must stay public.
     */
    public ArticuloController getArticuloController() {
        return articuloController;
    }

    public void setPaginaSeleccionada(int pag) {
        articuloController.setPagina(pag);
    }

    public void setArticuloAuxiliarRP(ArticuloAuxiliar articulo, int hisMov) {
        // indexOf looks in the list for the current page only, so a package that is not on that
        // page leaves the selection as it is. For example, if the article sits at index 3 of
        // listaElementos, row 3 is selected.
        int i = articuloController.getListaElementos().indexOf(articulo);
        if (i != -1) {
            // Changing the selection also updates articuloAuxiliar through the selectedElement
            // binding.
            tArticulos.getSelectionModel().setSelectionInterval(i, i);
        }
    }

    private void createControllers(EntityManagerFactory emf) {
        this.articuloController.setEntityManagerFactory(emf);
        this.busquedaController.setEntityManagerFactory(emf);
    }

    public void abrir(int pre, int dec) {
        this.dec = dec;
        // The controller is set up in order (initial search type, price, tipo), and only then does
        // actualizarResultados load rows with those settings.
        articuloController.setTipBusIni(((Busqueda) busquedaController.find(1)).getArticulo(), false);
        articuloController.setPrecio(pre);
        articuloController.setTipo(2);
        articuloController.actualizarResultados();
        // Focus is requested before setVisible because, when the dialog is modal, setVisible(true)
        // blocks until the dialog closes.
        this.tfBuscar.requestFocus();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    public void seleccionar() {
        // seleccionar reads the field fed by the selection binding, not the table, so with no
        // bound selection only the message appears and the dialog stays open.
        if (articuloAuxiliar == null) {
            JOptionPane.showMessageDialog(this, "Debes seleccionar un paquete de la lista", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        this.setVisible(false);
        // Clearing first means the second call goes from null to the package, a real change even
        // if the same package was passed last time.
        iArtA.setArticuloAuxiliar(null);
        iArtA.setArticuloAuxiliar(articuloAuxiliar);
    }

    @ActionValidator(clazz = "jalralio.sepaquete.PPaquetes", action = "agregar", message = "No tienes permiso de agregar paquetes")
    public void agregar() {
        if (dPaq == null) {
            // The constructor's parent is a Frame, so the cast holds. The dialog passes itself as
            // the callback and shares its controller, which lets DPaquete work on the same result
            // list.
            dPaq = new DPaquete((Frame) this.getParent(), true, emf, articuloController, this);
        }
        // Passes the decimals set by abrir and the controller's current page.
        dPaq.agregar(dec, articuloController.getPagina());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        pCont = new javax.swing.JPanel();
        pBar = new javax.swing.JPanel();
        bAgregar = new javax.swing.JButton();
        tfBuscar = new javax.swing.JTextField();
        lBuscar = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tArticulos = new javax.swing.JTable();
        jPanel2 = new javax.swing.JPanel();
        // The page panel takes the controller that the Page Up and Page Down shortcuts also drive,
        // together with the table and its scroll pane.
        jPagePanel1 = new JPagePanel(articuloController, new JComponent[]{tArticulos, jScrollPane1});

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Seleccionar Paquete"); // NOI18N

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        pBar.setBackground(new java.awt.Color(235, 235, 235));
        pBar.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        pBar.setName("pBar"); // NOI18N
        pBar.setOpaque(false);

        bAgregar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        bAgregar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/sepaquete/resources/add16.png"))); // NOI18N
        bAgregar.setText("Agregar (F3)");
        bAgregar.setName("bAgregar"); // NOI18N
        bAgregar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bAgregarActionPerformed(evt);
            }
        });

        tfBuscar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfBuscar.setName("tfBuscar"); // NOI18N
        // text_ON_ACTION_OR_FOCUS_LOST writes the text to the controller's busqueda only on Enter
        // or when focus leaves the field, not on every keystroke. READ_WRITE also shows changes
        // made to busqueda on the controller side.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articuloController.busqueda}"), tfBuscar, org.jdesktop.beansbinding.BeanProperty.create("text_ON_ACTION_OR_FOCUS_LOST"));
        bindingGroup.addBinding(binding);

        tfBuscar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tfBuscarActionPerformed(evt);
            }
        });
        // Focus changes on the search field are handed to the shared Focus helper.
        tfBuscar.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tfBuscarFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                tfBuscarFocusLost(evt);
            }
        });

        lBuscar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/sepaquete/resources/search16.png"))); // NOI18N
        lBuscar.setText("Buscar:");
        lBuscar.setName("lBuscar"); // NOI18N

        GroupLayout pBarLayout = new GroupLayout(pBar);
        pBar.setLayout(pBarLayout);
        pBarLayout.setHorizontalGroup(
            pBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pBarLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lBuscar)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tfBuscar, GroupLayout.DEFAULT_SIZE, 568, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bAgregar)
                .addContainerGap())
        );
        pBarLayout.setVerticalGroup(
            pBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pBarLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pBarLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar)
                    .addComponent(tfBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bAgregar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        tArticulos.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tArticulos.setName("tArticulos"); // NOI18N
        // Single selection matches the single selectedElement bound to articuloAuxiliar.
        tArticulos.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tArticulos.getTableHeader().setReorderingAllowed(false);

        org.jdesktop.beansbinding.ELProperty eLProperty = org.jdesktop.beansbinding.ELProperty.create("${articuloController.listaElementos}");
        // Rows come from articuloController.listaElementos. Every column is read-only, and Precio
        // shows precioSel.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, eLProperty, tArticulos);
        // The five columns are added in the order Clave, Descripción, Localización, Existencia,
        // Precio; the width settings further down depend on this order.
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${articulo.clave}"));
        columnBinding.setColumnName("Clave");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${articulo.descripcion}"));
        columnBinding.setColumnName("Descripci\u00f3n");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${articulo.localizacion}"));
        columnBinding.setColumnName("Localizaci\u00f3n");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${articulo.existencia}"));
        columnBinding.setColumnName("Existencia");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${precioSel}"));
        columnBinding.setColumnName("Precio");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // Selecting a row writes its element into articuloAuxiliar through setArticuloAuxiliar.
        // Clearing the selection writes null, which seleccionar then rejects.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articuloAuxiliar}"), tArticulos, org.jdesktop.beansbinding.BeanProperty.create("selectedElement"));
        bindingGroup.addBinding(binding);

        tArticulos.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tArticulosMouseClicked(evt);
            }
        });
        tArticulos.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tArticulosKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(tArticulos);
        // Widths are set only once the columns exist. Indices 0 to 4 follow the order of the
        // column bindings above, so adding or moving a column means changing these lines too.
        if (tArticulos.getColumnModel().getColumnCount() > 0) {
            tArticulos.getColumnModel().getColumn(0).setPreferredWidth(120);
            tArticulos.getColumnModel().getColumn(1).setPreferredWidth(370);
            tArticulos.getColumnModel().getColumn(2).setPreferredWidth(68);
            tArticulos.getColumnModel().getColumn(3).setPreferredWidth(90);
            tArticulos.getColumnModel().getColumn(4).setPreferredWidth(112);
        }

        jPanel2.setBackground(new java.awt.Color(235, 235, 235));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setOpaque(false);
        // A centered FlowLayout keeps the page panel in the middle of the bottom bar.
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 0));

        jPagePanel1.setName("jPagePanel1"); // NOI18N
        jPanel2.add(jPagePanel1);

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
                    .addComponent(pBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE))
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pCont, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pCont, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The group is bound after every binding has been added and before pack, so the first
        // layout already has the bound text and rows.
        bindingGroup.bind();
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void tArticulosKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tArticulosKeyPressed
        // Enter chooses a row only when one is selected. Backspace clears the selection (which
        // also sets articuloAuxiliar to null) and sends the user back to the search field.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            if (tArticulos.getSelectedRow() != -1) {
                this.seleccionar();
            }
        } else if (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            tArticulos.clearSelection();
            tfBuscar.requestFocus();
        }
    }//GEN-LAST:event_tArticulosKeyPressed

    private void tfBuscarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tfBuscarActionPerformed
        // Enter in the search field moves focus to the table and selects row 0, so a second Enter
        // there chooses the first result. With no results, focus stays in the field.
        if (tArticulos.getRowCount() > 0) {
            tArticulos.requestFocusInWindow();
            tArticulos.getSelectionModel().setSelectionInterval(0, 0);
        } else {
            tfBuscar.requestFocus();
        }
    }//GEN-LAST:event_tfBuscarActionPerformed

    private void tArticulosMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tArticulosMouseClicked
        // A double click chooses a package only if it left a row selected.
        if (evt.getClickCount() == 2) {
            if (tArticulos.getSelectedRow() != -1) {
                this.seleccionar();
            }
        }
    }//GEN-LAST:event_tArticulosMouseClicked

    private void tfBuscarFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_tfBuscarFocusGained
        Focus.gainFocus(evt);
    }//GEN-LAST:event_tfBuscarFocusGained

    /**
     * The button and the F3 shortcut both end in agregar.
     */
    private void bAgregarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bAgregarActionPerformed
        this.agregar();
    }//GEN-LAST:event_bAgregarActionPerformed

    private void tfBuscarFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_tfBuscarFocusLost
        Focus.looseFocus(evt);
    }//GEN-LAST:event_tfBuscarFocusLost

}
