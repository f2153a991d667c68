/*
 * Loads VentaConf entities by id through the inherited EntityController.find.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.VentaConf;

public class VentaConfController extends EntityController {

    public VentaConfController() {
        super(VentaConf.class);
    }
}
