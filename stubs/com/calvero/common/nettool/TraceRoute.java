/*
 * Stand-in for the traceroute library (a renamed third-party one), which can't be had here. It
 * traces with the machine's own ping: one echo per TTL from 1 up, each hop being the address that
 * answered (or "*"), until the host itself answers. Without a ping program, or when the host
 * can't be resolved, the callback gets onFailed.
 */
package com.calvero.common.nettool;

import com.calvero.client.nettool.TraceRouteCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import trace.TraceRouteResult;

public final class TraceRoute {
    public static final TraceRoute INSTANCE = new TraceRoute();

    /** Code of a trace that could not run: no ping program, an unknown host, or an interrupt. */
    public static final int CODE_FAILED = -1;
    private static final int MAX_HOPS = 30;
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([^\\s:()]+)");

    private TraceRoute() {
    }

    /** Traces the host on a thread of its own when async, else on the caller's. */
    public void traceRoute(String host, boolean async, TraceRouteCallback callback) {
        if (async) {
            Thread thread = new Thread(() -> trace(host, callback), "traceroute-" + host);
            thread.setDaemon(true);
            thread.start();
        } else {
            trace(host, callback);
        }
    }

    private void trace(String host, TraceRouteCallback callback) {
        StringBuilder result = new StringBuilder();
        try {
            for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
                Process process = new ProcessBuilder("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), host)
                        .redirectErrorStream(true).start();
                StringBuilder output = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        output.append(line).append('\n');
                    }
                }
                int exit = process.waitFor();
                String text = output.toString();
                // ping exits with 2 (or more) when it can't send at all, e.g. for an unknown host.
                if (exit > 1) {
                    callback.onFailed(CODE_FAILED, text.trim());
                    return;
                }
                boolean reached = exit == 0 && !text.contains("exceeded");
                Matcher from = FROM.matcher(text);
                String hop = ttl + "\t" + (from.find() ? from.group(1) : "*");
                result.append(hop).append('\n');
                callback.onUpdate(hop);
                if (reached) {
                    break;
                }
            }
            callback.onSuccess(new TraceRouteResult(result.toString()));
        } catch (InterruptedException e) {
            callback.onFailed(CODE_FAILED, "interrupted");
        } catch (Exception e) {
            callback.onFailed(CODE_FAILED, String.valueOf(e.getMessage()));
        }
    }
}
