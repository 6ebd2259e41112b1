/*
 * Turns JSON arrays into Integer[] values. Three input paths are handled: the binary format, where
 * the reader reports the element count up front; text, where elements are read until the closing
 * bracket and the buffer grows as needed; and an already-built collection, which is converted
 * element by element. The shared INSTANCE can be reused because the adapter holds no state.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.Function;

public final class IntegerArrayAdapter extends JsonReaders.JsonAdapter {
    public static final IntegerArrayAdapter INSTANCE = new IntegerArrayAdapter();

    @Override
    public Class getObjectClass() {
        return Integer[].class;
    }

    @Override
    public Object readBinaryObject(final JsonReader reader, final Type type, final Object fieldName, final long features) {
        // startArray gives the element count, or -1 for a null array, which becomes a null result.
        int i = reader.startArray();
        if (i == -1) {
            return null;
        }

        Integer[] values = new Integer[i];
        for (i = 0; i < values.length; ++i) {
            values[i] = reader.readInt32();
        }

        return values;
    }

    @Override
    public Object createInstance(final Collection input) {
        Integer[] output = new Integer[input.size()];

        int i = 0;
        for (Object item : input) {
            Integer value;
            if (item == null) {
                value = null;
            } else if (item instanceof Number) {
                // Numbers are narrowed with intValue, so 3.9 becomes 3 and large longs keep only
                // their low 32 bits.
                value = ((Number) item).intValue();
            } else {
                // Non-numeric items rely on a converter registered for their class; without one,
                // the whole conversion fails.
                Function typeConvert = AdapterRegistry.getInstance().getTypeConvert(item.getClass(), Integer.class);
                if (typeConvert == null) {
                    throw new JsonParseException("can not cast to Integer " + item.getClass());
                }
                value = (Integer) typeConvert.apply(item);
            }

            output[i++] = value;
        }

        return output;
    }

    @Override
    public Object readObject(final JsonReader reader2, final Type fieldType, final Object fieldName, final long features) {
        if (reader2.nextIfNull()) {
            return null;
        }

        if (reader2.nextIfMatch('[')) {
            Integer[] values = new Integer[16];

            int size;
            for (size = 0; !reader2.nextIfMatch(']'); ++size) {
                // Long arithmetic keeps size + 1 from overflowing. When full, capacity grows by
                // half: for example, at size 16 the array goes from 16 to 24 slots.
                if (size + 1L - values.length > 0) {
                    int newCapacity = values.length + (values.length >> 1);
                    if (newCapacity - (size + 1L) < 0) newCapacity = size + 1;
                    values = Arrays.copyOf(values, newCapacity);
                }
                values[size] = reader2.readInt32();
            }

            // Consumes one comma after the array, if present, so the enclosing reader is left at
            // the next element.
            reader2.nextIfMatch(',');

            // Trims the spare capacity, so an empty array "[]" yields a zero-length result.
            return Arrays.copyOf(values, size);
        }

        if (!reader2.isString()) {
            throw new JsonParseException(reader2.info("TODO"));
        }

        // Only an empty string is accepted in place of an array, and it reads as null.
        String str = reader2.readString();
        if (!str.isEmpty()) {
            throw new JsonParseException(reader2.info("not support input " + str));
        }

        return null;
    }
}
