/*
 * Reply of the check call; Result mirrors the JSON inside result, which the tests encrypt as
 * {"status":1} for a passed verdict and {"status":0} for a failed one.
 */
package com.netease.nis.alivedetected.entity;

/**
 * check 接口的返回值，result 为加密串
 */
public class CheckResponse {

    private int code;
    private String msg;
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
        //1 为通过
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
