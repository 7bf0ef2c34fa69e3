/*
 * Stand-in for the Qiniu upload SDK's UpCompletionHandler (renamed, obfuscated: h_2, a = complete),
 * which can't be had here: told the key, the response info and the server's JSON answer (null when
 * there was none).
 */
package m2;

import org.json.JSONObject;

public interface h_2 {
    void a(String key, l2.f_2 info, JSONObject response);
}
