/*
 * Runs the system ping binary and reads its result: a URL is reduced to its host and put into a
 * ping command line. That command runs as a child process whose standard output is captured, and
 * the text is scanned for the loss percentage.
 */
package evrovia;

import com.calvero.common.utils.TaskExecutor;

import java.util.concurrent.Callable;

public class PingUtil {

    public static String extractHost(String url) {
        String host = null;
        try {
            java.net.URI uri = java.net.URI.create(url);
            host = uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }
        return host != null ? host : url;
    }

    public static String buildPingCommand(int count, int timeout, String host) {
        return "/system/bin/ping " +
                "-c " + count +
                " -w " + timeout +
                " " + host;
    }

    /**
     * Gives -1 for empty output or when "received," or "packet" is missing. From "4 received, 25%
     * packet loss" the slice between them is " 25% ", which parses as 25.0.
     */
    public static float parsePacketLoss(String output) {
        if (output == null || output.length() <= 0) {
            return -1;
        }
        int start;
        String lossTxt;
        float lossFloat = -1;
        try {
            start = output.indexOf("received,");
            String fromReceived = output.substring(start);
            int stop = fromReceived.indexOf("packet");
            lossTxt = fromReceived.substring(9, stop);
            lossFloat = Float.parseFloat(lossTxt.replace("%", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lossFloat;
    }

    public static String execCommand(final String command, final String lineSeparator) {
        StringBuilder result = new StringBuilder();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            if (process.getOutputStream() != null)
                process.getOutputStream().close();

            String stdout = TaskExecutor.getInstance().callWithTimeout(new StreamReaderTask(process.getInputStream(), lineSeparator), 5L);
            // Standard error is read only to drain it. The wait below then collects an exit code
            // that is also discarded.
            TaskExecutor.getInstance().callWithTimeout(new StreamReaderTask(process.getErrorStream(), lineSeparator), 5L);
            final Process fProcess = process;
            TaskExecutor.getInstance().callWithTimeout(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    fProcess.waitFor();
                    return "" + fProcess.exitValue();
                }
            }, 5L);
            return stdout;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // On an exception the process is still destroyed, and the empty builder yields an
            // empty string.
            if (process != null)
                process.destroy();
        }
        return result.toString();
    }


}
