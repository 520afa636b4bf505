/*
 * Builds the User-Agent value from the app version name, device model and OS version, adding
 * "preview" for preview builds. The result then passes through a filter that turns control and
 * non-ASCII characters into '?'.
 */
package com.liulishuo.net.sql;

import com.liulishuo.sdk.helper.DeviceUtils;
import com.liulishuo.sdk.runtime.AppInfo;
import com.liulishuo.sdk.runtime.ContextHolder;

import okio.Buffer;

/**
 * Builds the User-Agent header value.
 */
public class UserAgent {

    public static String getUserAgent() {
        String userAgent;
        if (AppInfo.isPreview()) {
            userAgent =
                    String.format(
                            "Vira/%s preview (%s;Android %s;)"
                            , DeviceUtils.getAppVersionName(ContextHolder.getContext())
                            , DeviceUtils.getModel(), DeviceUtils.getOsVersion());
        } else {
            userAgent =
                    String.format(
                            "Vira/%s (%s;Android %s;)"
                            , DeviceUtils.getAppVersionName(ContextHolder.getContext())
                            , DeviceUtils.getModel(), DeviceUtils.getOsVersion());
        }
        return sanitizeHeader(userAgent);
    }

    /**
     * Replaces every code point outside printable ASCII with '?'.
     */
    private static String sanitizeHeader(String header) {
        int length = header.length();

        // Steps by code point, so a surrogate pair such as an emoji counts as one character and
        // becomes a single '?'.
        for (int i = 0; i < length; i += Character.charCount(header.codePointAt(i))) {
            int c = header.codePointAt(i);

            // On the first control or non-ASCII code point, the prefix is copied as is and the
            // rest is rewritten, so a model "Café" gives "Caf?"; if none is found, the original
            // string is returned untouched.
            if (c <= '\u001f' || c >= '\u007f') {
                Buffer buffer = new Buffer();
                buffer.writeUtf8(header, 0, i);

                for (int j = i; j < length; j += Character.charCount(c)) {
                    c = header.codePointAt(j);
                    buffer.writeUtf8CodePoint(c > '\u001f' && c < '\u007f' ? c : '?');
                }

                return buffer.readUtf8();
            }
        }

        return header;
    }
}
