/*
 * A mutable holder for a phone number together with its vendor and a protocol name and link. Every
 * field starts null and is set one at a time through its setter.
 */
package com.liulishuo.russell.ui.phone_auth.ali;

public class LoginPhoneInfo {

    private String phoneNumber;
    private String vendor;
    private String protocolName;
    private String protocolUrl;

    public LoginPhoneInfo() {
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    /**
     * Each value is wrapped in single quotes, and a field that was never set prints as 'null', as
     * in LoginPhoneInfo{phoneNumber='null', vendor='null', ...}.
     */
    @Override
    public String toString() {
        return "LoginPhoneInfo{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", vendor='" + vendor + '\'' +
                ", protocolName='" + protocolName + '\'' +
                ", protocolUrl='" + protocolUrl + '\'' +
                '}';
    }
}
