/*
 * Drives AliveDetectedHelper against a local HTTPS server. setUp starts the server on a free port,
 * points AliveConfigStore at it and resets the shared static state. Each test then answers getConf
 * or check with canned replies, encrypted with the helper's session key read by reflection. The
 * same key decrypts the "d" form field the helper sends. Every request is recorded with its form
 * fields, headers and path. await idles the main looper until the Recorder callback fills in.
 */
package com.netease.nis.alivedetected;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.netease.nis.alivedetected.entity.GetConfigResponse;
import com.netease.nis.alivedetected.utils.AliveConfigStore;
import com.netease.nis.basesdk.EncryptUtil;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 各任务经 AliveDetectedHelper 跑通；服务由本机 HTTPS 服务扮演，会话 AES 秘钥经反射读取
 */
@RunWith(RobolectricTestRunner.class)
public class AliveDetectedHelperTest {

    private static final String CONF = "/v1/liveperson/getConf";
    private static final String CHECK = "/v1/liveperson/check";
    /**
     * The server thread appends while the test thread streams over the list in await, so a
     * copy-on-write list avoids concurrent modification.
     */
    private final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    /**
     * Replies are suppliers, so answer() runs at request time and reads the aesKey of whichever
     * helper is current. A path with no entry gets {"code":200}.
     */
    private final Map<String, Supplier<String>> answers = new ConcurrentHashMap<>();
    private HttpsServer server;
    private String host;
    private AliveDetectedHelper helper;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port and backlog 0 takes the system default. The real port is read
        // back after start.
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            Map<String, String> request = new HashMap<>();
            // Splits the form on & and on the first =; a key without a value maps to an empty
            // string.
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                request.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
            // Only the first value of each header is kept, under h: plus the lower-cased name, so
            // tests can read h:sessionid whatever case was sent.
            exchange.getRequestHeaders().forEach((k, v) -> request.put("h:" + k.toLowerCase(), v.get(0)));
            String path = exchange.getRequestURI().getPath();
            request.put("path", path);
            received.add(request);
            byte[] body = answers.getOrDefault(path, () -> "{\"code\":200}").get().getBytes(UTF_8);
            // The length is the byte count of the UTF-8 body, so non-ASCII replies are framed
            // correctly.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        host = "localhost:" + server.getAddress().getPort();
        AliveDetector.getInstance().init(RuntimeEnvironment.getApplication());
        AliveConfigStore.setHosts(host);
        // AliveConfigStore is static and can carry state over from an earlier test, so its
        // counters, picType and images are reset here.
        AliveConfigStore.setReduceCount(0);
        AliveConfigStore.setMaxReduceCount(3);
        AliveConfigStore.setPicType("1");
        AliveConfigStore.getCheckImages().clear();
        helper = new AliveDetectedHelper("bk", "session-1");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void configArrivesDecryptedAndSetsTheReduceCounters() throws Exception {
        // Worked example: rgbActions "9" goes before actions "12" for sequenceType 1, giving
        // "912", and hdActions "3" becomes "03". reduceCount 5 replaces the max of 3 set in setUp.
        Recorder r = config("{\"token\":\"tk\",\"actions\":\"12\",\"rgbActions\":\"9\",\"sequenceType\":1,\"needHdImage\":true,"
                + "\"hdActions\":\"3\",\"needReduceCheck\":true,\"reduceCount\":5}");
        assertEquals("tk", r.token);
        assertEquals("912", r.actions);
        assertEquals("03", r.hdActions);
        Map<String, String> request = request(CONF);
        // The getConf headers carry terminal 1, a version and the session id given to the helper's
        // constructor.
        assertEquals("1", request.get("h:terminal"));
        assertEquals("3.3.6", request.get("h:version"));
        assertEquals("session-1", request.get("h:sessionid"));
        // businessKey travels inside the encrypted d field, not as a plain form field.
        assertEquals("bk", sent(CONF).getString("businessKey"));
        assertEquals(5, AliveConfigStore.getMaxReduceCount());
        assertEquals(1, AliveConfigStore.getReduceCount());
    }

    @Test
    public void secondHostAnswersWhenTheFirstIsRefused() throws Exception {
        // localhost:1 refuses the connection, so config must come from the second host. picType
        // stays "1" because no degrade happened.
        AliveConfigStore.setHosts("localhost:1", host);
        helper = new AliveDetectedHelper("bk", "session-1");
        assertEquals("tk2", config("{\"token\":\"tk2\",\"actions\":\"1\"}").token);
        assertEquals("1", AliveConfigStore.getPicType());
    }

