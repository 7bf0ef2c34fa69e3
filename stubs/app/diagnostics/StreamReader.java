/*
 * Stand-in for the reader of the tagged binary codec (a JCE/Tars-style library under a renamed
 * package) that PersistentStore stands on; the library can't be had here. It reads what
 * StreamWriter writes.
 */
package app.diagnostics;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StreamReader {
    private ByteBuffer buffer = ByteBuffer.allocate(0);
    private String encoding = "UTF-8";

    public void wrap(byte[] bytes) {
        this.buffer = ByteBuffer.wrap(bytes);
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Reads on from the current position to the field of the given tag, skipping others. A
     * non-null def must have the field's type. A missing field throws when required, else gives def.
     */
    public Object read(Object def, int tag, boolean required) {
        // Scans the rest of the buffer for the tag and consumes every other field on the way, so a
        // missing tag leaves the buffer at its end; JCE and Tars readers instead stop before the
        // first field with a higher tag and leave it to be read.
        while (buffer.hasRemaining()) {
            int header = buffer.get() & 0xFF;
            int type = header & 0x0F;
            int fieldTag = header >>> 4 == 15 ? buffer.get() & 0xFF : header >>> 4;
            if (fieldTag != tag) {
                readValue(type);
                continue;
            }
            if (def != null && StreamWriter.typeOf(def) != type) {
                throw new IllegalStateException("type mismatch at tag " + tag + ": " + type);
            }
            return readValue(type);
        }
        if (required) {
            throw new IllegalStateException("required field missing, tag " + tag);
        }
        return def;
    }

    private Object readValue(int type) {
        switch (type) {
            case StreamWriter.BYTE:
                return buffer.get();
            case StreamWriter.SHORT:
                return buffer.getShort();
            case StreamWriter.INT:
                return buffer.getInt();
            case StreamWriter.LONG:
                return buffer.getLong();
            case StreamWriter.FLOAT:
                return buffer.getFloat();
            case StreamWriter.DOUBLE:
                return buffer.getDouble();
            case StreamWriter.BOOLEAN:
                return buffer.get() != 0;
            case StreamWriter.CHAR:
                return buffer.getChar();
            case StreamWriter.STRING:
                return new String(readBytes(), Charset.forName(encoding));
            case StreamWriter.BYTES:
                return readBytes();
            case StreamWriter.LIST:
                int size = buffer.getInt();
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    list.add(read(null, 0, true));
                }
                return list;
            case StreamWriter.MAP:
                int count = buffer.getInt();
                Map<Object, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < count; i++) {
                    Object key = read(null, 0, true);
                    map.put(key, read(null, 1, true));
                }
                return map;
            default:
                throw new IllegalStateException("unknown type " + type);
        }
    }

    private byte[] readBytes() {
        byte[] bytes = new byte[buffer.getInt()];
        buffer.get(bytes);
        return bytes;
    }
}
