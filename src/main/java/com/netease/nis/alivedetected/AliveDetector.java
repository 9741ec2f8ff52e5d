/*
 * Eager singleton holding one context; getContext returns null until init has been called.
 */
package com.netease.nis.alivedetected;

import android.content.Context;

/**
 * 活体检测入口，保存应用上下文
 */
public class AliveDetector {

    private static final AliveDetector INSTANCE = new AliveDetector();
    private Context context;

    public static AliveDetector getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context outlives any Activity passed in.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