    @Test
    public void everyHostRefusedGivesADegradedTokenButTheUnreachableCheckFails() throws Exception {
        AliveConfigStore.setHosts("localhost:1");
        // A null session id must not stop the degraded path.
        helper = new AliveDetectedHelper("bk", null);
        // No answer is needed because no request reaches the server.
        Recorder r = config(null);
        // Expected shape: reduce1, 24 alphanumerics, then a final digit from 1 to 4; the token
        // also ends with the actions string.
        assertTrue(r.token, r.token.matches("reduce1[0-9a-zA-Z]{24}[1-4]") && r.token.endsWith(r.actions));
        assertEquals("2", AliveConfigStore.getPicType());
        assertEquals(1, AliveConfigStore.getReduceCount());
        // The check cannot reach the refused host, so there is no verdict, and onError gets -1,
        // the code HttpUtil gives for an IOException.
        assertNull(check(r).passed);
        assertEquals(Integer.valueOf(-1), r.errorCode);

        // With the count already at the max of 3, the degraded token ends in 0 and the actions are
        // empty.
        AliveConfigStore.setReduceCount(3);
        r = config(null);
        assertTrue(r.token, r.token.matches("reduce1[0-9a-zA-Z]{24}0") && r.actions.isEmpty());
    }

    @Test
    public void checkSendsTheImagesAndGivesTheVerdict() throws Exception {
        config("{\"token\":\"tk\",\"openUpDevice\":1}");
        // picType, images and root are set after config and before check, because check reads them
        // from the store.
        AliveConfigStore.setPicType("2");
        AliveConfigStore.getCheckImages().add("img1");
        AliveConfigStore.getCheckImages().add("img2");
        AliveConfigStore.setRoot(true);
        // The check reply is encrypted like the config reply; status 1 means passed.
        answers.put(CHECK, () -> answer(200, "{\"status\":1}"));
        Recorder r = check(new Recorder());
        assertTrue(r.passed);
        assertEquals("tk", r.passedToken);
        JSONObject sent = sent(CHECK);
        // The first queued image is sent as avatar, and the rest go to checkImages as a JSON
        // array.
        assertEquals("img1", sent.getString("avatar"));
        assertEquals("[\"img2\"]", sent.getJSONArray("checkImages").toString());
        assertEquals("tk", sent.getString("token"));
        assertEquals(Build.MODEL, sent.getString("model"));
        // suspiciousInfo is itself a JSON string nested inside the sent JSON.
        assertTrue(new JSONObject(sent.getString("suspiciousInfo")).getBoolean("isRoot"));

        // This second getConf enables device risk with pn as the business id.
        config("{\"token\":\"tk\",\"riskConfig\":{\"enable\":1,\"pn\":\"pn\",\"iriskBusinessId\":\"pn\"}}");
        answers.put(CHECK, () -> answer(200, "{\"status\":0}"));
        r = check(new Recorder());
        assertFalse(r.passed);
        // On a failed check with risk enabled, the token gains an underscore and 32 lowercase hex
        // digits.
        assertTrue(r.passedToken, r.passedToken.matches("tk_[0-9a-f]{32}"));
    }

    @Test
    public void abnormalImagesGoToTheirObjectNamesAndAreReported() throws Exception {
        config("{\"token\":\"tk\",\"nosConfig\":{\"bucketName\":\"b\",\"avatarErrorData\":{\"xNosToken\":\"t0\",\"objectName\":\"a0.jpg\"},"
                + "\"errorImageDatas\":[{\"xNosToken\":\"t1\",\"objectName\":\"e1.jpg\"},{\"xNosToken\":\"t2\",\"objectName\":\"e2.jpg\"}]}}");
        Context context = RuntimeEnvironment.getApplication();
        File avatar = Files.writeString(new File(context.getCacheDir(), "a.jpg").toPath(), "A").toFile();
        File second = Files.writeString(new File(context.getCacheDir(), "b.jpg").toPath(), "B").toFile();
        // Index 0 maps to avatarErrorData, and index 2 maps to errorImageDatas[1]. Index 1 names a
        // file that does not exist.
        helper.uploadAbnormalImage(avatar.getPath(), 0, "u0", context);
        helper.uploadAbnormalImage(second.getPath(), 2, "u2", context);
        helper.uploadAbnormalImage(new File(context.getCacheDir(), "none.jpg").getPath(), 1, "u1", context);
        // In this run, uploads are stored under files/nos/<bucket>/<objectName>.
        File bucket = new File(context.getFilesDir(), "nos/b");
        // The files are checked right away, so uploads finish before uploadAbnormalImage returns;
        // only the report below needs awaiting.
        assertEquals("A", Files.readString(new File(bucket, "a0.jpg").toPath()));
        assertEquals("B", Files.readString(new File(bucket, "e2.jpg").toPath()));
        // Uploaded sources are deleted afterwards, and the missing file leaves no e1.jpg behind.
        assertFalse(avatar.exists() || second.exists() || new File(bucket, "e1.jpg").exists());
        await(() -> received.stream().anyMatch(m -> "8".equals(m.get("type")) && "e2.jpg".equals(m.get("objectName"))
                && "u2".equals(m.get("uuid"))));
    }

