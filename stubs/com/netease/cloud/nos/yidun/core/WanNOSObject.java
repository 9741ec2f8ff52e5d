package com.netease.cloud.nos.yidun.core;

// 替身：代替厂商对象存储 SDK 的上传对象（桶名与对象名）
public class WanNOSObject {

    private String nosBucketName;
    private String nosObjectName;

    public String getNosBucketName() {
        return nosBucketName;
    }

    public void setNosBucketName(String nosBucketName) {
        this.nosBucketName = nosBucketName;
    }

    public String getNosObjectName() {
        return nosObjectName;
    }

    public void setNosObjectName(String nosObjectName) {
        this.nosObjectName = nosObjectName;
    }
}
