/*
 * Computes 64-bit string hashes: start from a fixed seed and, for each char, xor it in and
 * multiply by a fixed constant, with the product wrapping on overflow. An empty string returns the
 * seed. hashString hashes every char, while hashNormalized drops lone separators and lowercases
 * ASCII letters first, so differently styled names can hash equal.
 */
package unnamed;

public class StringHashes {
    public static long hashString(String s) {
        long h = 0xcbf29ce484222325L;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            h ^= c;
            h *= 0x100000001b3L;
        }

        return h;
    }

    /**
     * "User_Name" and "username" hash the same; "a__b" hashes as "a_b", because the first '_' is
     * kept for its twin and the second is dropped; a final '_' is kept.
     */
    public static long hashNormalized(String s) {
        long h = 0xcbf29ce484222325L;
        for (int i = 0; i < s.length(); ++i) {
            int ch = (int) s.charAt(i);

            // 单个 '_' 或 '-' 不参与计算，除非其后是引号或相同字符
            if ((ch == '_' || ch == '-') && i + 1 < s.length()) {
                char next = s.charAt(i+1);
                if (next != '"'
                        && next != '\''
                        && next != ch) {
                    continue;
                }
            }

            // 字母小写转换
            if (ch >= 'A' && ch <= 'Z') {
                ch = (char) (ch + 32);
            }

            h ^= ch;
            h *= 0x100000001b3L;
        }

        return h;
    }
}
