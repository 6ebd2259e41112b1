/*
 * Wraps a BigInteger as a NumericValue that reports type code 1. Equality and hashing both defer
 * to the wrapped number, so two wrappers of equal values work interchangeably as map or set keys.
 */
package unnamed;

import java.math.BigInteger;

public class BigIntegerValue implements NumericValue {
    public final BigInteger value;

    public BigIntegerValue(final BigInteger value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public BigInteger getValue() {
        return value;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also admits subclasses, and a null argument fails this test and returns
        // false.
        if (!(o instanceof BigIntegerValue)) {
            return false;
        }
        final BigIntegerValue that = (BigIntegerValue) o;
        return value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
