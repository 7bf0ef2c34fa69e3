/*
 * Round-trips a payload of mixed ASCII and UTF-8 through the compressors for codes 1 and 2, and
 * checks that code 3 gives null.
 */
package app.diagnostics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class CompressorFactoryTest {

    @Test
    public void zipAndGzipGiveTheInputBack() throws Exception {
        byte[] input = "stack stack stack 你好".getBytes(StandardCharsets.UTF_8);
        // A fresh instance decompresses, so the round trip can't depend on any state left in the
        // compressing instance.
        assertArrayEquals(input, CompressorFactory.create(1).decompress(CompressorFactory.create(1).compress(input)));
        assertArrayEquals(input, CompressorFactory.create(2).decompress(CompressorFactory.create(2).compress(input)));
        assertNull(CompressorFactory.create(3));
    }
}
