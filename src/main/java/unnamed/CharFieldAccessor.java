/*
 * Serializes one char-typed bean property to JSON by calling its getter through reflection and
 * casting the result to Character. writeValue emits the member's name and value together, while
 * writeField emits only the value.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Writes a char property whose value is read through a getter method.
 */
public final class CharFieldAccessor<T> extends FieldWriterBase<T> {

    public final Method getter;

    public CharFieldAccessor(String fieldName, int ordinal, long features, String format, String label, Method getter,
                                    Class fieldClass) {
        // The field class is passed for both type arguments of the base constructor.
        super(fieldName, ordinal, features, format, label, fieldClass, fieldClass);

        this.getter = getter;
    }

    @Override
    public boolean writeValue(JsonWriter jsonWriter, T object) {
        Character value = (Character) invokeGetter(object);
        // A null result returns false before the name is written, so the member is left out
        // entirely instead of appearing as null.
        if (value == null) {
            return false;
        }

        writeFieldName(jsonWriter);

        jsonWriter.writeChar(value.charValue());
        return true;
    }

    @Override
    public Object invokeGetter(T object) {
        try {
            return getter.invoke(object);
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            throw new JsonParseException("invoke getter method error, " + fieldName, e);
        }
    }

    @Override
    public Method getMethod() {
        return getter;
    }

    @Override
    public void writeField(JsonWriter jsonWriter, T object) {
        Character value = (Character) invokeGetter(object);
        // Unlike writeValue, null is written here as a JSON null, because no name was written that
        // could be skipped.
        if (value == null) {
            jsonWriter.writeNull();
            return;
        }

        jsonWriter.writeChar(value.charValue());
    }
}
