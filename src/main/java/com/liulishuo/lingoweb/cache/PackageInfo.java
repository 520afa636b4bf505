/*
 * Holds one package lookup result from the server: an integer type and a download url. isPatch is
 * true only for type 1, and every other type reads as not a patch.
 */
package com.liulishuo.lingoweb.cache;

public class PackageInfo {
    private int type;
    private String url;

    public PackageInfo(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public boolean isPatch() {
        return type == 1;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "PackageInfo{" +
                "type=" + type +
                ", url='" + url + '\'' +
                '}';
    }
}
