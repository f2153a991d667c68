/*
 * The form keeps its own copy of the components in listaPaquete, a bound property the table reads,
 * and writes it into the article only when guardar succeeds, so Cancelar leaves the article
 * untouched. agregar, editar and DPaqueteRes.editar all go through abrir, which records the
 * article, mode, decimals and page and then shows the dialog. guardar validates, copies the
 * entries into the article, saves it with ArticuloController.edit and hands it to the
 * IArticuloAuxiliarRP.
 */
package jalralio.sepaquete;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.searticulo.IArticuloAuxiliarRP;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Categoria;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.jpa.Unidad;
import jalralio.sutil.Dialogo;

/**
 * Dialog for adding, editing and cloning a package with its components. Saving reloads the
 * controller's list on the page it was given and selects the package through the
 * IArticuloAuxiliarRP.
 */
public class DPaquete extends JDialog {

    /**
     * Name of the property the table binding follows; it must match the ${listaPaquete} expression
     * in initComponents.
     */
    public static final String PROP_LISTAPAQUETE = "listaPaquete";
    private EntityManagerFactory emf;
    private ArticuloController articuloController;
    private IArticuloAuxiliarRP iArtRP;
    /**
     * The article shown in the form and saved by guardar: a new Articulo for agregar, or a copy
     * without artId for a clone.
     */
    private Articulo articulo;
    private List<Paquete> listaPaquete = new ArrayList<Paquete>();
    private boolean restringido;
    /**
     * Decimals used to show the prices and to build the ArticuloAuxiliar handed back after saving.
     */
    private int dec;
    /**
     * Page the controller is put back on after saving.
     */
    private int pagina;
    private JTextField tfClave = new JTextField();
    private JTextField tfClaveAlterna = new JTextField();
    private JTextField tfDescripcion = new JTextField();
    private JComboBox<Categoria> cbCategoria = new JComboBox<Categoria>();
    private JComboBox<Unidad> cbUnidad = new JComboBox<Unidad>();
    private JTextField tfLocalizacion = new JTextField();
    private JTextField[] tfPrecios = {new JTextField(), new JTextField(), new JTextField(), new JTextField()};
    private JTextArea taCaracteristicas = new JTextArea(3, 40);
    private JTextField tfComClave = new JTextField(12);
    private JTextField tfComCantidad = new JTextField(6);
    private JButton bAgregarCom = new JButton("Agregar");
    private JButton bQuitarCom = new JButton("Quitar");
    private JTable tComponentes = new JTable();
    private JButton bGuardar = new JButton("Guardar");
    private JButton bCancelar = new JButton("Cancelar");

    public DPaquete(Frame parent, boolean modal, EntityManagerFactory emf, ArticuloController articuloController, IArticuloAuxiliarRP iArtRP) {
        super(parent, modal);
        this.emf = emf;
        this.articuloController = articuloController;
        this.iArtRP = iArtRP;
        Dialogo.addEscapeListener(this);
        initComponents();
    }

    public List<Paquete> getListaPaquete() {
        return listaPaquete;
    }

    /**
     * Callers always pass a new list, never the current one changed in place. Firing with the same
     * list object sends no change event, so the table would not refresh.
     */
    public void setListaPaquete(List<Paquete> listaPaquete) {
        List<Paquete> oldListaPaquete = this.listaPaquete;
        this.listaPaquete = listaPaquete;
        firePropertyChange(PROP_LISTAPAQUETE, oldListaPaquete, listaPaquete);
    }

    public void agregar(int dec, int pagina) {
        // A fresh Articulo has no artId, so ArticuloController.edit inserts it.
        abrir(new Articulo(), "Agregar Paquete", false, dec, pagina);
    }

    /**
     * With clon true the article is a copy made by PPaquetes.clonar (no artId), saved as a new
     * package with the components it holds.
     */
    public void editar(Articulo a, boolean clon, int dec, int pagina) {
        abrir(a, clon ? "Clonar Paquete" : "Editar Paquete", false, dec, pagina);
    }

