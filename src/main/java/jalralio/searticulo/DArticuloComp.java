package jalralio.searticulo;

/**
 * Editor de los artículos compatibles. PPaquetes solo declara un campo de este tipo; nada lo abre.
 */
public class DArticuloComp {
}
