/*
 * Runs ExampleSession through JUnitCore so that Robolectric's runner sets up the Android
 * environment. It prints each failure's stack trace to standard error and exits with 0 on success
 * and 1 otherwise.
 */
package example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The example host's start: runs {@link ExampleSession} under Robolectric, which reads commands
 * from standard input, one per line, and prints every callback and result.
 */
public class ExampleHost {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ExampleSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