    /**
     * Fills the form and shows the dialog. When restringido, only localización and
     * características can change.
     */
    protected void abrir(Articulo a, String titulo, boolean restringido, int dec, int pagina) {
        // abrir can run again on the same dialog. Every entry, both combos and the list are reset
        // from the new article.
        this.articulo = a;
        this.restringido = restringido;
        this.dec = dec;
        this.pagina = pagina;
        setTitle(titulo);
        // Categories and units are read again at each opening, sorted by name, so entries added
        // since the last opening appear.
        EntityManager em = emf.createEntityManager();
        try {
            cbCategoria.setModel(new DefaultComboBoxModel<Categoria>(em.createQuery("SELECT c FROM Categoria c ORDER BY c.nombre", Categoria.class).getResultList().toArray(new Categoria[0])));
            cbUnidad.setModel(new DefaultComboBoxModel<Unidad>(em.createQuery("SELECT u FROM Unidad u ORDER BY u.nombre", Unidad.class).getResultList().toArray(new Unidad[0])));
        } finally {
            em.close();
        }
        cbCategoria.setSelectedItem(a.getCategoria());
        cbUnidad.setSelectedItem(a.getUnidad());
        tfClave.setText(a.getClave());
        tfClaveAlterna.setText(a.getClaveAlterna());
        tfDescripcion.setText(a.getDescripcion());
        tfLocalizacion.setText(a.getLocalizacion());
        taCaracteristicas.setText(a.getCaracteristicas());
        BigDecimal[] precios = {a.getPrecio1(), a.getPrecio2(), a.getPrecio3(), a.getPrecio4()};
        for (int i = 0; i < 4; i++) {
            // Rounded half up to dec places and written without exponent form. With dec 2, 12.5
            // shows as 12.50 and 1.005 as 1.01.
            tfPrecios[i].setText(precios[i].setScale(dec, RoundingMode.HALF_UP).toPlainString());
            tfPrecios[i].setEditable(!restringido);
        }
        for (JComponent c : new JComponent[]{tfClave, tfClaveAlterna, tfDescripcion, cbCategoria, cbUnidad, tfComClave, tfComCantidad, bAgregarCom, bQuitarCom}) {
            c.setEnabled(!restringido);
        }
        tfComClave.setText("");
        tfComCantidad.setText("1");
        // A copy, so adding or removing components changes only the form until guardar stores its
        // own copy in the article.
        setListaPaquete(new ArrayList<Paquete>(a.getPaqueteList1()));
        pack();
        setLocationRelativeTo(getParent());
        // When the dialog is modal, this call blocks until Guardar, Cancelar or closing hides it.
        setVisible(true);
    }

