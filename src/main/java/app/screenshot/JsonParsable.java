/*
 * Implementers fill their own fields from the one JSON object passed to parse.
 */
package app.screenshot;

import org.json.JSONObject;

/**
 * A value read from a JSON object of a server answer.
 */
public interface JsonParsable {

    void parse(JSONObject json);
}
