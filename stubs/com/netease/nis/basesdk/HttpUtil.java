package com.netease.nis.basesdk;

// 替身：代替厂商 basesdk 的网络工具。后台线程以表单 POST，回调回到主线程

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtil {

    public interface ResponseCallBack {
        void onError(int errCode, String errMsg);

        void onSuccess(String result);
    }

    public static void doPostRequestByForm(final String url, final Map<String, String> params,
                                           final Map<String, String> headers, final ResponseCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                final int status = conn.getResponseCode();
                final String body = read(status == 200 ? conn.getInputStream() : conn.getErrorStream());
                conn.disconnect();
                handler.post(() -> {
                    if (status == 200) {
                        callback.onSuccess(body);
                    } else {
                        callback.onError(status, body);
                    }
                });
            } catch (final IOException e) {
                handler.post(() -> callback.onError(-1, e.getMessage()));
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
