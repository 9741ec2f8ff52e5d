/*
 * Reads the model and Android release from Build; the test expects Build.MODEL in the check
 * request's model field.
 */
package com.netease.nis.alivedetected.utils;

import android.os.Build;

/**
 * 设备信息
 */
public class DeviceInfo {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
