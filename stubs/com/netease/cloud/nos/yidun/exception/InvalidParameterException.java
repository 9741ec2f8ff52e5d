package com.netease.cloud.nos.yidun.exception;

// 替身：代替厂商对象存储 SDK 的参数异常
public class InvalidParameterException extends Exception {

    public InvalidParameterException(String message) {
        super(message);
    }
}
