/*
 * Wraps DeviceRisk: isAvailable stays false until an init returns true, and each later init
 * overwrites the flag.
 */
package com.netease.nis.alivedetected.utils;

import android.content.Context;

import com.netease.devicerisk.DeviceRisk;

/**
 * 设备风险 SDK 的封装
 */
public class RiskUtil {

    private static boolean available;

    public static void init(Context context, String businessId) {
        available = DeviceRisk.init(context, businessId);
    }

    public static boolean isAvailable() {
        return available;
    }

    /**
     * The token arrives through the listener, not as a return value.
     */
    public static void getDeviceToken(String businessId, DeviceRisk.TokenListener callback) {
        DeviceRisk.getToken(businessId, callback);
    }
}
