/*
 * Checks request credentials and device metadata, returning whether the values pass; the first
 * overload also takes a timestamp, user id, source and signature.
 */
package com.liulishuo.thanossdk.upload;

import kotlin.Metadata;

import thanos.OSType;

@Metadata
public interface ThanosValidator {
   public boolean validate(String appId, String appKey, String appVersion, OSType osType, String osVersion,
         String deviceId, String channel, int buildNumber, String sdkVersion, int timestamp, Integer userId,
         String source, String nonce, String signature);

   public boolean validate(String appId, String appKey, String appVersion, OSType osType, String osVersion,
         String deviceId, String channel, String sdkVersion, int buildNumber, String nonce);
}
