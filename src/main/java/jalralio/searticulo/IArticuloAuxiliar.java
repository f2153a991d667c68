/*
 * Callback that a selection dialog calls with the chosen ArticuloAuxiliar.
 */
package jalralio.searticulo;

import jalralio.smodulos.ArticuloAuxiliar;

/**
 * Recibe el artículo elegido en un diálogo de selección.
 */
public interface IArticuloAuxiliar {

    void setArticuloAuxiliar(ArticuloAuxiliar articuloAuxiliar);
}
