/*
 * Splits the raw answer on ";" and fills each field from the part that names it. A null or empty
 * answer, or a missing part, leaves that field null.
 */
package com.liulishuo.lingopay.library.alipay;

import android.text.TextUtils;

/**
 * Parses Alipay's answer, "resultStatus={..};memo={..};result={..}".
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested before result, because "resultStatus={...}" also starts with
            // "result" and would otherwise land in the wrong field.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    private static String valueOf(String content, String key) {
        String prefix = key + "={";
        // Takes the text after "key={" up to the last "}", e.g. "memo={paid}" gives "paid".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
