/*
 * Reads a JSON number or null into an OptionalDouble, with null mapped to OptionalDouble.empty();
 * read and readTyped behave identically, both going through readNullableDouble.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.OptionalDouble;

public class OptionalDoubleAdapter
        extends ValueReaders.JsonAdapter
{
    public static final OptionalDoubleAdapter INSTANCE = new OptionalDoubleAdapter();

    @Override
    public Class getValueClass() {
        return OptionalDouble.class;
    }

    @Override
    public Object readTyped(JsonReader reader, Type fieldType, Object fieldName, long features) {
        // The null check comes before OptionalDouble.of, which unboxes the Double.
        Double v = reader.readNullableDouble();
        if (v == null) {
            return OptionalDouble.empty();
        }
        return OptionalDouble.of(v);
    }

    @Override
    public Object read(JsonReader reader, Type fieldType, Object fieldName, long features) {
        Double v = reader.readNullableDouble();
        if (v == null) {
            return OptionalDouble.empty();
        }
        return OptionalDouble.of(v);
    }
}
