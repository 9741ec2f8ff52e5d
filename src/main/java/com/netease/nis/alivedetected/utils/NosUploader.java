/*
 * Copies a local image into the object store with NosClient.putFile, then reports through a
 * HttpUtil callback on the caller's thread after putFile returns.
 */
package com.netease.nis.alivedetected.utils;

import android.content.Context;

import com.netease.cloud.nos.yidun.core.NosClient;
import com.netease.cloud.nos.yidun.core.WanNOSObject;
import com.netease.cloud.nos.yidun.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.yidun.exception.InvalidParameterException;
import com.netease.nis.basesdk.HttpUtil;

import java.io.File;
import java.io.IOException;

/**
 * 图片上传到 nos
 */
public class NosUploader {

    public static void upload(Context context, WanNOSObject object, String token, String filePath,
                              HttpUtil.ResponseCallBack callback) throws InvalidParameterException, InvalidChunkSizeException {
        try {
            NosClient.putFile(context, new File(filePath), token, object);
        } catch (IOException e) {
            callback.onError(-1, e.getMessage());
            return;
        }
        // Success returns the object name already set on the WanNOSObject.
        callback.onSuccess(object.getNosObjectName());
    }
}
