/*
 * Encodes and decodes standard Base64 with the A–Z, a–z, 0–9, '+', '/' alphabet and '=' padding,
 * using two lookup tables filled once in the static block. decode first compacts out spaces, tabs,
 * CR and LF, then requires a length that is a multiple of four. It returns null for null input, a
 * bad length, a character outside the alphabet, misplaced padding, or a padded tail whose unused
 * bits are non-zero. encode returns null for null input, "" for an empty array, and otherwise pads
 * its output to a multiple of four characters.
 */
package com.calvero.common.utils;

public class Base642
{
    /**
     * Indexed by character code; -1 marks characters outside the alphabet, including '='.
     */
    private static final byte[] decodeTable = new byte[128];
    private static final char[] encodeTable = new char[64];

    static
    {
        for (int i = 0; i < 128; i++)
        {
            decodeTable[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--)
        {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--)
        {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--)
        {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        for (int i = 0; i <= 25; i++)
        {
            encodeTable[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++)
        {
            encodeTable[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++)
        {
            encodeTable[i] = (char) ('0' + j);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    private static boolean isBase64Char(char c)
    {
        // The c < 128 test keeps non-ASCII characters from indexing past the 128-entry table.
        return (c < 128) && (decodeTable[c] != -1);
    }

    private static boolean isPadding(char c)
    {
        return c == '=';
    }

    private static boolean isWhitespace(char c)
    {
        return (c == ' ') || (c == '\r') || (c == '\n') || (c == '\t');
    }

    /**
     * 原地去掉空白字符，返回剩余的长度
     */
    private static int removeWhitespace(char[] chars)
    {
        if (chars == null)
        {
            return 0;
        }
        int length = chars.length;
        int count = 0;
        // Kept characters are shifted left over the gaps; slots past the returned count keep stale
        // data and must be ignored.
        for (int i = 0; i < length; i++)
        {
            if (!isWhitespace(chars[i]))
            {
                chars[count] = chars[i];
                count++;
            }
        }
        return count;
    }

    public static byte[] decode(String data)
    {
        if (data == null)
        {
            return null;
        }
        char[] chars = data.toCharArray();
        int length = removeWhitespace(chars);
        if (length % 4 != 0)
        {
            return null;
        }
        int groupCount = length / 4;
        if (groupCount == 0)
        {
            // Empty or whitespace-only input decodes to an empty array.
            return new byte[0];
        }
        // Sized as if the last group were full; padded tails are copied into shorter arrays below.
        byte[] decoded = new byte[groupCount * 3];
        int group = 0;
        int charIndex = 0;
        int byteIndex = 0;
        // Every group but the last must hold four data characters, each group producing three
        // bytes.
        for (; group < groupCount - 1; group++)
        {
            char c1 = chars[charIndex++];
            if (!isBase64Char(c1))
            {
                return null;
            }
            char c2 = chars[charIndex++];
            if (!isBase64Char(c2))
            {
                return null;
            }
            char c3 = chars[charIndex++];
            if (!isBase64Char(c3))
            {
                return null;
            }
            char c4 = chars[charIndex++];
            if (!isBase64Char(c4))
            {
                return null;
            }
            byte v1 = decodeTable[c1];
            byte v2 = decodeTable[c2];
            byte v3 = decodeTable[c3];
            byte v4 = decodeTable[c4];
            decoded[byteIndex++] = (byte) (v1 << 2 | v2 >> 4);
            // Shift binds tighter than &, so this is (v2 & 0xF) << 4 | ((v3 >> 2) & 0xF).
            decoded[byteIndex++] = (byte) ((v2 & 0xF) << 4 | v3 >> 2 & 0xF);
            decoded[byteIndex++] = (byte) (v3 << 6 | v4);
        }

        // 最后一组可能带有填充字符
        char c1 = chars[charIndex++];
        if (!isBase64Char(c1))
        {
            return null;
        }
        char c2 = chars[charIndex++];
        if (!isBase64Char(c2))
        {
            return null;
        }
        byte v1 = decodeTable[c1];
        byte v2 = decodeTable[c2];
        // Both reads stay in range because the length is a multiple of four.
        char c3 = chars[charIndex];
        char c4 = chars[charIndex + 1];
        if (isBase64Char(c3) && isBase64Char(c4))
        {
            byte v3 = decodeTable[c3];
            byte v4 = decodeTable[c4];
            decoded[byteIndex] = (byte) (v1 << 2 | v2 >> 4);
            decoded[byteIndex + 1] = (byte) ((v2 & 0xF) << 4 | v3 >> 2 & 0xF);
            decoded[byteIndex + 2] = (byte) (v4 | v3 << 6);
            return decoded;
        }
        if (isPadding(c3) && isPadding(c4))
        {
            // With one output byte only the top two bits of v2 are used, so its low four bits must
            // be zero; e.g. "TQ==" has v1 = 19 and v2 = 16, giving 19 << 2 | 1 = 77.
            if ((v2 & 0xF) != 0)
            {
                return null;
            }
            int copyLength = group * 3;
            byte[] oneByteTail = new byte[copyLength + 1];
            System.arraycopy(decoded, 0, oneByteTail, 0, copyLength);
            // byteIndex equals group * 3 here, the index just past the copied full groups.
            oneByteTail[byteIndex] = (byte) (v1 << 2 | v2 >> 4);
            return oneByteTail;
        }
        // Stays null for any other tail, such as a data character after a single '='.
        byte[] result = null;
        if (isBase64Char(c3) && isPadding(c4))
        {
            byte v3 = decodeTable[c3];
            if ((v3 & 0x3) != 0)
            {
                return null;
            }
            int copyLength = group * 3;
            result = new byte[copyLength + 2];
            System.arraycopy(decoded, 0, result, 0, copyLength);
            result[byteIndex] = (byte) (v1 << 2 | v2 >> 4);
            result[byteIndex + 1] = (byte) (v3 >> 2 & 0xF | (v2 & 0xF) << 4);
        }
        return result;
    }

    public static String encode(byte[] data)
    {
        if (data == null)
        {
            return null;
        }
        int bitCount = data.length * 8;
        if (bitCount == 0)
        {
            return "";
        }
        int remainderBits = bitCount % 24;
        int tripletCount = bitCount / 24;
        // One group of four characters per three bytes, rounded up; e.g. four bytes give 32 bits,
        // one full triplet plus 8 remainder bits, so eight characters.
        char[] encoded = new char[(remainderBits != 0 ? tripletCount + 1 : tripletCount) * 4];
        int byteIndex = 0;
        int charIndex = 0;

        // 负数右移后用异或去掉符号扩展出的高位
        for (int i = 0; i < tripletCount; i++)
        {
            byte b1 = data[byteIndex++];
            byte b2 = data[byteIndex++];
            byte b3 = data[byteIndex++];
            byte low2 = (byte) (b2 & 0xF);
            byte low1 = (byte) (b1 & 0x3);
            // Trace for b1 = -1 (0xFF): b1 >> 2 is -1, and xor with 0xC0 leaves low byte 0x3F,
            // which is 63, the unsigned top six bits.
            byte high1 = (byte) ((b1 & ~0x7F) == 0 ? b1 >> 2 : b1 >> 2 ^ 0xC0);
            byte high2 = (byte) ((b2 & ~0x7F) == 0 ? b2 >> 4 : b2 >> 4 ^ 0xF0);
            byte high3 = (byte) ((b3 & ~0x7F) == 0 ? b3 >> 6 : b3 >> 6 ^ 0xFC);
            // For "Man" (0x4D, 0x61, 0x6E) the four indices are 19, 22, 5 and 46, giving "TWFu".
            encoded[charIndex++] = encodeTable[high1];
            encoded[charIndex++] = encodeTable[low1 << 4 | high2];
            encoded[charIndex++] = encodeTable[low2 << 2 | high3];
            encoded[charIndex++] = encodeTable[b3 & 0x3F];
        }

        if (remainderBits == 8)
        {
            byte b1 = data[byteIndex];
            byte low1 = (byte) (b1 & 0x3);
            byte high1 = (byte) ((b1 & ~0x7F) == 0 ? b1 >> 2 : b1 >> 2 ^ 0xC0);
            encoded[charIndex++] = encodeTable[high1];
            // A single leftover byte gives two characters, the second holding its low two bits
            // shifted up, followed by two '='.
            encoded[charIndex++] = encodeTable[low1 << 4];
            encoded[charIndex] = '=';
            encoded[charIndex + 1] = '=';
        }
        else if (remainderBits == 16)
        {
            byte b1 = data[byteIndex];
            byte b2 = data[byteIndex + 1];
            byte low2 = (byte) (b2 & 0xF);
            byte low1 = (byte) (b1 & 0x3);
            byte high1 = (byte) ((b1 & ~0x7F) == 0 ? b1 >> 2 : b1 >> 2 ^ 0xC0);
            byte high2 = (byte) ((b2 & ~0x7F) == 0 ? b2 >> 4 : b2 >> 4 ^ 0xF0);
            encoded[charIndex++] = encodeTable[high1];
            encoded[charIndex++] = encodeTable[high2 | low1 << 4];
            encoded[charIndex] = encodeTable[low2 << 2];
            encoded[charIndex + 1] = '=';
        }

        return new String(encoded);
    }
}
