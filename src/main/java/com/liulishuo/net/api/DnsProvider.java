/*
 * Exposes the DNS resolver from the LingoDnsResolver singleton to OkHttp clients.
 */
package com.liulishuo.net.api;

import okhttp3.Dns;

public class DnsProvider {

    public static Dns getOkHttpDns() {
        return LingoDnsResolver.INSTANCE.dns();
    }
}
