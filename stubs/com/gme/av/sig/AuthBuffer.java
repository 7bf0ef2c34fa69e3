/*
 * Stand-in for com.gme.av.sig.AuthBuffer, the GME voice SDK's helper that makes the signed ticket
 * a user needs to enter a room or use voice messages; the SDK can't be had here. The ticket is
 * "appId\nroomId\nopenId\n" followed by the HMAC-SHA256 of that text under the app key; the
 * stand-in engine (com.gme.TMG.ITMGContext) reads the three fields back.
 */
package com.gme.av.sig;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthBuffer {
    private static final AuthBuffer INSTANCE = new AuthBuffer();

    public static AuthBuffer getInstance() {
        return INSTANCE;
    }

    /** The ticket for openId in roomId of app appId, signed with key; null when it can't be signed. */
    public byte[] genAuthBuffer(int appId, String roomId, String openId, String key) {
        try {
            byte[] fields = (appId + "\n" + roomId + "\n" + openId + "\n").getBytes(StandardCharsets.UTF_8);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            ByteArrayOutputStream ticket = new ByteArrayOutputStream();
            ticket.write(fields);
            ticket.write(mac.doFinal(fields));
            return ticket.toByteArray();
        } catch (GeneralSecurityException | IllegalArgumentException | java.io.IOException e) {
            return null;
        }
    }
}
