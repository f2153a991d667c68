/*
 * Starts the OSGi framework from the built classes against a new in-memory H2 database and checks
 * what the bundle contributes: the panel it returns must be PPaquetes, load the three sample
 * packages once given the factory, and have its six actions in the application's action map.
 */
package jalralio.sepaquete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.persistence.EntityManagerFactory;

import org.jdesktop.application.Application;
import org.junit.Test;
import org.osgi.framework.launch.Framework;

import jalralio.selemento.Inicio;
import jalralio.selemento.PanelElement;
import jalralio.smodulos.util.IPanelPaginado;

public class InicioTest {

    @Test
    public void elBundleRegistraElPanelDePaquetes() throws Exception {
        EntityManagerFactory emf = Inicio.abrirBase("jdbc:h2:mem:inicio;DB_CLOSE_DELAY=-1");
        Framework felix = Inicio.iniciar("target/classes");
        try {
            PanelElement panel = Inicio.panel(felix);
            assertEquals("jalralio.sepaquete.PPaquetes", panel.getClass().getName());
            // The factory is set before recuperarFocus, in the same order Prueba.abrir uses,
            // because the package count is read straight after that call.
            panel.setEntityManagerFactory(emf);
            panel.recuperarFocus();
            assertEquals(3, ((IPanelPaginado) panel).getPaginado().getListaElementos().size());
            for (String a : new String[]{"buscar", "agregar", "editar", "eliminar", "recargar", "clonar"}) {
                assertNotNull(Application.getInstance().getContext().getActionMap(panel).get(a));
            }
        } finally {
            // The framework is stopped before the factory is closed, and the finally block makes
            // sure both happen even when an assertion fails.
            felix.stop();
            emf.close();
        }
    }
}
