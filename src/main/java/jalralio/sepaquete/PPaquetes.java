/*
 * Shows package articles from a paged ArticuloController in the upper table, and the component
 * lines of the selected package in the lower table of a vertical split. Beans Binding connects the
 * parts: the controller's listaElementos fills tPaquetes, the selected row is written to
 * articuloAuxiliar, whose setter pushes articulo and then listaPaquete, which fills tArticulos.
 * The actions add, edit, soft-delete (status -1), clone and reload the packages, handing the
 * editing to DPaquete or DPaqueteRes dialogs that share the same controller and this panel.
 * initEntityManagerFactory has to run before any action, since the controllers only query after
 * getting the factory. recuperarFocus reloads results when the stored search type changes, and
 * after the first display or a removal it restores the saved page.
 */
package jalralio.sepaquete;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.application.Action;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.searticulo.DArticuloComp;
import jalralio.searticulo.DMosCarac;
import jalralio.searticulo.DTagsArticulo;
import jalralio.searticulo.IArticuloAuxiliarRP;
import jalralio.selemento.PanelElement;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.comp.JPagePanel;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.BusquedaController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Busqueda;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.util.Calculador;
import jalralio.smodulos.util.IPanelPaginado;
import jalralio.smodulos.util.Paginado;
import jalralio.sutil.Focus;

/**
 * Panel utilizado para seleccionar y controlar paquetes.
 */
public class PPaquetes extends PanelElement implements IArticuloAuxiliarRP, IPanelPaginado {

    /**
     * Article of the selected row; each assignment through setArticulo also replaces listaPaquete
     * with that article's component lines.
     */
    private Articulo articulo;
    public static final String PROP_ARTICULO = "articulo";
    /**
     * Holds the current page of rows, the page number, the search text and the search type; the
     * page panel and both edit dialogs get this same instance.
     */
    private ArticuloController articuloController = new ArticuloController();
    private VentaConfController ventaConfController = new VentaConfController();
    private BusquedaController busquedaController = new BusquedaController();
    private ArticuloAuxiliar articuloAuxiliar;
    public static final String PROP_ARTICULOAUXILIAR = "articuloAuxiliar";
    /**
     * Created on first use by agregar, editar or clonar and reused afterwards, so its state
     * persists between openings.
     */
    private DPaquete dPaq;
    private DSelPaquete dSPaq;
    private Calculador calc = new Calculador();
    /**
     * Bound to the lower table; it is replaced as a whole by setListaPaquete, never changed in
     * place here, so the binding sees every change through the property event.
     */
    private List<Paquete> listaPaquete = new ArrayList<Paquete>();
    public static final String PROP_LISTAPAQUETE = "listaPaquete";
    private DMosCarac dMCar;
    private Cursor cDefCur = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor cHanCur = new Cursor(Cursor.HAND_CURSOR);
    /**
     * True until recuperarFocus has reloaded the results once; formAncestorRemoved sets it back so
     * the next recuperarFocus reloads again.
     */
    private boolean first = true;
    /**
     * One renderer instance serves all nine columns of tPaquetes, so any icon or colour it sets
     * must be reset for each cell.
     */
    private MiRenderer miRen = new MiRenderer();
    private DPaqueteRes dPaqRes;
    /**
     * Page saved when the panel leaves its ancestor; -1 marks that nothing has been saved yet.
     */
    private int pagina = -1;
    private DTagsArticulo dTagsArticulo;
    private DArticuloComp dArticuloComp;
    private JLabel jLabel3;
    private JPagePanel jPagePanel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
    private JLabel lBuscar;
    private JPanel pBar;
    private JPanel pCont;
    private JTable tArticulos;
    private JTable tPaquetes;
    private JTextField tfBuscar;
    private BindingGroup bindingGroup;

