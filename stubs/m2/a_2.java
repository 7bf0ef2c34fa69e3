/*
 * Stand-in for the Qiniu upload SDK's Configuration (renamed, obfuscated: a_2, its Builder b_2
 * with m = build), which can't be had here. The upload host is the stand-in server's upload path
 * below the community base (setting BlocApi), not a Qiniu zone.
 */
package m2;

import org.jar.bloc.api.ApiConfig;

public final class a_2 {
    /** Where files are posted. */
    final String upHost;

    private a_2(String upHost) {
        this.upHost = upHost;
    }

    public static final class b_2 {
        /** build */
        public a_2 m() {
            return new a_2(ApiConfig.getBaseUrl() + "upload");
        }
    }
}
