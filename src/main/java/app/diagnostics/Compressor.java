/*
 * Contract for turning a byte array into a compressed form and back.
 */
package app.diagnostics;

public interface Compressor {
    byte[] compress(byte[] input) throws Exception;

    byte[] decompress(byte[] input) throws Exception;
}
