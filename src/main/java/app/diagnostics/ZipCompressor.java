/*
 * Compresses a byte array into a zip archive with one entry, in memory, and expands an archive
 * back to bytes.
 */
package app.diagnostics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipCompressor implements Compressor {
    @Override
    public final byte[] compress(byte[] input) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(baos);
        ZipEntry entry = new ZipEntry("zip");
        // Records the uncompressed size on the entry before it is written.
        entry.setSize(input.length);
        zos.putNextEntry(entry);
        zos.write(input);
        zos.closeEntry();
        // Closing writes the archive's central directory, so the bytes are taken only after it.
        zos.close();
        byte[] result = baos.toByteArray();
        baos.close();
        return result;
    }

    @Override
    public final byte[] decompress(byte[] input) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(input);
        ZipInputStream zis = new ZipInputStream(bais);
        // Stays null when the archive has no entries, and that null is returned.
        byte[] result = null;
        // Only the content of the last entry is kept.
        while (zis.getNextEntry() != null) {
            byte[] buffer = new byte[1024];
            int read;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // read returns -1 at the end of the current entry, not at the end of the archive.
            while ((read = zis.read(buffer, 0, 1024)) != -1) {
                baos.write(buffer, 0, read);
            }
            result = baos.toByteArray();
            baos.flush();
            baos.close();
        }
        zis.close();
        bais.close();
        return result;
    }
}
