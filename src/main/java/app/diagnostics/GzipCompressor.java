/*
 * Compresses and expands byte arrays entirely in memory using the gzip stream format.
 */
package app.diagnostics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipCompressor implements Compressor {
    @Override
    public final byte[] compress(byte[] input) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gos = new GZIPOutputStream(baos);
        gos.write(input);
        // finish writes the remaining deflated data and the gzip trailer, so the bytes copied out
        // below form a complete stream.
        gos.finish();
        gos.close();
        byte[] result = baos.toByteArray();
        baos.close();
        return result;
    }

    @Override
    public final byte[] decompress(byte[] input) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(input);
        // The constructor reads the gzip header at once, so input that is not gzip fails here
        // before any data is copied.
        GZIPInputStream gis = new GZIPInputStream(bais);
        byte[] buffer = new byte[1024];
        int read;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks until read returns -1 at the end of the data.
        while ((read = gis.read(buffer, 0, 1024)) != -1) {
            baos.write(buffer, 0, read);
        }
        byte[] result = baos.toByteArray();
        baos.flush();
        baos.close();
        gis.close();
        bais.close();
        return result;
    }
}
