/*
 * Static, process-wide state shared by the helper, ReportHelper and the tests. It holds the hosts
 * tried in order, the reduce counters and picType, device-risk flags and the images queued for
 * check. No member resets it, so the tests clear the image list and reset hosts, counters and
 * picType before each run.
 */
package com.netease.nis.alivedetected.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测过程中的配置与状态，保存在内存中
 */
public class AliveConfigStore {

    //配置服务的 host，依次尝试
    private static String[] hosts;
    //已降级次数
    private static int reduceCount = 0;
    //最多降级次数
    private static int maxReduceCount = 3;
    //图片返回类型，降级时为 2
    private static String picType = "1";
    private static int failCount;
    private static int retryCount;
    private static int timeoutCount;
    //待检测图片（Base64），第一张为 avatar
    private static final List<String> checkImages = new ArrayList<>();
    /**
     * These flags travel in the check request inside the suspiciousInfo JSON string. With root
     * set, the test reads isRoot true there.
     */
    private static boolean root;
    private static boolean hook;
    private static boolean cloudPhone;
    private static String ext;

    public static String[] getHosts() {
        return hosts;
    }

    public static void setHosts(String... hosts) {
        AliveConfigStore.hosts = hosts;
    }

    public static int getReduceCount() {
        return reduceCount;
    }

    public static void setReduceCount(int reduceCount) {
        AliveConfigStore.reduceCount = reduceCount;
    }

    public static int getMaxReduceCount() {
        return maxReduceCount;
    }

    public static void setMaxReduceCount(int maxReduceCount) {
        AliveConfigStore.maxReduceCount = maxReduceCount;
    }

    public static String getPicType() {
        return picType;
    }

    public static void setPicType(String picType) {
        AliveConfigStore.picType = picType;
    }

    public static void setFailCount(int failCount) {
        AliveConfigStore.failCount = failCount;
    }

    public static void setRetryCount(int retryCount) {
        AliveConfigStore.retryCount = retryCount;
    }

    public static void setTimeoutCount(int timeoutCount) {
        AliveConfigStore.timeoutCount = timeoutCount;
    }

    public static List<String> getCheckImages() {
        return checkImages;
    }

    public static boolean isRoot() {
        return root;
    }

    public static void setRoot(boolean root) {
        AliveConfigStore.root = root;
    }

    public static boolean isHook() {
        return hook;
    }

    public static void setHook(boolean hook) {
        AliveConfigStore.hook = hook;
    }

    public static boolean isCloudPhone() {
        return cloudPhone;
    }

    public static void setCloudPhone(boolean cloudPhone) {
        AliveConfigStore.cloudPhone = cloudPhone;
    }

    public static String getExt() {
        return ext;
    }

    public static void setExt(String ext) {
        AliveConfigStore.ext = ext;
    }
}
