/*
 * main runs three steps in order: it opens the persistence unit, starts Felix with the bundle
 * installed and started, then fetches the registered PanelElement on the event thread and shows
 * it. mostrar gives the panel its factory before building the frame. It fills a toolbar from the
 * panel's application actions. When the window closes it stops the framework, closes the factory
 * and exits.
 */
package jalralio.selemento;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.ActionMap;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.felix.framework.FrameworkFactory;
import org.jdesktop.application.Application;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * The start: opens the database, runs the bundle given as argument (a jar or a folder of classes)
 * in the Felix framework, and shows the element it registers in a window with a toolbar of the
 * element's actions. The database is the URL of the system property sepaquete.url, or else the
 * one of META-INF/persistence.xml.
 */
public class Inicio {

    /**
     * The packages that the bundle takes from this program, so both share their classes.
     */
    public static final String COMPARTIDOS = "javax.*,org.jdesktop.*,jalralio.selemento,jalralio.searticulo,jalralio.smodulos,jalralio.smodulos.*,jalralio.sutil";

    public static void main(String[] args) throws Exception {
        EntityManagerFactory emf = abrirBase(System.getProperty("sepaquete.url"));
        // args[0] is required; with no argument this line throws before any window appears.
        Framework felix = iniciar(args[0]);
        SwingUtilities.invokeAndWait(() -> mostrar(panel(felix), emf, felix));
    }

    public static EntityManagerFactory abrirBase(String url) {
        Map<String, String> props = new HashMap<>();
        if (url != null) {
            props.put("javax.persistence.jdbc.url", url);
            // The URL is also used as the EclipseLink session name, so factories opened on
            // different URLs get different session names.
            props.put("eclipselink.session-name", url);
        }
        return Persistence.createEntityManagerFactory("sepaquetePU", props);
    }

    /**
     * Starts Felix with the bundle at ubicacion installed and started.
     */
    public static Framework iniciar(String ubicacion) throws Exception {
        Map<String, String> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, "target/felix");
        // The storage folder is wiped when the framework first initializes, so bundles from an
        // earlier launch are not reused.
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        config.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_FRAMEWORK);
        // Boot delegation loads these packages from this program's class loader. The PanelElement
        // the bundle registers is therefore the same class that panel casts to.
        config.put(Constants.FRAMEWORK_BOOTDELEGATION, COMPARTIDOS);
        Framework felix = new FrameworkFactory().newFramework(config);
        felix.start();
        // The reference: URL makes Felix read the jar or class folder in place instead of copying
        // it into storage.
        felix.getBundleContext().installBundle("reference:" + new File(ubicacion).toURI()).start();
        return felix;
    }

    /**
     * The element that the bundle registered, created on this first request.
     */
    public static PanelElement panel(Framework felix) {
        BundleContext context = felix.getBundleContext();
        return (PanelElement) context.getService(context.getServiceReference(PanelElement.class.getName()));
    }

    private static void mostrar(PanelElement panel, EntityManagerFactory emf, Framework felix) {
        panel.setEntityManagerFactory(emf);
        JFrame frame = new JFrame("Paquetes");
        JToolBar tbAcciones = new JToolBar();
        tbAcciones.setFloatable(false);
        // The map holds the application actions of the panel's class. Sorting the keys puts the
        // toolbar buttons in alphabetical order of action name.
        ActionMap am = Application.getInstance().getContext().getActionMap(panel);
        Object[] acciones = am.keys();
        Arrays.sort(acciones);
        for (Object a : acciones) {
            tbAcciones.add(am.get(a));
        }
        frame.add(tbAcciones, BorderLayout.PAGE_START);
        frame.add(panel, BorderLayout.CENTER);
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                try {
                    felix.stop();
                    // Waits at most 5000 ms. An error while stopping is printed, and the factory
                    // is still closed afterwards.
                    felix.waitForStop(5000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                emf.close();
                System.exit(0);
            }
        });
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        panel.recuperarFocus();
    }
}
