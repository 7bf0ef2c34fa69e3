/*
 * Reads the connectivity and telephony system services to describe the network: whether a
 * connection is up, its type name, and the registered operator's code, name, country and roaming
 * state. Every method accepts a null context and then reports no network or an empty value.
 */
package com.calvero.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The device's network state and mobile operator, for requests and the network report.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE", ... (the active network's type name), or "NONE".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Locale.US keeps upper-casing stable on devices whose language changes letter cases, such
        // as Turkish with its dotted 'i'.
        return info.getTypeName() == null ? "UNKNOWN" : info.getTypeName().toUpperCase(java.util.Locale.US);
    }

    public static boolean hasNetOperator(Context context) {
        // True only when the operator code is non-empty, which needs a registered mobile network.
        return !TextUtils.isEmpty(getNetworkOperator(context));
    }

    public static boolean isRoaming(Context context) {
        TelephonyManager tm = telephony(context);
        return tm != null && tm.isNetworkRoaming();
    }

    /**
     * MCC+MNC of the registered operator, or "".
     */
    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = telephony(context);
        // The code joins a 3-digit country code with a 2- or 3-digit network code, for example
        // '310260'.
        return tm == null || tm.getNetworkOperator() == null ? "" : tm.getNetworkOperator();
    }

    public static String getNetOperatorName(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * ISO country code of the registered operator, or "".
     */
    public static String getNetOperatorCountry(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null || tm.getNetworkCountryIso() == null ? "" : tm.getNetworkCountryIso();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo gives null, which the callers treat as no
        // connection.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static TelephonyManager telephony(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
