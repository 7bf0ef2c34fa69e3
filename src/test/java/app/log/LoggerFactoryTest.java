/*
 * Checks that a LogSink from LoggerFactory writes through the java.util.logging Logger of the same
 * name. A capturing handler on that logger collects the records, and the test expects exactly one
 * FINE record whose message has the tag as a prefix and the argument filled in.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class LoggerFactoryTest {

    @Test
    public void sinkLogsThroughTheJulLoggerOfItsName() {
        List<LogRecord> records = new ArrayList<>();
        Logger jul = Logger.getLogger("test.sink");
        // Level.ALL keeps the FINE record from being filtered out, and without parent handlers the
        // list holds only what the sink sent.
        jul.setLevel(Level.ALL);
        jul.setUseParentHandlers(false);
        jul.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });

        LogSink sink = LoggerFactory.getLogger("test.sink", null);
        sink.setTag("net");
        sink.debugWithArgs("Caller", "call", "took {0} ms", new Object[]{12});

        assertEquals(1, records.size());
        assertEquals(Level.FINE, records.get(0).getLevel());
        assertEquals("test.sink", records.get(0).getLoggerName());
        assertEquals("net: took 12 ms", records.get(0).getMessage());
    }
}
