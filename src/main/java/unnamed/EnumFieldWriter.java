/*
 * Writes an enum-valued field as its toString text, its ordinal or its name, chosen from the union
 * of this writer's feature bits and the JsonWriter's. The constructor hashes every constant's name
 * once, indexed by ordinal, for writeEnumWithHash to look up in the writer's name hash table. For
 * UTF-8 and UTF-16 output, the field prefix plus the quoted name is built once per constant and
 * cached in lazily allocated arrays, so later writes emit one raw copy. Binary output is handed to
 * writeEnumWithHash.
 */
package unnamed;

import java.util.Arrays;

public abstract class EnumFieldWriter
        extends FieldWriterBase {
    public final Enum[] enumConstants;
    public final long[] enumNameHashes;
    public volatile byte[][] byteNameCache;
    public volatile char[][] charNameCache;

    public EnumFieldWriter(String name, int ordinal, long features, String format, String label, Class<? extends Enum> fieldClass) {
        super(name, ordinal, features, format, label, fieldClass, fieldClass);

        // getEnumConstants returns constants in declaration order, so index i holds the constant
        // whose ordinal is i; the hashes and both caches are indexed by ordinal on that basis.
        enumConstants = fieldClass.getEnumConstants();


        enumNameHashes = new long[enumConstants.length];
        for (int i = 0; i < enumConstants.length; i++) {
            String itemName = enumConstants[i].name();
            long enumNameHash = StringHashes.hashString(itemName);
            enumNameHashes[i] = enumNameHash;
        }
    }

    public final void writeEnum(JsonWriter jsonWriter, Enum e) {
        // Ordinal output is the default and applies only when neither bit in this mask is set.
        long mask = JsonWriter.Feature.WriteEnumUsingToString.mask | JsonWriter.Feature.WriteEnumsUsingName.mask;

        long features = (this.features | jsonWriter.getFeatures());

        final boolean writeEnumUsingOrdinal = (features & mask) == 0;
        // toString wins when both bits are set; with only WriteEnumsUsingName set, this branch and
        // the ordinal branch are both skipped and name output follows.
        if ((features & JsonWriter.Feature.WriteEnumUsingToString.mask) != 0) {
            writeFieldName(jsonWriter);
            jsonWriter.writeString(e.toString());
            return;
        }

        if (writeEnumUsingOrdinal) {
            writeFieldName(jsonWriter);
            jsonWriter.writeInt32(e.ordinal());
            return;
        }

        // This path writes the cached bytes raw and never calls writeFieldName, so each cached
        // array carries the field prefix followed by the quoted name.
        if (jsonWriter.isUtf8()) {
            int ordinal = e.ordinal();

            byte[] utf8Bytes = null;

            // On the first write the cache is created empty, so the slot lookup is skipped and the
            // entry is always built.
            if (byteNameCache == null) {
                byteNameCache = new byte[enumConstants.length][];
            } else {
                utf8Bytes = byteNameCache[ordinal];
            }

            if (utf8Bytes == null) {
                String enumName = enumConstants[ordinal].name();
                // Length is prefix, name and two quotes; e.g. a 7-byte prefix and name "RED" give
                // 12 bytes, with quotes at 7 and 11 and the name at 8 to 10.
                utf8Bytes = Arrays.copyOf(nameWithColonUtf8, nameWithColonUtf8.length + enumName.length() + 2);
                utf8Bytes[nameWithColonUtf8.length] = '"';
                // This getBytes overload copies the low byte of each char of the name.
                enumName.getBytes(0, enumName.length(), utf8Bytes, nameWithColonUtf8.length + 1);
                utf8Bytes[utf8Bytes.length - 1] = '"';
                byteNameCache[ordinal] = utf8Bytes;
            }
            jsonWriter.writeRaw(utf8Bytes);
            return;
        }

        if (jsonWriter.isUtf16()) {
            int ordinal = e.ordinal();
            char[] utf16Bytes = null;

            if (charNameCache == null) {
                charNameCache = new char[enumConstants.length][];
            } else {
                utf16Bytes = charNameCache[ordinal];
            }

            if (utf16Bytes == null) {
                String enumName = enumConstants[ordinal].name();
                // Same layout as the UTF-8 entry, in chars, with the name copied by getChars.
                utf16Bytes = Arrays.copyOf(nameWithColonUtf16, nameWithColonUtf16.length + enumName.length() + 2);
                utf16Bytes[nameWithColonUtf16.length] = '"';
                enumName.getChars(0, enumName.length(), utf16Bytes, nameWithColonUtf16.length + 1);
                utf16Bytes[utf16Bytes.length - 1] = '"';
                charNameCache[ordinal] = utf16Bytes;
            }

            jsonWriter.writeRawChars(utf16Bytes);
            return;
        }

        // Reaching here means name output was chosen, so writeEnumWithHash sees the same flags,
        // skips its table lookup and ends at its plain name write.
        if (jsonWriter.isBinaryFormat()) {
            writeEnumWithHash(jsonWriter, e);
            return;
        }

        // Any other writer gets the field name and then the name through writeString, which does
        // the quoting.
        writeFieldName(jsonWriter);

        jsonWriter.writeString(e.name());
    }

    public final void writeEnumWithHash(JsonWriter jsonWriter, Enum e) {
        // A null value writes nothing, not even the field name.
        if (e == null) {
            return;
        }

        long mask = JsonWriter.Feature.WriteEnumUsingToString.mask | JsonWriter.Feature.WriteEnumsUsingName.mask;

        long features = this.features | jsonWriter.getFeatures();
        boolean writeEnumUsingOrdinal = (features & mask) == 0;
        boolean writeEnumUsingToString = (features & JsonWriter.Feature.WriteEnumUsingToString.mask) != 0;

        int ordinal = e.ordinal();
        NameHashTable symbolTable = jsonWriter.getNameHashTable();
        // Only in ordinal mode is the name hash looked up; a hit writes the marker byte 'y' and
        // then the negated table index (index 5 is written as -5), and a miss falls through to
        // plain ordinal output.
        if (symbolTable != null) {
            if (writeEnumUsingOrdinal && !writeEnumUsingToString) {
                int enumNameHashIndex = symbolTable.indexOf(enumNameHashes[ordinal]);

                if (enumNameHashIndex >= 0) {
                    writeFieldName(jsonWriter);
                    jsonWriter.writeRawByte((byte) 'y');
                    jsonWriter.writeInt32(-enumNameHashIndex);
                    return;
                }
            }
        }

        if (writeEnumUsingToString) {
            writeFieldName(jsonWriter);
            jsonWriter.writeString(e.toString());
            return;
        }

        if (writeEnumUsingOrdinal) {
            writeFieldName(jsonWriter);
            jsonWriter.writeInt32(e.ordinal());
            return;
        }

        writeFieldName(jsonWriter);

        jsonWriter.writeString(e.name());
    }
}
