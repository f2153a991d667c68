/*
 * Contract for a panel that shows a Paginado and selects its pages.
 */
package jalralio.smodulos.util;

/**
 * Un panel que muestra los resultados de un Paginado.
 */
public interface IPanelPaginado {

    void setPaginaSeleccionada(int pag);

    Paginado getPaginado();
}
