/*
 * Stand-in for the buffer helper of the tagged binary codec (a JCE/Tars-style library under a
 * renamed package) that PersistentStore stands on; the library can't be had here.
 */
package app.diagnostics;

import java.nio.ByteBuffer;

public class PayloadWrapper {

    /**
     * The bytes written so far: from 0 to the buffer's position.
     */
    public static byte[] toBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.position()];
        System.arraycopy(buffer.array(), buffer.arrayOffset(), bytes, 0, bytes.length);
        return bytes;
    }
}
