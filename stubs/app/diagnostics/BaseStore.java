/*
 * Stand-in for the attribute store of the tagged binary codec (a JCE/Tars-style library under a
 * renamed package) that PersistentStore extends; the library can't be had here. Each value is kept
 * encoded under tag 0, filed under its key and its class name.
 */
package app.diagnostics;

import java.util.HashMap;

public class BaseStore {
    protected String encoding = "UTF-8";
    protected HashMap<String, HashMap<String, byte[]>> typedValues = new HashMap<String, HashMap<String, byte[]>>();

    public <T> void put(String key, T value) {
        StreamWriter writer = new StreamWriter();
        writer.setEncoding(this.encoding);
        writer.write(value, 0);
        HashMap<String, byte[]> typed = new HashMap<String, byte[]>();
        typed.put(value.getClass().getName(), PayloadWrapper.toBytes(writer.getBuffer()));
        this.typedValues.put(key, typed);
    }
}
