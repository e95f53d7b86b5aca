package com.brabenia.tool;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Checks of user input and of the logged-in state.
 */
public class AppVerifyTools {

    /** A mainland mobile number: 11 digits starting with 1 and a network digit 3-9. */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    /** Keeps letters, digits, Chinese characters and spaces; drops everything else. */
    public static String stringFilter(String str) {
        return Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5 ]").matcher(str).replaceAll("").trim();
    }

    /** Logged in while the certificate the server handed out is kept. */
    public static boolean isLogin(Context context) {
        return !new LyPreference(context).getString("Certificate").equals("");
    }
}
