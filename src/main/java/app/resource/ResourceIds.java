/*
 * Holds one Android resource id, set once in a static initializer.
 */
package app.resource;

public final class ResourceIds {

    static {
        resourceId = 2131230850;
    }

    // Android resource id
    public static final int resourceId;
}
