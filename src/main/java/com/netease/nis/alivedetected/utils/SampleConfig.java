/*
 * Static sampling settings with setters only; the interval is in milliseconds, unlike the seconds
 * string of the config reply.
 */
package com.netease.nis.alivedetected.utils;

/**
 * 采样配置，供检测过程读取
 */
public class SampleConfig {

    private static boolean needSample;
    //采样间隔，单位毫秒
    private static long sampleTime;

    public static void setNeedSample(boolean needSample) {
        SampleConfig.needSample = needSample;
    }

    public static void setSampleTime(long sampleTime) {
        SampleConfig.sampleTime = sampleTime;
    }
}
