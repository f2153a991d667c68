/*
 * registerService is the only way in, since the constructor is private; it registers a factory
 * under the PanelElement name. When a bundle first asks for the service, getService builds the
 * panel through the class's no-argument constructor. The framework then keeps that instance for
 * that bundle.
 */
package jalralio.selemento;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

/**
 * Registra la clase de un PanelElement como servicio OSGi. El panel se crea cuando se pide el
 * servicio por primera vez.
 */
public class LazyElement implements ServiceFactory<PanelElement> {

    private final Class<? extends PanelElement> clase;

    private LazyElement(Class<? extends PanelElement> clase) {
        this.clase = clase;
    }

    public static ServiceRegistration<?> registerService(BundleContext context, Class<? extends PanelElement> clase) {
        return context.registerService(PanelElement.class.getName(), new LazyElement(clase), null);
    }

    @Override
    public PanelElement getService(Bundle bundle, ServiceRegistration<PanelElement> registration) {
        try {
            return clase.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            // A missing or inaccessible no-argument constructor, or one that throws, surfaces here
            // as an IllegalStateException.
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public void ungetService(Bundle bundle, ServiceRegistration<PanelElement> registration, PanelElement service) {
    }
}
