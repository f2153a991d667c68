package jalralio.searticulo;

/**
 * Editor de los tags de un artículo. PPaquetes solo declara un campo de este tipo; nada lo abre.
 */
public class DTagsArticulo {
}
