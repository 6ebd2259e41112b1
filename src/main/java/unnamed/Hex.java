/*
 * Static hex encoding and decoding built on one shared HexCodec. Each method has the codec write
 * into a fresh in-memory stream and returns its bytes. Any exception from the codec is rethrown as
 * an unchecked HexDecodeException or HexEncodeException, with the original as the cause.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class Hex {
public static final HexCodec codec = new HexCodecImpl();

/**
     * Decodes the hex characters in the given string into bytes.
     *
     * @param  data 十六进制字符串
     *
     * @return 解码后的字节
     */
    public static byte[] decode(String data) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            codec.decode(data, stream);
        } catch (Exception e) {
            throw new HexDecodeException("exception decoding Hex string: " + e.getMessage(), e);
        }
        return stream.toByteArray();
    }

/**
     * Encodes the bytes provided as an array of hex characters.
     *
     * @param  bytes 需要编码的字节
     *
     * @return 十六进制字节数组
     */
    public static byte[] encode(final byte[] bytes) {
        // Covers the whole array; a null array fails here with a NullPointerException before the
        // codec is reached.
        return encodeRange(bytes, 0, bytes.length);
    }

/**
     * Encodes the bytes provided as an array of hex characters.
     *
     * @param  bytes 需要编码的字节
     * @param offset The array offset to start encoding from
     * @param len The number of bytes to encode
     *
     * @return 十六进制字节数组
     *
     * @throws HexEncodeException if encoding fails
     */
    public static byte[] encodeRange(final byte[] bytes, final int offset, final int len) {
        // A new stream per call keeps concurrent calls from sharing output; only the static codec
        // is shared.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            codec.encode(bytes, offset, len, stream);
        } catch (Exception e) {
            throw new HexEncodeException("exception encoding Hex string: " + e.getMessage(), e);
        }
        return stream.toByteArray();
    }
}
