/*
 * DPaquete.guardar calls it with the saved package at price level 1 and hisMov 0.
 */
package jalralio.searticulo;

import jalralio.smodulos.ArticuloAuxiliar;

/**
 * Una lista de artículos que selecciona el artículo que un editor acaba de guardar.
 */
public interface IArticuloAuxiliarRP {

    void setArticuloAuxiliarRP(ArticuloAuxiliar a, int hisMov);
}
