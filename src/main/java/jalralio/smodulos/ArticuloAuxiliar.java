/*
 * Holds an article with a price level and a decimals count. The price getters pass the article's
 * price and tax list to a Calculador with those decimals, and equality and hashing look only at
 * the artId.
 */
package jalralio.smodulos;

import java.math.BigDecimal;

import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.util.Calculador;

/**
 * Un artículo con el nivel de precio que se muestra (1 a 4) y sus precios con impuestos. Dos
 * auxiliares son iguales cuando son del mismo artículo.
 */
public class ArticuloAuxiliar {

    private final Articulo articulo;
    private final int precio;
    private final int dec;
    private final Calculador calc = new Calculador();

    public ArticuloAuxiliar(Articulo articulo, int precio, int dec) {
        this.articulo = articulo;
        this.precio = precio;
        this.dec = dec;
    }

    public Articulo getArticulo() {
        return articulo;
    }

    public BigDecimal getPrecioSel() {
        BigDecimal[] precios = {articulo.getPrecio1(), articulo.getPrecio2(), articulo.getPrecio3(), articulo.getPrecio4()};
        // precio picks precio1 to precio4, so it must be 1 to 4. Level 3 reads precio3, and 0 or 5
        // throws ArrayIndexOutOfBoundsException.
        return calc.conImpuestos(precios[precio - 1], articulo.getImpuestoList(), dec);
    }

    public BigDecimal getPrecioComCon() {
        return calc.conImpuestos(articulo.getPrecioCompra(), articulo.getImpuestoList(), dec);
    }

    public boolean isGravaImp() {
        return !articulo.getImpuestoList().isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        // An auxiliar whose article has no artId equals no auxiliar, itself included.
        return o instanceof ArticuloAuxiliar && articulo.getArtId() != null && articulo.getArtId().equals(((ArticuloAuxiliar) o).articulo.getArtId());
    }

    @Override
    public int hashCode() {
        // Articles without artId hash to 0; the others hash to their artId, matching equals.
        return articulo.getArtId() == null ? 0 : articulo.getArtId();
    }
}
