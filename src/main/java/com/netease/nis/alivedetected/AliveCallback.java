/*
 * Receives the three outcomes of a detection run: the fetched config, a pass or fail verdict with
 * a token, or an error code and message.
 */
package com.netease.nis.alivedetected;

import com.netease.nis.alivedetected.entity.GetConfigResponse;

/**
 * 检测回调，由调用方实现
 */
public interface AliveCallback {

    void onGetConfigSuccess(String token, String actions, boolean asyncUploadImage, boolean needCloudCheck,
                            String hdActions, GetConfigResponse.NosConfig nosConfig, boolean openEnhance, boolean openUpDevice);

    void onPassed(boolean passed, String token);

    void onError(int code, String msg);
}
