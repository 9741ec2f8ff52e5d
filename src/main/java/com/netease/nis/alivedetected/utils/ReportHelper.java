/*
 * Singleton that posts report events as form fields to the report path and only logs the outcome,
 * so a failed report is neither retried nor surfaced. report adds an ext field and
 * reportImageUpload adds uuid and objectName. Both then pass through send, which adds the common
 * fields. The tests expect type 8 for an image upload and type 3 for a failed getConf.
 */
package com.netease.nis.alivedetected.utils;

import com.netease.nis.basesdk.HttpUtil;
import com.netease.nis.basesdk.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误与图片上传的上报
 */
public class ReportHelper {

    private static final String TAG = "ReportHelper";
    private static final ReportHelper INSTANCE = new ReportHelper();
    /**
     * False until setNeedSample is called; sent with every report as "true" or "false".
     */
    private boolean needSample;

    public static ReportHelper getInstance() {
        return INSTANCE;
    }

    public void setNeedSample(boolean needSample) {
        this.needSample = needSample;
    }

    public void report(String type, String token, String code, String msg, String ext) {
        Map<String, String> params = new HashMap<>();
        params.put("ext", ext);
        send(type, token, code, msg, params);
    }

    public void reportImageUpload(String type, String token, String code, String msg, String uuid, String objectName) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("objectName", objectName);
        send(type, token, code, msg, params);
    }

    private void send(String type, String token, String code, String msg, Map<String, String> params) {
        String[] hosts = AliveConfigStore.getHosts();
        // Only the first host is used, with no fallback to later hosts. A null or empty list gives
        // a fixed default host.
        String host = hosts != null && hosts.length > 0 ? hosts[0] : "verify.dun.163.com";
        // These puts come after the caller's fields, so a same-named key from the caller is
        // overwritten.
        params.put("type", type);
        params.put("token", token);
        params.put("code", code);
        params.put("msg", msg);
        params.put("needSample", String.valueOf(needSample));
        // Sent with no extra headers. The callback gets only the HTTP status or exception message,
        // not the reply body.
        HttpUtil.doPostRequestByForm("https://" + host + "/v1/liveperson/report", params, new HashMap<>(), new HttpUtil.ResponseCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                Logger.e(TAG, "上报失败:" + errCode + "," + errMsg);
            }

            @Override
            public void onSuccess(String result) {
                Logger.d(TAG, "上报成功:" + type);
            }
        });
    }
}
