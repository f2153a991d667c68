/*
 * Runs DSelPaquete on the event thread inside invokeAndWait, using the database from
 * Inicio.abrirBase. Each chosen article is printed as clave | descripción | selected price with
 * taxes, and a null choice prints nothing. Afterwards the factory is closed and System.exit ends
 * the AWT threads.
 */
import javax.persistence.EntityManagerFactory;
import javax.swing.SwingUtilities;

import jalralio.selemento.Inicio;
import jalralio.sepaquete.DSelPaquete;

/**
 * Opens DSelPaquete the way a calling module does, on the start's database, and prints the
 * package chosen in it (Enter or double click).
 */
public class SeleccionarPaquete {

    public static void main(String[] args) throws Exception {
        EntityManagerFactory emf = Inicio.abrirBase(System.getProperty("sepaquete.url"));
        SwingUtilities.invokeAndWait(() -> {
            DSelPaquete d = new DSelPaquete(null, true, emf, a -> {
                if (a != null) {
                    System.out.println(a.getArticulo().getClave() + " | " + a.getArticulo().getDescripcion() + " | " + a.getPrecioSel());
                }
            }, true);
            d.abrir(1, 2);
        });
        emf.close();
        System.exit(0);
    }
}