    public PPaquetes() {
        super();
        initComponents();

        tArticulos.getTableHeader().setFont(tArticulos.getFont());
        // JTable maps Enter to selectNextRowCell; a no-op action keeps Enter from moving the
        // selection down, so the Enter handler of tPaquetes edits the row the user is on.
        tArticulos.getActionMap().put("selectNextRowCell", new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
            }
        });
        tPaquetes.getTableHeader().setFont(tPaquetes.getFont());
        tPaquetes.getActionMap().put("selectNextRowCell", new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
            }
        });
        // Removes the split pane's F6 binding for every descendant that has focus, so F6 is left
        // to other handlers.
        jSplitPane1.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "none");
    }

    public List<Paquete> getListaPaquete() {
        return listaPaquete;
    }

    public void setListaPaquete(List<Paquete> listaPaquete) {
        List<Paquete> oldListaPaquete = this.listaPaquete;
        this.listaPaquete = listaPaquete;
        // The change event is what makes the tArticulos binding reload its rows.
        firePropertyChange(PROP_LISTAPAQUETE, oldListaPaquete, listaPaquete);
    }

    public ArticuloAuxiliar getArticuloAuxiliar() {
        return articuloAuxiliar;
    }

    public void setArticuloAuxiliar(ArticuloAuxiliar articuloAuxiliar) {
        ArticuloAuxiliar oldArticuloAuxiliar = this.articuloAuxiliar;
        this.articuloAuxiliar = articuloAuxiliar;
        firePropertyChange(PROP_ARTICULOAUXILIAR, oldArticuloAuxiliar, articuloAuxiliar);
        // firePropertyChange sends nothing when old and new are equal, so clearing first makes
        // sure the article and its component list are read again, even if the same article is
        // selected once more after an edit.
        setArticulo(null);
        setArticulo(articuloAuxiliar == null ? null : articuloAuxiliar.getArticulo());
    }

    public Articulo getArticulo() {
        return articulo;
    }

    public void setArticulo(Articulo articulo) {
        Articulo oldArticulo = this.articulo;
        this.articulo = articulo;
        firePropertyChange(PROP_ARTICULO, oldArticulo, articulo);
        // A null article gives an empty list instead of null, so the lower table simply shows no
        // rows.
        if (articulo != null) {
            setListaPaquete(articulo.getPaqueteList1());
        } else {
            setListaPaquete(new ArrayList<Paquete>());
        }
    }

    /**
     * Implementa el método de la interface IPanelPaginado;
     * <p>
     * Cambia la página actual del panel paginado.
     *
     * @param pag pagina seleccionada.
     */
    @Override
    public void setPaginaSeleccionada(int pag) {
        // A request for page 0 is passed on as page 1.
        articuloController.setPagina(pag == 0 ? 1 : pag);
    }

    /**
     * Hace la interface gráfica para mostrar el artículo especificado (Selecciona)
     *
     * @param a artículo seleccionado
     */
    @Override
    public void setArticuloAuxiliarRP(final ArticuloAuxiliar a, int hisMov) {
        // indexOf relies on ArticuloAuxiliar equality and only searches the current page; when the
        // article is not there (-1), nothing is selected. hisMov is not used.
        int i = articuloController.getListaElementos().indexOf(a);

        if (i != -1) {
            // Selecting the row also sets articuloAuxiliar through the selectedElement binding,
            // which loads the lower table.
            tPaquetes.getSelectionModel().setSelectionInterval(i, i);
            // The scroll is put on the event queue so it runs after the updates caused by the
            // selection change.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    Rectangle r = tPaquetes.getCellRect(i, 0, true);
                    tPaquetes.scrollRectToVisible(r);
                }
            });
        }
    }

    public ArticuloController getArticuloController() {
        return articuloController;
    }

    @Action
    public void buscar() {
        tfBuscar.requestFocus();
    }

    @Action
    public void agregar() {
        if (dPaq == null) {
            dPaq = new DPaquete(getMainFrame(), true, getEntityManagerFactory(), articuloController, this);
        }
        // The VentaConf record with id 1 supplies the number of decimals; the current page is
        // passed so the dialog can refresh it.
        dPaq.agregar(((VentaConf) ventaConfController.find(1)).getDecimales(), articuloController.getPagina());
    }

    @Action
    public void editar() {
        if (articulo == null) {
            JOptionPane.showMessageDialog(getMainFrame(), "Debes seleccionar un paquete de la lista para editarlo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Restriction is checked on the department of the selected article's category; restricted
        // articles open the reduced DPaqueteRes dialog, the others open DPaquete in edit mode
        // (clone flag false).
        if (articuloController.restringirArticulo(articuloAuxiliar.getArticulo().getCategoria().getDepartamento())) {
            if (dPaqRes == null) {
                dPaqRes = new DPaqueteRes(getMainFrame(), true, getEntityManagerFactory(), articuloController, this);
            }
            dPaqRes.editar(articuloAuxiliar.getArticulo(), ((VentaConf) ventaConfController.find(1)).getDecimales(), articuloController.getPagina());
        } else {
            if (dPaq == null) {
                dPaq = new DPaquete(getMainFrame(), true, getEntityManagerFactory(), articuloController, this);
            }
            dPaq.editar(articulo, false, ((VentaConf) ventaConfController.find(1)).getDecimales(), articuloController.getPagina());
        }
    }

    @Action
    public void eliminar() {
        if (articulo == null) {
            JOptionPane.showMessageDialog(getMainFrame(), "Debes seleccionar un paquete de la lista para eliminarlo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Both the package and the article behind articuloAuxiliar are checked; either one being
        // restricted stops the deletion before the confirmation appears.
        if (articuloController.restringirArticulo(articulo.getCategoria().getDepartamento())) {
            JOptionPane.showMessageDialog(getMainFrame(), "No tienes permisos para eliminar un paquete restringido", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        } else if (articuloController.restringirArticulo(articuloAuxiliar.getArticulo().getCategoria().getDepartamento())) {
            JOptionPane.showMessageDialog(getMainFrame(), "No tienes permisos para eliminar un artículo restringido", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (JOptionPane.showConfirmDialog(getMainFrame(), "Estás seguro de eliminar el paquete seleccionado?", "Mensaje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // The old status is kept so the catch block can put it back in memory.
            int status = articulo.getStatus();
            try {
                // Deletion is a status change to -1 saved through edit, not a removal of the row.
                articulo.setStatus(-1);
                articuloController.edit(articulo);
                // Reloads the current page; if the deleted row was the only one on it, the page
                // comes back empty.
                articuloController.actualizarPagina();
                // With an empty page, for example after deleting the sole row of the last page,
                // results are recounted and the view moves to the new last page when there is more
                // than one.
                if (articuloController.getListaElementos().isEmpty()) {
                    articuloController.actualizarResultados();
                    if (articuloController.getMaxPag() > 1) {
                        articuloController.ultimaPagina();
                    }
                }
            } catch (Exception ex) {
                // A failure while saving or refreshing is logged and shown, and the package keeps
                // its status in memory.
                articulo.setStatus(status);
                Logger.getLogger(PPaquetes.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(getMainFrame(), "No se pudo eliminar el paquete", "Mensaje", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Esta acción actualiza los datos de la interface de usuario.
     */
    @Action
    public void recargar() {
        // Reruns the controller query, which refreshes tPaquetes through its binding.
        articuloController.actualizarResultados();
    }

    @Action
    public void clonar() {
        if (articulo == null) {
            JOptionPane.showMessageDialog(getMainFrame(), "Debes seleccionar un paquete de la lista para clonarlo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Only the package's own department is checked here, unlike eliminar.
        if (articuloController.restringirArticulo(articulo.getCategoria().getDepartamento())) {
            JOptionPane.showMessageDialog(getMainFrame(), "No tienes permisos para clonar un paquete restringido", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (dPaq == null) {
            dPaq = new DPaquete(getMainFrame(), true, getEntityManagerFactory(), articuloController, this);
        }
        // The article is read again through the controller, so the copy is built from the stored
        // values rather than from the row object.
        Articulo a = (Articulo) articuloController.find(articulo.getArtId());
        // se clonan todos los campos que afectan al articulo
        Articulo ac = new Articulo(null, "", "", a.getDescripcion(), a.getServicio(), a.getLocalizacion(), a.getInvMin(), a.getInvMax(), a.getFactor(), a.getPrecioCompra(), a.getPrecioCompra(), a.getMargen1(), a.getMargen2(), a.getMargen3(), a.getMargen4(), a.getPrecio1(), a.getPrecio2(), a.getPrecio3(), a.getPrecio4(), a.getMayoreo1(), a.getMayoreo2(), a.getMayoreo3(), a.getMayoreo4(), BigDecimal.ZERO, a.getCaracteristicas(), a.getIepsActivo(), a.getCuotaIeps(), "", a.getLote(), a.getReceta(), a.getGranel(), 0, a.getPeso(), 1);
        // New lists, so adding taxes to the copy leaves the original's list alone; images are not
        // copied at all.
        ac.setImpuestoList(new ArrayList<>());
        ac.getImpuestoList().addAll(a.getImpuestoList());
        ac.setImagenList(new ArrayList<>());
        ac.setCategoria(a.getCategoria());
        ac.setUnidad(a.getUnidad());
        ac.setUnidad1(a.getUnidad1());
        // The list is new but holds the same Paquete objects; each loses its owner reference and
        // key, keeping the component article and quantity for the copy.
        ac.setPaqueteList1(new ArrayList<Paquete>(a.getPaqueteList1()));
        for (Paquete p : ac.getPaqueteList1()) {
            p.setArticulo2(null);
            p.setPaquetePK(null);
        }

        // Opened with the clone flag true, so the dialog treats the unsaved copy as a new package.
        dPaq.editar(ac, true, ((VentaConf) ventaConfController.find(1)).getDecimales(), articuloController.getPagina());
    }

    /**
     * The controller itself acts as the paging source for IPanelPaginado.
     */
    public Paginado getPaginado() {
        return articuloController;
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        jPanel1 = new JPanel();
        jSplitPane1 = new JSplitPane();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        tArticulos = new JTable();
        jLabel3 = new JLabel();
        pCont = new JPanel();
        jScrollPane2 = new JScrollPane();
        tPaquetes = new JTable();
        pBar = new JPanel();
        tfBuscar = new JTextField();
        lBuscar = new JLabel();
        jPanel3 = new JPanel();
        // The page panel drives the controller's paging; the components are passed to it alongside
        // the controller.
        jPagePanel1 = new JPagePanel(articuloController, new JComponent[]{tArticulos, tPaquetes, jScrollPane1, jScrollPane2});

        setOpaque(false);
        // Only removal is handled: it marks the panel for a reload and saves the page.
        addAncestorListener(new AncestorListener() {

            public void ancestorMoved(AncestorEvent evt) {
            }

            public void ancestorRemoved(AncestorEvent evt) {
                formAncestorRemoved(evt);
            }

            public void ancestorAdded(AncestorEvent evt) {
            }
        });
        setLayout(new BorderLayout());

        jPanel1.setOpaque(false);

        // A vertical split, so the "left" component is the top pane and the "bottom" component is
        // the lower pane. The top pane gets 70% of any extra height.
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setResizeWeight(0.7);

        jPanel2.setOpaque(false);
        jPanel2.setLayout(new BorderLayout());

        tArticulos.setFont(new Font("Lucida Sans", 1, 12));
        // Single selection, so at most one component row is selected.
        tArticulos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tArticulos.getTableHeader().setReorderingAllowed(false);
        // The lower table shows cantidad and the clave and descripcion of articulo1 for each
        // component line; the columns are read-only even though the binding is READ_WRITE.
        ELProperty eLProperty = ELProperty.create("${listaPaquete}");
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, eLProperty, tArticulos);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cantidad}"));
        columnBinding.setColumnName("Cantidad");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo1.clave}"));
        columnBinding.setColumnName("Clave");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo1.descripcion}"));
        columnBinding.setColumnName("Descripción");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        jTableBinding.setSourceNullValue(null);
        jTableBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        tArticulos.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                tArticulosMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tArticulos);
        // The columns exist only after the binding has been bound, so the widths are set behind
        // the count check.
        if (tArticulos.getColumnModel().getColumnCount() > 0) {
            tArticulos.getColumnModel().getColumn(0).setPreferredWidth(95);
            tArticulos.getColumnModel().getColumn(1).setPreferredWidth(122);
            tArticulos.getColumnModel().getColumn(2).setPreferredWidth(500);
        }

        jPanel2.add(jScrollPane1, BorderLayout.CENTER);

        jLabel3.setFont(new Font("Lucida Sans", 1, 12));
        jLabel3.setHorizontalAlignment(JLabel.CENTER);
        jLabel3.setText("Artículos que Conforman el Paquete");
        jLabel3.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        jPanel2.add(jLabel3, BorderLayout.PAGE_START);

        jSplitPane1.setBottomComponent(jPanel2);

        pCont.setBackground(new Color(255, 255, 255));
        pCont.setOpaque(false);

        tPaquetes.setFont(new Font("Lucida Sans", 1, 12));
        tPaquetes.setRowHeight(36);
        tPaquetes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tPaquetes.getTableHeader().setReorderingAllowed(false);
        // The upper table rows are the ArticuloAuxiliar elements of the controller's current page.
        eLProperty = ELProperty.create("${articuloController.listaElementos}");
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, eLProperty, tPaquetes);
        // With a non-empty claveAlterna the cell is two-line HTML, for example clave A1 and
        // alterna X9 give "<html>A1<br>X9"; with an empty one it is just "A1". The 36-pixel row
        // height leaves room for both lines.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${empty articulo.claveAlterna == false ? '<html>' : ''}${articulo.clave}${empty articulo.claveAlterna == false ? '<br>' : ''}${empty articulo.claveAlterna == false ? articulo.claveAlterna : ''}"));
        columnBinding.setColumnName("Clave/C.Alterna");
        columnBinding.setEditable(false);
        // Shows "*" when gravaImp is false and nothing otherwise.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${gravaImp ? '' : '*'}"));
        columnBinding.setColumnName("I");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo.descripcion}"));
        columnBinding.setColumnName("Descripción");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // Shows an underlined C only when the article has characteristics; the click and cursor
        // handlers treat the empty string as "nothing to open".
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${empty articulo.caracteristicas ? '' : '<html><u>C</u></html>'}"));
        columnBinding.setColumnName("C");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo.localizacion}"));
        columnBinding.setColumnName("Localización");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo.existencia}"));
        columnBinding.setColumnName("Existencia");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${precioSel}"));
        columnBinding.setColumnName("Precio");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        // Tag and compatible lists are bound as List values; MiRenderer turns them into icons and
        // clears their text.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo.tagList}"));
        columnBinding.setColumnName("T");
        columnBinding.setColumnClass(List.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo.compatibleList1}"));
        columnBinding.setColumnName("C.");
        columnBinding.setColumnClass(List.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // READ_WRITE: selecting a row calls setArticuloAuxiliar, and setting articuloAuxiliar in
        // code selects the matching row.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articuloAuxiliar}"), tPaquetes, BeanProperty.create("selectedElement"));
        bindingGroup.addBinding(binding);
        tPaquetes.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseMoved(MouseEvent evt) {
                tPaquetesMouseMoved(evt);
            }
        });
        tPaquetes.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                tPaquetesMouseClicked(evt);
            }

            public void mouseExited(MouseEvent evt) {
                tPaquetesMouseExited(evt);
            }
        });
        tPaquetes.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                tPaquetesKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(tPaquetes);
        // Indices 0 to 8 follow the order of the column bindings above; columns 1, 3, 7 and 8 have
        // fixed widths, and every column uses miRen.
        if (tPaquetes.getColumnModel().getColumnCount() > 0) {
            tPaquetes.getColumnModel().getColumn(0).setPreferredWidth(120);
            tPaquetes.getColumnModel().getColumn(0).setCellRenderer(miRen);
            tPaquetes.getColumnModel().getColumn(1).setMinWidth(20);
            tPaquetes.getColumnModel().getColumn(1).setPreferredWidth(20);
            tPaquetes.getColumnModel().getColumn(1).setMaxWidth(20);
            tPaquetes.getColumnModel().getColumn(1).setCellRenderer(miRen);
            tPaquetes.getColumnModel().getColumn(2).setPreferredWidth(355);
            tPaquetes.getColumnModel().getColumn(2).setCellRenderer(miRen);
            tPaquetes.getColumnModel().getColumn(3).setMinWidth(20);
            tPaquetes.getColumnModel().getColumn(3).setPreferredWidth(20);
            tPaquetes.getColumnModel().getColumn(3).setMaxWidth(20);
            tPaquetes.getColumnModel().getColumn(3).setCellRenderer(miRen);
            tPaquetes.getColumnModel().getColumn(4).setPreferredWidth(68);
            tPaquetes.getColumnModel().getColumn(4).setCellRenderer(miRen);
            tPaquetes.getColumnModel().getColumn(5).setPreferredWidth(90);
            tPaquetes.getColumnModel().getColumn(5).setCellRenderer(miRen);
            tPaquetes.getColumnModel().getColumn(6).setPreferredWidth(112);
            tPaquetes.getColumnModel().getColumn(6).setCellRenderer(miRen);
            tPaquetes.getColumnModel().getColumn(7).setMinWidth(25);
            tPaquetes.getColumnModel().getColumn(7).setPreferredWidth(25);
            tPaquetes.getColumnModel().getColumn(7).setMaxWidth(25);
            tPaquetes.getColumnModel().getColumn(7).setCellRenderer(miRen);
            tPaquetes.getColumnModel().getColumn(8).setMinWidth(28);
            tPaquetes.getColumnModel().getColumn(8).setPreferredWidth(28);
            tPaquetes.getColumnModel().getColumn(8).setMaxWidth(28);
            tPaquetes.getColumnModel().getColumn(8).setCellRenderer(miRen);
        }

        pBar.setBackground(new Color(235, 235, 235));
        pBar.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        pBar.setOpaque(false);

        tfBuscar.setFont(new Font("Lucida Sans", 1, 12));
        // The search text reaches the controller only on Enter or when the field loses focus; a
        // null search shows as an empty field.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articuloController.busqueda}"), tfBuscar, BeanProperty.create("text_ON_ACTION_OR_FOCUS_LOST"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        tfBuscar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                tfBuscarActionPerformed(evt);
            }
        });
        tfBuscar.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent evt) {
                tfBuscarFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                tfBuscarFocusLost(evt);
            }
        });

        lBuscar.setFont(new Font("Lucida Sans", 1, 12));
        lBuscar.setIcon(new ImageIcon(getClass().getResource("/jalralio/sepaquete/resources/search16.png")));
        lBuscar.setText("Buscar:");

        // Search label and field in one row, the field taking the remaining width.
        GroupLayout pBarLayout = new GroupLayout(pBar);
        pBar.setLayout(pBarLayout);
        pBarLayout.setHorizontalGroup(
                pBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pBarLayout.createSequentialGroup().addContainerGap().addComponent(lBuscar).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(tfBuscar).addContainerGap()));
        pBarLayout.setVerticalGroup(
                pBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pBarLayout.createSequentialGroup().addContainerGap().addGroup(pBarLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lBuscar).addComponent(tfBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        jPanel3.setBackground(new Color(235, 235, 235));
        jPanel3.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        jPanel3.setOpaque(false);
        jPanel3.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
        jPanel3.add(jPagePanel1);

        // Search bar on top, package table in the middle taking the extra height, page panel at
        // the bottom.
        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
                pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pContLayout.createSequentialGroup().addContainerGap().addGroup(pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 726, Short.MAX_VALUE).addComponent(pBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, 726, Short.MAX_VALUE)).addContainerGap()));
        pContLayout.setVerticalGroup(
                pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pContLayout.createSequentialGroup().addContainerGap().addComponent(pBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));

        jSplitPane1.setLeftComponent(pCont);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSplitPane1, GroupLayout.Alignment.TRAILING));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 474, Short.MAX_VALUE));

        add(jPanel1, BorderLayout.CENTER);

        // Binds the selection and search bindings added to the group; the two table bindings were
        // bound as they were created.
        bindingGroup.bind();
    }

    /**
     * Only prints the width of every column to standard output.
     */
    private void tArticulosMouseClicked(MouseEvent evt) {
        for (int i = 0; i < tArticulos.getColumnCount(); i++) {
            System.out.println("Col: " + tArticulos.getColumnModel().getColumn(i).getWidth());
        }
    }

    /**
     * Enter in the search field moves to the first result and selects it, which loads its
     * components; with no rows the focus stays in the field.
     */
    private void tfBuscarActionPerformed(ActionEvent evt) {
        if (tPaquetes.getRowCount() > 0) {
            tPaquetes.requestFocusInWindow();
            tPaquetes.getSelectionModel().setSelectionInterval(0, 0);
        } else {
            tfBuscar.requestFocus();
        }
    }

    private void tfBuscarFocusGained(FocusEvent evt) {
        Focus.gainFocus(evt);
    }

    private void tPaquetesMouseClicked(MouseEvent evt) {
        // A double click edits the selected row; a single click counts only on a non-empty C cell.
        if (evt.getClickCount() == 2 && tPaquetes.getSelectedRow() != -1) {
            editar();
        } else if (evt.getClickCount() == 1) {
            Point p = evt.getPoint();
            int r = tPaquetes.rowAtPoint(p);
            int c = tPaquetes.columnAtPoint(p);
            // getColumnIndex finds the column by its identifier, which here is the header text "C"
            // (not "C."), so it follows the column if it moves.
            int col = tPaquetes.getTableHeader().getColumnModel().getColumnIndex("C");
            if (r >= 0 && c == col && !tPaquetes.getValueAt(r, c).equals("")) {
                if (dMCar == null) {
                    dMCar = new DMosCarac(getMainFrame(), true);
                }
                // The view row is used directly as the list index, which matches while the table
                // has no sorter.
                Articulo a = ((ArticuloAuxiliar) articuloController.getListaElementos().get(r)).getArticulo();
                dMCar.abrir(a);
            }
        }
    }

    private void tPaquetesKeyPressed(KeyEvent evt) {
        // Enter edits the selected row; Backspace clears the selection, which through the binding
        // clears articuloAuxiliar and the lower table, and returns to the search field.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && tPaquetes.getSelectedRow() != -1) {
            editar();
        } else if (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            tPaquetes.clearSelection();
            tfBuscar.requestFocus();
        }
    }

    private void tPaquetesMouseExited(MouseEvent evt) {
        setCursor(cDefCur);
    }

    /**
     * Shows a hand cursor only over a C cell that has characteristics; the cursor is set on the
     * panel, so mouseExited has to reset it.
     */
    private void tPaquetesMouseMoved(MouseEvent evt) {
        Point p = evt.getPoint();
        int r = tPaquetes.rowAtPoint(p);
        int c = tPaquetes.columnAtPoint(p);
        int col = tPaquetes.getTableHeader().getColumnModel().getColumnIndex("C");
        if (r >= 0 && c >= 0) {
            if (c == col && !tPaquetes.getValueAt(r, c).equals("")) {
                setCursor(cHanCur);
            } else {
                setCursor(cDefCur);
            }
        } else {
            setCursor(cDefCur);
        }
    }

    private void tfBuscarFocusLost(FocusEvent evt) {
        Focus.looseFocus(evt);
    }

    private void formAncestorRemoved(AncestorEvent evt) {
        first = true;
        // Saves the page so recuperarFocus can return to it when the panel is shown again.
        pagina = articuloController.getPagina();
    }

    public void recuperarFocus() {
        // The search type for articles comes from the Busqueda record with id 1; a change reruns
        // the query with the new type.
        int b = ((Busqueda) busquedaController.find(1)).getArticulo();
        if (articuloController.getTipBus() != b) {
            articuloController.setTipBus(b);
            articuloController.actualizarResultados();
        }
        // After the first call or a removal, results are reloaded and the saved page is restored
        // only when it is non-negative and at most getMaxPag(). The initial -1 means there is
        // nothing to restore.
        if (first) {
            articuloController.actualizarResultados();
            if (pagina >= 0 && pagina <= articuloController.getMaxPag()) {
                articuloController.setPagina(pagina);
            }
            first = false;
        }
        tfBuscar.requestFocus();
    }

    public void onSelected() {
    }

    /**
     * Gives the factory to all three controllers; until this runs, none of the finds and queries
     * in this panel can work.
     */
    public void initEntityManagerFactory(EntityManagerFactory emf) {
        articuloController.setEntityManagerFactory(emf);
        ventaConfController.setEntityManagerFactory(emf);
        busquedaController.setEntityManagerFactory(emf);
        articuloController.setTipo(2);
        // The initial search type is read from the same Busqueda record that recuperarFocus checks
        // later.
        articuloController.setTipBusIni(((Busqueda) busquedaController.find(1)).getArticulo(), false);
    }

    /**
     * Colours each row by comparing its cost with its selling price, shows row stripes and
     * selection, and turns the tag and compatible columns into icons.
     */
    class MiRenderer extends DefaultTableCellRenderer {

        private Color cRoj = new Color(150, 0, 0);
        private Color cNar = new Color(255, 51, 0);
        private Color cBgr = new Color(159, 190, 232);

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The view row indexes the controller's current page list, the same list the table is
            // bound to.
            ArticuloAuxiliar aa = (ArticuloAuxiliar) articuloController.getListaElementos().get(row);

            // poniendo el color para el precio de los paquetes
            BigDecimal preCom = BigDecimal.ZERO;
            // A package's cost is the sum over its lines of (precioComCon / factor, 3 decimals
            // HALF_UP) times cantidad, rounded to 3. For example, 10 / 4 = 2.500 times 3 gives
            // 7.500, and 1 / 3 = 0.333 times 2 gives 0.666, for a total of 8.166. A factor of zero
            // makes divide throw ArithmeticException.
            if (!aa.getArticulo().getPaqueteList1().isEmpty()) {
                for (Paquete p : aa.getArticulo().getPaqueteList1()) {
                    ArticuloAuxiliar aap = new ArticuloAuxiliar(p.getArticulo1(), 1, 2);
                    preCom = preCom.add(aap.getPrecioComCon().divide(aap.getArticulo().getFactor(), 3, RoundingMode.HALF_UP).multiply(p.getCantidad()).setScale(3, RoundingMode.HALF_UP));
                }
            } else {
                // An article without component lines uses its own cost divided by its factor.
                preCom = aa.getPrecioComCon().divide(aa.getArticulo().getFactor(), 3, RoundingMode.HALF_UP);
            }

            // BigDecimal.compareTo returns -1, 0 or 1 and ignores scale, so a cost of 5.000
            // against a price of 5.00 counts as equal: black below the price, orange equal, dark
            // red above.
            switch (preCom.compareTo(aa.getPrecioSel())) {
                case -1:
                    c.setForeground(Color.BLACK);
                    break;
                case 0:
                    c.setForeground(cNar);
                    break;
                case 1:
                    c.setForeground(cRoj);
            }

            // Numbers are right-aligned; Existencia is shown through doubleValue, so 5.000 appears
            // as "5.0".
            if (value instanceof BigDecimal) {
                ((JLabel) c).setHorizontalAlignment(RIGHT);
                if (table.getColumnModel().getColumn(column).getHeaderValue().equals("Existencia")) {
                    setText(String.valueOf(((BigDecimal) value).doubleValue()));
                }
            } else {
                ((JLabel) c).setHorizontalAlignment(LEFT);
            }

            // The cell value is a List, so its text is cleared; the icon is reset in every branch
            // because the shared renderer would otherwise carry the previous cell's icon over.
            if (table.getColumnModel().getColumn(column).getHeaderValue().equals("T")) {
                // poniendo al centro el icono de los tags,
                if (aa.getArticulo().getTagList() != null && !aa.getArticulo().getTagList().isEmpty()) {
                    ((JLabel) c).setHorizontalAlignment(JLabel.CENTER);
                    ((JLabel) c).setText("");
                    ((JLabel) c).setIcon(new ImageIcon(getClass().getResource("/jalralio/sepaquete/resources/tag16.png")));
                } else {
                    ((JLabel) c).setIcon(null);
                    ((JLabel) c).setText("");
                }
            } else if (table.getColumnModel().getColumn(column).getHeaderValue().equals("C.")) {
                // The icon appears when either compatible list has entries, even though the column
                // is bound to compatibleList1 only.
                if ((aa.getArticulo().getCompatibleList1() != null && !aa.getArticulo().getCompatibleList1().isEmpty()) || (aa.getArticulo().getCompatibleList() != null && !aa.getArticulo().getCompatibleList().isEmpty())) {
                    ((JLabel) c).setHorizontalAlignment(JLabel.CENTER);
                    ((JLabel) c).setText("");
                    ((JLabel) c).setIcon(new ImageIcon(getClass().getResource("/jalralio/sepaquete/resources/compatible16.png")));
                } else {
                    ((JLabel) c).setIcon(null);
                    ((JLabel) c).setText("");
                }
            } else {
                ((JLabel) c).setIcon(null);
            }
            // Even rows take the look-and-feel alternate colour and odd rows white; selection then
            // overrides both with the fixed blue.
            Color alternate = UIManager.getColor("Table.alternateRowColor");
            if (row % 2 == 0) {
                c.setBackground(alternate);
            } else {
                c.setBackground(Color.WHITE);
            }
            if (isSelected) {
                c.setBackground(cBgr);
            }
            return c;
        }
    }
}
