/*
 * Hashes a mix of byte arrays, strings and other objects with one MessageDigest and returns the
 * digest as lowercase hex. digest feeds the values into the digest in argument order, then hands
 * the resulting bytes to toHex, which uses encode to write two characters per byte.
 */
package app.screenshot;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HexDigest {

    /**
     * 生成信息摘要算法
     */
    public static String digest(String digestName, Object... values) {
        if (values != null) {
            try {
                // A null or empty name falls back to SHA-256; an unknown name throws
                // NoSuchAlgorithmException, which is caught so the method returns null.
                MessageDigest digest = MessageDigest.getInstance((digestName == null || digestName.length() == 0)
                        ? "SHA-256" : digestName);
                for (Object value : values) {
                    if (value instanceof byte[]) {
                        byte[] bytes = (byte[]) value;
                        digest.update(bytes);
                    } else if (value instanceof String) {
                        // getBytes() uses the platform default charset, so a string with non-ASCII
                        // characters hashes according to that charset.
                        byte[] bytes = ((String) value).getBytes();
                        digest.update(bytes);
                    } else if (value != null) {
                        byte[] bytes = String.valueOf(value).getBytes();
                        digest.update(bytes);
                    }
                }
                return toHex(digest.digest());
            } catch (NoSuchAlgorithmException e) {
            }
        }
        return null;
    }

    protected static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();

    protected static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] binary) {
        return encode(binary, HEX_LOWER);
    }

    private static String encode(byte[] binary, char[] hexes) {
        // The output is always twice the input length, two characters per byte.
        char[] result = new char[binary.length + binary.length];
        int index = 0;
        for (int i = 0; i < binary.length; i++) {
            int b = binary[i];
            // The masks keep a sign-extended byte from giving a negative index: 0xAB arrives as
            // -85, & 0xF0 gives 0xA0, and shifting gives 10 ('a'); & 0xF gives 11 ('b').
            result[index++] = hexes[(b & 0xF0) >> 4];
            result[index++] = hexes[b & 0xF];
        }
        return new String(result);
    }
}
