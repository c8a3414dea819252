/*
 * Holds process-wide state in static fields: the web entry address, the current login values and
 * the active web activity. setLogin and clearLogin write all four login fields together.
 */
package com.veltetec.gasno1;

import com.veltetec.gasno1.activity.BaseWebActivity;

public class GasnoConfig {

    public static String baseUrl = "https://m4.fuelservice.example/hb2/index.do";
    /**
     * Built once when the class loads, so later changes to baseUrl leave it unchanged.
     */
    public static final String appUrl = baseUrl + "?appType=VELTETEC";

    public static String loginId;
    public static String loginPassword;
    public static String loginToken;
    public static boolean loggedIn;

    public static BaseWebActivity webActivity;

    public static void clearLogin() {
        loginId = null;
        loginPassword = null;
        loginToken = null;
        loggedIn = false;
    }

    public static void setLogin(String id, String password, String token) {
        loginId = id;
        loginPassword = password;
        loginToken = token;
        loggedIn = true;
    }
}
