/*
 * Base for services; one static auth type, 0 until setAuthType is called, is shared by every
 * subclass.
 */
package service;

import com.calvero.common.okhttp.BaseModel;

public class ServiceBase extends BaseModel {
    private static int authType;

    protected static int getAuthType() {
        return authType;
    }

    public static void setAuthType(int type) {
        authType = type;
    }
}
