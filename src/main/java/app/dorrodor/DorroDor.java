/*
 * Keeps one public static FloatInstance reference that any code may replace.
 */
package app.dorrodor;

public class DorroDor {
    public static FloatInstance currentFloat;
}
