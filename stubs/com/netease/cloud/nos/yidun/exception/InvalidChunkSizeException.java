package com.netease.cloud.nos.yidun.exception;

// 替身：代替厂商对象存储 SDK 的分块大小异常
public class InvalidChunkSizeException extends Exception {

    public InvalidChunkSizeException(String message) {
        super(message);
    }
}
