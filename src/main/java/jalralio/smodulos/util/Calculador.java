/*
 * Computes prices with taxes added.
 */
package jalralio.smodulos.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import jalralio.smodulos.jpa.Impuesto;

/**
 * Aritmética de precios.
 */
public class Calculador {

    private static final BigDecimal CIEN = new BigDecimal(100);

    /**
     * El monto más la suma de las tasas de los impuestos, redondeado a dec decimales.
     */
    public BigDecimal conImpuestos(BigDecimal monto, List<Impuesto> impuestos, int dec) {
        BigDecimal tasa = BigDecimal.ZERO;
        for (Impuesto i : impuestos) {
            tasa = tasa.add(i.getTasa());
        }
        // Example: monto 100 with rates 16 and 0 gives 100 + 1600/100 = 116, which scales to
        // 116.00 with dec 2. Dividing by 100 always ends exactly, and an empty list only rescales
        // the amount.
        return monto.add(monto.multiply(tasa).divide(CIEN)).setScale(dec, RoundingMode.HALF_UP);
    }
}
