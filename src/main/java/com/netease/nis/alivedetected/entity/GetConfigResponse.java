/*
 * Shape of the getConf reply: code, msg and an encrypted result string at the top, while Result
 * and its nested IRiskConfig, SampleConfig, NosConfig and NosImageData mirror the JSON inside
 * result. The tests show how these fields become callback values: action strings are combined, int
 * flags reach AliveCallback as booleans, and the reduce pair changes the limits in
 * AliveConfigStore.
 */
package com.netease.nis.alivedetected.entity;

/**
 * getConf 接口的返回值，result 为加密串
 */
public class GetConfigResponse {

    /**
     * Any value but 200 ends in onError code 2, with the whole reply body as the message. The
     * tests also expect a report of type 3 carrying the server code, such as 500.
     */
    private int code;
    private String msg;
    /**
     * The tests build this with EncryptUtil.AESEncrypt, using the helper's session key as both key
     * and IV. A value that does not decrypt ends in onError code 2.
     */
    private String result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    public static class Result {
        private IRiskConfig riskConfig;
        private boolean needSample;
        private SampleConfig sampleConfig;
        private String actions;
        private boolean asyncUploadImage;
        private boolean needCloudCheck;
        private boolean needHdImage;
        /**
         * Worked example from the tests: with needHdImage true, hdActions "3" reaches the callback
         * as "03".
         */
        private String hdActions;
        /**
         * Kept as an int here, as openEnhance is, although AliveCallback receives both as
         * booleans.
         */
        private int openUpDevice;
        private NosConfig nosConfig;
        /**
         * Handed to onGetConfigSuccess and returned unchanged by onPassed on a passed check.
         */
        private String token;
        /**
         * Worked example from the tests: actions "12" with rgbActions "9" and sequenceType 1 reach
         * the callback as "912".
         */
        private String rgbActions;
        private int sequenceType;
        private int openEnhance;
        /**
         * With needReduceCheck true, reduceCount replaces the store's maxReduceCount. The test
         * sends 5, then reads back a max of 5 and a done count of 1.
         */
        private boolean needReduceCheck;
        private int reduceCount;

        public IRiskConfig getRiskConfig() {
            return riskConfig;
        }

        public boolean isNeedSample() {
            return needSample;
        }

        public SampleConfig getSampleConfig() {
            return sampleConfig;
        }

        public String getActions() {
            return actions;
        }

        public boolean isAsyncUploadImage() {
            return asyncUploadImage;
        }

        public boolean isNeedCloudCheck() {
            return needCloudCheck;
        }

        public boolean isNeedHdImage() {
            return needHdImage;
        }

        public String getHdActions() {
            return hdActions;
        }

        public int getOpenUpDevice() {
            return openUpDevice;
        }

        public NosConfig getNosConfig() {
            return nosConfig;
        }

        public String getToken() {
            return token;
        }

        public String getRgbActions() {
            return rgbActions;
        }

        public int getSequenceType() {
            return sequenceType;
        }

        public int getOpenEnhance() {
            return openEnhance;
        }

        public boolean isNeedReduceCheck() {
            return needReduceCheck;
        }

        public int getReduceCount() {
            return reduceCount;
        }
    }

    /**
     * With enable 1 and pn set, a failed check returns the token followed by an underscore and the
     * 32 hex digits of the device token.
     */
    public static class IRiskConfig {
        private int enable;
        private String pn;
        private String token;
        private String offlineToken;
        private String iriskBusinessId;

        public int getEnable() {
            return enable;
        }

        public String getPn() {
            return pn;
        }

        public String getToken() {
            return token;
        }

        public String getOfflineToken() {
            return offlineToken;
        }

        public String getIriskBusinessId() {
            return iriskBusinessId;
        }
    }

    /**
     * Here the interval is seconds in a String, while the SampleConfig in utils keeps milliseconds
     * as a long.
     */
    public static class SampleConfig {
        //采样间隔，单位秒
        private String sampleTime;

        public String getSampleTime() {
            return sampleTime;
        }
    }

    public static class NosConfig {
        private String bucketName;
        private NosImageData avatarErrorData;
        /**
         * Abnormal image index 0 uses avatarErrorData, and index i above 0 uses
         * errorImageDatas[i-1]. In the test, index 2 is stored under objectName e2.jpg.
         */
        private NosImageData[] errorImageDatas;

        public String getBucketName() {
            return bucketName;
        }

        public NosImageData getAvatarErrorData() {
            return avatarErrorData;
        }

        public NosImageData[] getErrorImageDatas() {
            return errorImageDatas;
        }
    }

    public static class NosImageData {
        private String xNosToken;
        private String objectName;

        public String getxNosToken() {
            return xNosToken;
        }

        public String getObjectName() {
            return objectName;
        }
    }
}