    @Test
    public void configErrorsEndInOnError() throws Exception {
        // Gives a result that does not decrypt with the session key, which the test expects to end
        // in onError code 2.
        answers.put(CONF, () -> "{\"code\":200,\"result\":\"bm90IGFlcw==\"}");
        Recorder r = config(null);
        assertEquals(Integer.valueOf(2), r.errorCode);
        assertTrue(r.errorMsg, r.errorMsg.contains("AES解密异常"));

        // A non-200 code gives onError 2 with the raw body. It is also reported to this same
        // server as type 3 with code 500, which received shows.
        answers.put(CONF, () -> "{\"code\":500,\"msg\":\"busy\"}");
        r = config(null);
        assertEquals(Integer.valueOf(2), r.errorCode);
        assertEquals("{\"code\":500,\"msg\":\"busy\"}", r.errorMsg);
        await(() -> received.stream().anyMatch(m -> "3".equals(m.get("type")) && "500".equals(m.get("code"))));

        // A body that is not JSON gives onError 2, with a message that begins with the parse-error
        // text followed by the body.
        answers.put(CONF, () -> "not json");
        r = config(null);
        assertEquals(Integer.valueOf(2), r.errorCode);
        assertTrue(r.errorMsg, r.errorMsg.startsWith("返回值Json解析异常：not json"));
    }

    /**
     * Only a non-null result installs a new getConf answer; null keeps the previous one or the
     * default. Returns once a token or an error has arrived.
     */
    private Recorder config(String result) throws InterruptedException {
        if (result != null) {
            answers.put(CONF, () -> answer(200, result));
        }
        Recorder r = new Recorder();
        helper.requestConfig(r);
        await(() -> r.token != null || r.errorCode != null);
        return r;
    }

    /**
     * Takes a Recorder so the config Recorder can carry on into the check, or a fresh one can be
     * used.
     */
    private Recorder check(Recorder r) throws InterruptedException {
        helper.requestCheck(r);
        await(() -> r.passed != null || r.errorCode != null);
        return r;
    }

    private String answer(int code, String result) {
        try {
            // The session key serves as both key and IV, mirroring how sent() decrypts d.
            return new JSONObject().put("code", code).put("result", EncryptUtil.AESEncrypt(result, aesKey(), aesKey())).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String aesKey() throws Exception {
        // Reads the private aesKey field, so renaming that field breaks these tests with
        // NoSuchFieldException.
        Field field = AliveDetectedHelper.class.getDeclaredField("aesKey");
        field.setAccessible(true);
        return (String) field.get(helper);
    }

    private Map<String, String> request(String path) {
        // Returns the first request to the path and throws NoSuchElementException if none arrived.
        return received.stream().filter(m -> path.equals(m.get("path"))).findFirst().orElseThrow();
    }

    private JSONObject sent(String path) throws Exception {
        return new JSONObject(EncryptUtil.AESDecrypt(request(path).get("d"), aesKey(), aesKey()));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // 1500 rounds of at least 10 ms come to about 15 s. Each round first runs the queued
        // main-looper tasks where HttpUtil posts callbacks, and the final assert fails the test on
        // timeout.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Boxed Boolean and Integer keep null for a callback not yet called. Robolectric runs posted
     * callbacks on the test thread during idle, so plain fields suffice.
     */
    private static class Recorder implements AliveCallback {
        String token, actions, hdActions, passedToken, errorMsg;
        Boolean passed;
        Integer errorCode;

        @Override
        public void onGetConfigSuccess(String token, String actions, boolean asyncUploadImage, boolean needCloudCheck,
                                       String hdActions, GetConfigResponse.NosConfig nosConfig, boolean openEnhance, boolean openUpDevice) {
            this.token = token;
            this.actions = actions;
            this.hdActions = hdActions;
        }

        @Override
        public void onPassed(boolean passed, String token) {
            this.passed = passed;
            this.passedToken = token;
        }

        @Override
        public void onError(int code, String msg) {
            errorCode = code;
            errorMsg = msg;
        }
    }
}
