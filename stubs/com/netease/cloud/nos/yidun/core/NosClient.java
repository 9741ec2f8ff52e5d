package com.netease.cloud.nos.yidun.core;

// 替身：代替厂商对象存储 SDK 的上传调用和存储服务，文件存到 <files>/nos/<桶>/<对象名>

import android.content.Context;
import android.text.TextUtils;

import com.netease.cloud.nos.yidun.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.yidun.exception.InvalidParameterException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class NosClient {

    public static void putFile(Context context, File file, String token, WanNOSObject object)
            throws InvalidParameterException, InvalidChunkSizeException, IOException {
        if (TextUtils.isEmpty(object.getNosBucketName()) || TextUtils.isEmpty(object.getNosObjectName())
                || TextUtils.isEmpty(token)) {
            throw new InvalidParameterException("bucket, object name and token must not be empty");
        }
        File target = new File(context.getFilesDir(), "nos/" + object.getNosBucketName() + "/" + object.getNosObjectName());
        File dir = target.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
