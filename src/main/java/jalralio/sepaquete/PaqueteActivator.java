/*
 * Registers PPaquetes through LazyElement when this OSGi bundle starts; stopping the bundle does
 * nothing.
 */
package jalralio.sepaquete;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import jalralio.selemento.LazyElement;

public class PaqueteActivator implements BundleActivator {


    @Override
    public void start(BundleContext context) throws Exception {
        LazyElement.registerService(context, PPaquetes.class);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
    }

   
}
