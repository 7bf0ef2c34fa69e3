/*
 * Stand-in for the traceroute library's result, which can't be had here: the trace's hop lines
 * as one text.
 */
package trace;

public class TraceRouteResult {
    private final String result;

    public TraceRouteResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
