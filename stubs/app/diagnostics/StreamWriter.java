/*
 * Stand-in for the writer of the tagged binary codec (a JCE/Tars-style library under a renamed
 * package) that PersistentStore stands on; the library can't be had here. Each value is written as
 * a header (its tag and type) and its bytes: primitives, String, byte[], and lists and maps of them.
 */
package app.diagnostics;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

public class StreamWriter {
    static final int BYTE = 0;
    static final int SHORT = 1;
    static final int INT = 2;
    static final int LONG = 3;
    static final int FLOAT = 4;
    static final int DOUBLE = 5;
    static final int STRING = 6;
    /**
     * From here the codes differ from Tars/JCE, where a map is 8 and a list 9, a byte array goes
     * as a simple list (13), and a boolean is written as a byte.
     */
    static final int MAP = 7;
    static final int LIST = 8;
    static final int BYTES = 9;
    static final int BOOLEAN = 10;
    static final int CHAR = 11;

    private ByteBuffer buffer = ByteBuffer.allocate(64);
    private String encoding = "UTF-8";

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * The written bytes run from 0 to the buffer's position.
     */
    public ByteBuffer getBuffer() {
        return buffer;
    }

    /**
     * Writes value under tag (0 to 255); list elements go under tag 0, map keys under 0 and map
     * values under 1.
     */
    public void write(Object value, int tag) {
        int type = typeOf(value);
        if (tag < 0 || tag > 255) {
            throw new IllegalArgumentException("tag out of range: " + tag);
        }
        if (tag < 15) {
            reserve(1).put((byte) (tag << 4 | type));
        } else {
            reserve(2).put((byte) (0xF0 | type)).put((byte) tag);
        }
        // Numbers go at full width and strings always with a four-byte length here; the Tars/JCE
        // writer shrinks a number to the smallest type that holds it (zero to the header alone)
        // and gives a string of up to 255 bytes a one-byte length.
        switch (type) {
            case BYTE:
                reserve(1).put((Byte) value);
                break;
            case SHORT:
                reserve(2).putShort((Short) value);
                break;
            case INT:
                reserve(4).putInt((Integer) value);
                break;
            case LONG:
                reserve(8).putLong((Long) value);
                break;
            case FLOAT:
                reserve(4).putFloat((Float) value);
                break;
            case DOUBLE:
                reserve(8).putDouble((Double) value);
                break;
            case BOOLEAN:
                reserve(1).put((byte) ((Boolean) value ? 1 : 0));
                break;
            case CHAR:
                reserve(2).putChar((Character) value);
                break;
            case STRING:
                writeBytes(((String) value).getBytes(Charset.forName(encoding)));
                break;
            case BYTES:
                writeBytes((byte[]) value);
                break;
            case LIST:
                List<?> list = (List<?>) value;
                reserve(4).putInt(list.size());
                for (Object element : list) {
                    write(element, 0);
                }
                break;
            default:
                Map<?, ?> map = (Map<?, ?>) value;
                reserve(4).putInt(map.size());
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    write(entry.getKey(), 0);
                    write(entry.getValue(), 1);
                }
                break;
        }
    }

    /**
     * The type code written for value; the reader compares it with the type of its default.
     */
    static int typeOf(Object value) {
        if (value instanceof Byte) return BYTE;
        if (value instanceof Short) return SHORT;
        if (value instanceof Integer) return INT;
        if (value instanceof Long) return LONG;
        if (value instanceof Float) return FLOAT;
        if (value instanceof Double) return DOUBLE;
        if (value instanceof Boolean) return BOOLEAN;
        if (value instanceof Character) return CHAR;
        if (value instanceof String) return STRING;
        if (value instanceof byte[]) return BYTES;
        if (value instanceof List) return LIST;
        if (value instanceof Map) return MAP;
        throw new IllegalArgumentException("can not write " + (value == null ? "null" : value.getClass().getName()));
    }

    private void writeBytes(byte[] bytes) {
        reserve(4 + bytes.length).putInt(bytes.length).put(bytes);
    }

    private ByteBuffer reserve(int length) {
        if (buffer.remaining() < length) {
            ByteBuffer larger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + length));
            buffer.flip();
            larger.put(buffer);
            buffer = larger;
        }
        return buffer;
    }
}
