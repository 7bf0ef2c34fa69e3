/*
 * Picks a compressor by code: 1 zip, 2 gzip, anything else null.
 */
package app.diagnostics;

public final class CompressorFactory {
    public static Compressor create(int type) {
        if (type == 1) return new ZipCompressor();
        if (type == 2) return new GzipCompressor();
        return null;
    }
}
