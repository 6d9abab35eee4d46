package unnamed;

import java.math.BigDecimal;

/**
 * A JSON number kept as its text until a caller asks for a type.
 */
public final class JsonNumber extends Number {
    public final String text;

    public JsonNumber(String text) {
        this.text = text;
    }

    @Override
    public int intValue() {
        // Fractions and exponents are accepted. Out-of-range values keep only the low 32 bits, so
        // "1e10" gives 1410065408.
        return new BigDecimal(text).intValue();
    }

    @Override
    public long longValue() {
        return new BigDecimal(text).longValue();
    }

    @Override
    public float floatValue() {
        return (float) doubleValue();
    }

    @Override
    public double doubleValue() {
        // Text too large for a double gives Infinity.
        return Double.parseDouble(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
