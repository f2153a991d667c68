/*
 * Loads Busqueda entities by id through the inherited EntityController.find.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Busqueda;

public class BusquedaController extends EntityController {

    public BusquedaController() {
        super(Busqueda.class);
    }
}
