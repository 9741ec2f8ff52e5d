/*
 * Runs one full session with the same callback. The test initialises the detector, requests
 * config, and from the config callback queues two images and requests check. HttpUtil posts
 * callbacks to the main looper, so the test thread drains that looper in a loop until a verdict is
 * set or about 30 seconds pass. It then prints the verdict without asserting it.
 */
package com.netease.nis.alivedetected;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nis.alivedetected.entity.GetConfigResponse;
import com.netease.nis.alivedetected.utils.AliveConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 示例：应用一侧的调用。mvn -B test -Dtest=AliveDetectedHelperExample
 * 本机无服务时走降级：降级 token，check 网络出错时以该 token 通过
 */
@RunWith(RobolectricTestRunner.class)
public class AliveDetectedHelperExample {

    private String verdict;

    @Test
    public void run() throws InterruptedException {
        AliveDetector.getInstance().init(RuntimeEnvironment.getApplication());
        // Both hosts are tried in order before the helper degrades.
        AliveConfigStore.setHosts("localhost:9", "localhost:19");
        final AliveDetectedHelper helper = new AliveDetectedHelper("example-business-key", "example-session");
        helper.requestConfig(new AliveCallback() {
            @Override
            public void onGetConfigSuccess(String token, String actions, boolean asyncUploadImage, boolean needCloudCheck,
                                           String hdActions, GetConfigResponse.NosConfig nosConfig, boolean openEnhance, boolean openUpDevice) {
                System.out.println("config: token=" + token + " actions=" + actions);
                // The first image is sent as the avatar and the second in checkImages.
                AliveConfigStore.getCheckImages().add("aW1hZ2Ux");
                AliveConfigStore.getCheckImages().add("aW1hZ2Uy");
                // Reusing this callback lets onPassed or onError set verdict for the loop below.
                helper.requestCheck(this);
            }

            @Override
            public void onPassed(boolean passed, String token) {
                verdict = "passed=" + passed + " token=" + token;
            }

            @Override
            public void onError(int code, String msg) {
                verdict = "error " + code + ": " + msg;
            }
        });
        // 3000 rounds of a 10 ms sleep come to about 30 s. Robolectric runs main-looper callbacks
        // only when the test idles the looper, so skipping idle() would leave verdict null.
        for (int i = 0; i < 3000 && verdict == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("verdict: " + verdict);
    }
}
