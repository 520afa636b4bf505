// Stand-in for the Ali one-tap sign-in SDK (com.mobile.auth.gatewayauth), which no registry here
// serves: the carrier's answer is played by the device's own line number (TelephonyManager), and
// the login token is made from that number for the sign-in server to read back.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class PhoneNumberAuthHelper {
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_NO_SIM = "600007";

    public interface OnLoginPhoneListener {
        void onGetLoginPhone(String maskedPhone, String vendor);

        void onGetFailed(String tokenRetJson);
    }

    private final Context context;
    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(context, listener);
    }

    private String lineNumber() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = telephony == null ? null : telephony.getLine1Number();
        return number == null ? "" : number.replaceAll("[^\\d]", "");
    }

    public boolean checkEnvAvailable() {
        return lineNumber().length() >= 7;
    }

    /**
     * Ignores timeoutMillis and answers at once on the calling thread, always with vendor "CMCC";
     * the real SDK asks the carrier network.
     */
    public void getLoginMaskPhone(int timeoutMillis, OnLoginPhoneListener phoneListener) {
        String number = lineNumber();
        if (!checkEnvAvailable()) {
            phoneListener.onGetFailed(json(CODE_NO_SIM, "no line number", ""));
            return;
        }
        phoneListener.onGetLoginPhone(number.substring(0, 3) + "****" + number.substring(number.length() - 4), "CMCC");
    }

    /**
     * Ignores both arguments; the token is Base64 of the line number, not one issued by the
     * carrier.
     */
    public void getLoginToken(Context context, int timeoutMillis) {
        String number = lineNumber();
        if (!checkEnvAvailable()) {
            listener.onTokenFailed(json(CODE_NO_SIM, "no line number", ""));
            return;
        }
        String token = Base64.encodeToString(("onetap:" + number).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        listener.onTokenSuccess(json(CODE_SUCCESS, "ok", token));
    }

    private static String json(String code, String msg, String token) {
        return "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\",\"token\":\"" + token + "\"}";
    }
}
