/*
 * Reads JSON numbers as Short values by reading a 32-bit integer and narrowing it, for both binary
 * and text input. A null integer gives a null result.
 */
package unnamed;

import java.lang.reflect.Type;

public final class ShortAdapter extends JsonReaders.JsonAdapter {
    public static final ShortAdapter INSTANCE = new ShortAdapter();

    static {
        MateUtils.hashString("S");
    }

    @Override
    public Class getObjectClass() {
        return Short.class;
    }


    @Override
    public Object readBinaryObject(final JsonReader reader, final Type fieldType, final Object fieldName, final long features) {
        final Integer value = reader.readInt32();
        if (value == null) {
            return null;
        }

        // shortValue keeps only the low 16 bits, so 70000 becomes 4464 rather than failing.
        return value.shortValue();
    }

    @Override
    public Object readObject(final JsonReader reader2, final Type fieldType, final Object fieldName, final long features) {
        final Integer intValue = reader2.readInt32();
        if (intValue == null) {
            return null;
        }
        return intValue.shortValue();
    }
}
