/*
 * editar calls abrir with restringido true, so the entries are disabled and guardar skips every
 * check. It still saves through the same controller and iArtRP as DPaquete.
 */
package jalralio.sepaquete;

import java.awt.Frame;

import javax.persistence.EntityManagerFactory;

import jalralio.searticulo.IArticuloAuxiliarRP;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.jpa.Articulo;

/**
 * Editor of a package in a restricted department: it shows the same data, and only localización
 * and características can change.
 */
public class DPaqueteRes extends DPaquete {

    public DPaqueteRes(Frame parent, boolean modal, EntityManagerFactory emf, ArticuloController articuloController, IArticuloAuxiliarRP iArtRP) {
        super(parent, modal, emf, articuloController, iArtRP);
    }

    public void editar(Articulo a, int dec, int pagina) {
        abrir(a, "Editar Paquete Restringido", true, dec, pagina);
    }
}