    /**
     * Adds the article whose clave is in the entry, or adds the cantidad to it when it is already
     * a component. Returns false, after a message, when the entry is not valid.
     */
    private boolean agregarComponente() {
        BigDecimal cantidad;
        try {
            cantidad = new BigDecimal(tfComCantidad.getText().trim());
        } catch (NumberFormatException ex) {
            // An empty or non-numeric entry counts as zero, so the next check refuses it.
            cantidad = BigDecimal.ZERO;
        }
        // Only positive amounts pass: 0.5 is accepted, while 0 and -2 are refused.
        if (cantidad.signum() <= 0) {
            mensaje("Debes escribir una cantidad mayor que cero");
            return false;
        }
        Articulo c = articuloController.findByClave(tfComClave.getText().trim());
        // An article with components of its own gets the same message, so a package can't become a
        // component.
        if (c == null || !c.getPaqueteList1().isEmpty()) {
            mensaje("No existe un artículo con la clave " + tfComClave.getText().trim());
            return false;
        }
        // Works on a copy. An entry for the same article is taken out and its cantidad added:
        // adding 3 of an article already listed with 2 leaves one entry of 5, moved to the end.
        List<Paquete> lista = new ArrayList<Paquete>(listaPaquete);
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).getArticulo1().getArtId().equals(c.getArtId())) {
                cantidad = cantidad.add(lista.remove(i).getCantidad());
            }
        }
        lista.add(new Paquete(c, cantidad));
        setListaPaquete(lista);
        tfComClave.setText("");
        tfComCantidad.setText("1");
        tfComClave.requestFocus();
        // The boolean lets guardar stop when a pending clave can't be added.
        return true;
    }

    private void quitarComponente() {
        // The selected row is used as the list index; the table has no sorter, so rows and list
        // positions match.
        int i = tComponentes.getSelectedRow();
        if (i == -1) {
            mensaje("Debes seleccionar un artículo de la lista para quitarlo");
            return;
        }
        List<Paquete> lista = new ArrayList<Paquete>(listaPaquete);
        lista.remove(i);
        setListaPaquete(lista);
    }

    private void guardar() {
        Articulo a = articulo;
        // Restricted mode skips every check and stores only localización and características.
        if (!restringido) {
            // A clave left in the entry is added before the checks.
            if (!tfComClave.getText().trim().isEmpty() && !agregarComponente()) {
                return;
            }
            String clave = tfClave.getText().trim();
            BigDecimal[] precios = new BigDecimal[4];
            try {
                for (int i = 0; i < 4; i++) {
                    // All four prices must parse; one blank or non-numeric price stops the save.
                    precios[i] = new BigDecimal(tfPrecios[i].getText().trim());
                }
            } catch (NumberFormatException ex) {
                mensaje("Debes escribir los precios como números");
                return;
            }
            if (clave.isEmpty()) {
                mensaje("Debes escribir la clave del paquete");
                return;
            } else if (tfDescripcion.getText().trim().isEmpty()) {
                mensaje("Debes escribir la descripción del paquete");
                return;
            } else if (cbCategoria.getSelectedItem() == null) {
                mensaje("Debes seleccionar la categoría del paquete");
                return;
            } else if (listaPaquete.isEmpty()) {
                mensaje("Debes agregar al menos un artículo al paquete");
                return;
            }
            // The clave must not belong to another active article. An edited package keeps its own
            // clave because the artIds match. A new or cloned package has no artId, so any active
            // article with that clave blocks it, including the one it was cloned from.
            Articulo otro = articuloController.findByClave(clave);
            if (otro != null && !otro.getArtId().equals(a.getArtId())) {
                mensaje("Ya existe otro artículo con la clave " + clave);
                return;
            }
            a.setClave(clave);
            a.setClaveAlterna(tfClaveAlterna.getText().trim());
            a.setDescripcion(tfDescripcion.getText().trim());
            a.setCategoria((Categoria) cbCategoria.getSelectedItem());
            a.setUnidad((Unidad) cbUnidad.getSelectedItem());
            a.setPrecio1(precios[0]);
            a.setPrecio2(precios[1]);
            a.setPrecio3(precios[2]);
            a.setPrecio4(precios[3]);
            // Stores a copy, so later changes to the form's list do not reach the saved article.
            a.setPaqueteList1(new ArrayList<Paquete>(listaPaquete));
        }
        // Stored in both modes; características keeps its spaces, unlike the trimmed entries.
        a.setLocalizacion(tfLocalizacion.getText().trim());
        a.setCaracteristicas(taCaracteristicas.getText());
        articuloController.edit(a);
        // The controller goes back to the page given at opening. The saved package is then handed
        // to iArtRP at price level 1, with hisMov 0.
        articuloController.setPagina(pagina);
        setVisible(false);
        iArtRP.setArticuloAuxiliarRP(new ArticuloAuxiliar(a, 1, dec), 0);
    }

    private void mensaje(String texto) {
        JOptionPane.showMessageDialog(this, texto, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
    }

    private void initComponents() {
        // Hiding instead of disposing keeps the dialog and its binding for the next abrir.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        // Style 1 is bold.
        Font f = new Font("Lucida Sans", 1, 12);

        JPanel pDatos = new JPanel(new GridLayout(0, 4, 5, 5));
        pDatos.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        // Labels and fields alternate, so each row of the four-column grid holds two label and
        // field pairs.
        Object[] campos = {"Clave:", tfClave, "Clave alterna:", tfClaveAlterna, "Descripción:", tfDescripcion, "Categoría:", cbCategoria,
            "Unidad:", cbUnidad, "Localización:", tfLocalizacion, "Precio 1:", tfPrecios[0], "Precio 2:", tfPrecios[1],
            "Precio 3:", tfPrecios[2], "Precio 4:", tfPrecios[3]};
        for (Object o : campos) {
            JComponent c = o instanceof String ? new JLabel((String) o) : (JComponent) o;
            c.setFont(f);
            pDatos.add(c);
        }

        taCaracteristicas.setFont(f);
        taCaracteristicas.setLineWrap(true);
        JScrollPane spCaracteristicas = new JScrollPane(taCaracteristicas);
        spCaracteristicas.setBorder(BorderFactory.createTitledBorder("Características"));

        JPanel pComponente = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pComponente.add(new JLabel("Clave:"));
        pComponente.add(tfComClave);
        pComponente.add(new JLabel("Cantidad:"));
        pComponente.add(tfComCantidad);
        pComponente.add(bAgregarCom);
        pComponente.add(bQuitarCom);
        // Enter in the clave entry moves to the cantidad, and Enter there adds the component.
        tfComClave.addActionListener(e -> tfComCantidad.requestFocus());
        tfComCantidad.addActionListener(e -> agregarComponente());
        bAgregarCom.addActionListener(e -> agregarComponente());
        bQuitarCom.addActionListener(e -> quitarComponente());

        tComponentes.setFont(f);
        // Mode 0 is single selection, so quitarComponente removes one row at a time.
        tComponentes.setSelectionMode(0);
        tComponentes.getTableHeader().setReorderingAllowed(false);
        // READ binding: the table follows this dialog's listaPaquete but never writes back. Its
        // rows show the cantidad, the component's clave and its descripción.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${listaPaquete}"), tComponentes);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cantidad}"));
        columnBinding.setColumnName("Cantidad");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo1.clave}"));
        columnBinding.setColumnName("Clave");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo1.descripcion}"));
        columnBinding.setColumnName("Descripción");
        jTableBinding.setEditable(false);
        jTableBinding.bind();
        JScrollPane spComponentes = new JScrollPane(tComponentes);
        spComponentes.setPreferredSize(new java.awt.Dimension(500, 150));

        JPanel pCentro = new JPanel();
        pCentro.setLayout(new BoxLayout(pCentro, BoxLayout.Y_AXIS));
        pCentro.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        pCentro.add(spCaracteristicas);
        pCentro.add(pComponente);
        pCentro.add(spComponentes);

        bGuardar.addActionListener(e -> guardar());
        bCancelar.addActionListener(e -> setVisible(false));
        JPanel pBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pBotones.add(bGuardar);
        pBotones.add(bCancelar);

        add(pDatos, BorderLayout.PAGE_START);
        add(pCentro, BorderLayout.CENTER);
        add(pBotones, BorderLayout.PAGE_END);
    }
}
