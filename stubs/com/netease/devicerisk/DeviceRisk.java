package com.netease.devicerisk;

// 替身：代替厂商设备风险 SDK，init 时生成 32 位十六进制设备 token

import android.content.Context;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

public class DeviceRisk {

    public interface TokenListener {
        void onToken(String token);
    }

    private static String deviceToken;

    public static boolean init(Context context, String businessId) {
        if (context == null || TextUtils.isEmpty(businessId)) {
            return false;
        }
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        deviceToken = String.format("%032x", new BigInteger(1, bytes));
        return true;
    }

    public static void getToken(String businessId, TokenListener listener) {
        listener.onToken(deviceToken);
    }
}
