/*
 * Drives a two-step liveness exchange with a server. requestConfig posts an encrypted
 * configuration request, and handleConfigResponse decrypts and applies the reply. Later,
 * requestCheck posts the captured results and hands the verdict to handleCheckResult. Each request
 * body is AES-encrypted under a fresh 16-character key, and that key is RSA-encrypted with the
 * embedded public key; replies are decrypted with the same key held in aesKey. A failed config
 * request moves to the next stored host, and once no hosts remain a locally generated token and
 * actions let detection go on. The token, nosConfig, riskConfig and openUpDevice values set during
 * the config stage feed the later check request, the image upload and the result callback.
 */
package com.netease.nis.alivedetected;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.cloud.nos.yidun.core.WanNOSObject;
import com.netease.cloud.nos.yidun.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.yidun.exception.InvalidParameterException;
import com.netease.nis.alivedetected.entity.CheckResponse;
import com.netease.nis.alivedetected.entity.GetConfigResponse;
import com.netease.nis.alivedetected.utils.AliveConfigStore;
import com.netease.nis.alivedetected.utils.DeviceInfo;
import com.netease.nis.alivedetected.utils.NosUploader;
import com.netease.nis.alivedetected.utils.ReportHelper;
import com.netease.nis.alivedetected.utils.RiskUtil;
import com.netease.nis.alivedetected.utils.SampleConfig;
import com.netease.nis.basesdk.EncryptUtil;
import com.netease.nis.basesdk.HttpUtil;
import com.netease.nis.basesdk.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求入口类
 *
 */
public class AliveDetectedHelper {

    //终端类型
    private final static int TERMINAL_TYPE = 1;
    //RSA公钥
    private final static String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjZBIRMtccHrq2VXapzir50diR1uZrR/SHc/mHMvW7sCZ7Bw/VfJkgdYCaNyyLLiIuOGw/OxHiocw95qPayfiMJkkKSR+XUc5KKWQuFSHmw2LNmq9YPdVtsqAjAQ4Qe3XcN1WQnrSpLsLer0WFSI+h0riBnvR9y9kn25RlC/uCvEo0//4r340RgOC1XLr3OPE1Nxc4WbrTN8uEB0hZ6PtWAY0ZQ6X8G+EXecbWHIhgBi9LhKhsZmIx3u/O+z+Jqx54nGgNhxVawsHtUBblT/oUAJzO0NkvYU0zFZ2ses9VnXXo/QwoYqcwnLIcf7zrQg5nVLTNyVpPZAFNdF/WsYJLQIDAQAB";
    //TAG
    private final static String TAG = "AliveDetectedHelper";
    //版本号参数名
    private static final String KEY_VERSION ="version";
    //错误前缀
    private final static String RESPONSE_JSON_ERROR_PREFIX="返回值Json解析异常：";
    private final static String AES_DECRYPT_ERROR_PREFIX="AES解密异常";
    private final static String PARAMS_JSON_ERROR_PREFIX ="参数设置Json解析异常";
    private final static String HTTPS_PREFIX = "https://";
    private final String businessKey;
    private final String sessionId;
    /**
     * Set either from the config reply or by the fallback path in handleConfigFailure; sent inside
     * the check request and returned through onPassed.
     */
    private String token;
    /**
     * Null until a config reply supplies it; the fallback path sets it back to null, and then
     * uploadAbnormalImage skips uploading.
     */
    private GetConfigResponse.NosConfig nosConfig;
    //随机字符串
    private String aesKey;
    //风控配置
    private GetConfigResponse.IRiskConfig riskConfig;
    private final Gson gson = new GsonBuilder().create();
    //是否开启设备风险检测
    private int openUpDevice = 0;
    //获取配置的URL
    private String configUrl;
    //可获取配置次数，用于获取失败后降级使用
    private int remainingHostCount;
    //当前IP序号
    private int hostIndex ;


    /**
     * Starts at the first stored host, so remainingHostCount is the host count minus one. For
     * example, three hosts give hostIndex 0 and two retries. With no stored hosts the built-in URL
     * is used and the count is 0, so the first failure goes straight to the fallback path.
     */
    public AliveDetectedHelper(String businessKey,String sessionId){
        this.hostIndex=0;
        this.configUrl = AliveConfigStore.getHosts()!=null && AliveConfigStore.getHosts().length>0?HTTPS_PREFIX.concat(AliveConfigStore.getHosts()[0]).concat("/v1/liveperson/getConf"):"https://verify.dun.163.com/v1/liveperson/getConf";
        this.remainingHostCount = AliveConfigStore.getHosts()!=null && AliveConfigStore.getHosts().length > 0 ? AliveConfigStore.getHosts().length - 1:0;
        this.businessKey=businessKey;
        this.sessionId=sessionId;
    }

    /**
     * 处理配置的返回结果
     *
     * @param getConfigResponse 配置文件请求的返回值
     * @param callback          回调函数
     */
    public void handleConfigResponse(final GetConfigResponse getConfigResponse, final AliveCallback callback) {
        //解密配置之后，开始检测任务
        String getConfigResponseResult = getConfigResponse.getResult();
        try {
            // aesKey is passed for both key arguments. It must be the key buildConfigParams
            // generated for the request this reply answers.
            getConfigResponseResult = EncryptUtil.AESDecrypt(getConfigResponseResult, aesKey, aesKey);
        } catch (Exception e) {
            ReportHelper.getInstance().report("1",token,"",AES_DECRYPT_ERROR_PREFIX + getConfigResponseResult + e.getMessage(),"");
            Logger.e(TAG, AES_DECRYPT_ERROR_PREFIX + getConfigResponseResult + e.getMessage());
            // Code 2 marks reply-side failures; requestConfig uses code 1 when the request
            // parameters could not be built.
            callback.onError(2, "返回值AES解密异常：" + getConfigResponseResult + e.getMessage());
            return;
        }
        Logger.d(TAG, "获取配置文件成功:" + getConfigResponseResult);
        try {
            final GetConfigResponse.Result result = gson.fromJson(getConfigResponseResult, GetConfigResponse.Result.class);
            // riskConfig is kept on the instance because handleCheckResult reads it again. The
            // risk component is initialised only when enable equals 1.
            riskConfig = result.getRiskConfig();
            if(riskConfig!=null && riskConfig.getEnable()==1){
                String iRiskBusinessId = riskConfig.getPn();
                RiskUtil.init(AliveDetector.getInstance().getContext(),iRiskBusinessId);
            }
            ReportHelper.getInstance().setNeedSample(result.isNeedSample());
            SampleConfig.setNeedSample(result.isNeedSample());
            if (result.isNeedSample()){
                // The sample time string is scaled by 1000, so "1.5" becomes 1500. A missing or
                // non-numeric value throws and is handled by the catch below.
                float sampleTime = Float.parseFloat(result.getSampleConfig().getSampleTime()) * 1000;
                SampleConfig.setSampleTime((long) sampleTime);
            }
            String actions = result.getActions();
            boolean asyncUploadImage = result.isAsyncUploadImage();
            boolean needCloudCheck = result.isNeedCloudCheck();
            boolean needHdImage = result.isNeedHdImage();
            String hdActions = result.getHdActions();
            openUpDevice = result.getOpenUpDevice();
            // When needHdImage is set, "0" is prefixed to hdActions, so "12" gives "012" and null
            // gives "0". Otherwise the callback receives null.
            String realHdActions = (needHdImage)?("0"+(hdActions == null?"":hdActions)):null;
            nosConfig = result.getNosConfig();
            token = result.getToken();
            // The RGB actions go in front when sequenceType is 1 and behind otherwise. For
            // example, rgb "9" with actions "123" gives "9123" or "1239".
            if (!TextUtils.isEmpty(result.getRgbActions())){
                if (result.getSequenceType() == 1) {
                    actions = result.getRgbActions()+actions;
                }else {
                    actions = actions+result.getRgbActions();
                }
            }
            // The two trailing flags are true only when openEnhance or openUpDevice equals exactly
            // 1.
            callback.onGetConfigSuccess(token, actions, asyncUploadImage, needCloudCheck, realHdActions,nosConfig,result.getOpenEnhance()==1,result.getOpenUpDevice()==1);
            // The stored counter is raised by one while it is below the reply's reduceCount. For
            // example, with a max of 3 and a stored count of 2 it becomes 3, and the next
            // buildConfigParams sends reduceType 1.
            if (result.isNeedReduceCheck()){
                AliveConfigStore.setMaxReduceCount(result.getReduceCount());
            }
            if(result.isNeedReduceCheck() && AliveConfigStore.getReduceCount()<result.getReduceCount()){
                AliveConfigStore.setReduceCount(AliveConfigStore.getReduceCount()+1);
            }
        } catch (Exception e) {
            ReportHelper.getInstance().report("1",token,"",RESPONSE_JSON_ERROR_PREFIX + getConfigResponseResult + e.getMessage(),"");
            Logger.e(TAG, RESPONSE_JSON_ERROR_PREFIX + getConfigResponseResult + e.getMessage());
            callback.onError(2, RESPONSE_JSON_ERROR_PREFIX + getConfigResponseResult + e.getMessage());
        }
    }

    /**
     * 进行获取云端配置逻辑
     *
     * @param callback 回调
     */
    public void requestConfig(final AliveCallback callback) {
        //RSA加密部分 获取请求参数字符串
        Map<String, String> params;
        try {
            // Building the parameters also generates a new aesKey, which replaces the key any
            // earlier reply would need.
            params = buildConfigParams(businessKey);
        } catch (Exception e) {
            ReportHelper.getInstance().report("1",token,"",PARAMS_JSON_ERROR_PREFIX + e.getMessage(),"");
            Logger.e(TAG, PARAMS_JSON_ERROR_PREFIX + e.getMessage());
            callback.onError(1, e.getMessage());
            return;
        }
          //发送post请求
        Map<String, String> header = new HashMap<>();
        // The same header set is built again in requestCheck.
        header.put("terminal", TERMINAL_TYPE + "");
        if (RiskUtil.isAvailable()){
            header.put("riskVersion", "5.6.7.1");
        }
        header.put("version", "3.3.6");
        header.put("model", Build.MODEL);
        header.put("osVersion", Build.VERSION.RELEASE);
        if (!TextUtils.isEmpty(sessionId)) {
            header.put("sessionId", sessionId);
        }
        // The POST is asynchronous; the callbacks below run when it completes.
        HttpUtil.doPostRequestByForm(configUrl, params, header, new HttpUtil.ResponseCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                // Transport errors do not reach the caller directly; they go through host fallback
                // first.
                handleConfigFailure(errCode,errMsg,callback);
            }

            @Override
            public void onSuccess(String result) {
                GetConfigResponse getConfigResponse = null;
                try {
                    getConfigResponse = gson.fromJson(result, GetConfigResponse.class);
                }catch (Exception e){
                    ReportHelper.getInstance().report("1",token,"",RESPONSE_JSON_ERROR_PREFIX + result,"");
                    Logger.e(TAG, RESPONSE_JSON_ERROR_PREFIX + result);
                    callback.onError(2, RESPONSE_JSON_ERROR_PREFIX + result);
                }
                // Only a parsed reply with code 200 is decrypted. Any other code is reported, and
                // the raw body is passed to onError.
                if (getConfigResponse != null){
                    if (getConfigResponse.getCode() == 200){
                        handleConfigResponse(getConfigResponse,callback);
                    }else {
                        ReportHelper.getInstance().report("3",token,String.valueOf(getConfigResponse.getCode()),getConfigResponse.getMsg(),"");
                        callback.onError(2, result);
                    }
                }
            }
        });
    }

    private Map<String, String> buildConfigParams(String businessKey) throws JSONException {
        Map<String, String> paramMap;
        int reduceType = 0;
        JSONObject params = new JSONObject();
        //功能的业务标识
        params.put("businessKey", businessKey);
        //随机字符串，32 位，不为空
        params.put("nonce", EncryptUtil.getRandomString(32));
        //时间戳,当前系统时间,不为空
        params.put("timestamp", System.currentTimeMillis());
        params.put(KEY_VERSION, "3.3.6");
        params.put("sdkType", 1);
        // reduceType becomes 1 only when the stored reduce counter equals its stored maximum.
        if (AliveConfigStore.getReduceCount() == AliveConfigStore.getMaxReduceCount()){
            reduceType = 1;
        }
        params.put("reduceType",reduceType);
        String paramStr = "";
        String rk = "";

        //随机秘钥
        aesKey = EncryptUtil.getRandomString(16);
        // If encryption fails, the failure is reported and "d" and "rk" are still returned,
        // holding whatever values were assigned before the exception.
        try {
            // AES加密传入秘钥
            paramStr = EncryptUtil.AESEncrypt(params.toString(), aesKey, aesKey);
            // RSA加密传入秘钥
            rk = EncryptUtil.RSAEncrypt(aesKey,PUBLIC_KEY);
        } catch (Exception e) {
            ReportHelper.getInstance().report("1",token,"",PARAMS_JSON_ERROR_PREFIX + (aesKey == null),"");
            Logger.e(e.getMessage());
        }
        paramMap = new HashMap<>();
        paramMap.put("d", paramStr);
        paramMap.put("rk", rk);
        paramMap.put(KEY_VERSION, "3.3.6");
        return paramMap;
    }

    public void handleConfigFailure(int errCode, String errMsg, AliveCallback callback) {
        // With no hosts left, the failure is reported and the config reply is replaced by a
        // locally built token and actions.
        if (remainingHostCount <=0 ){
            ReportHelper.getInstance().report("3",token,String.valueOf(errCode),errMsg,"");
            Logger.e(TAG, String.format(Locale.getDefault(),"获取配置文件失败，错误码:%d,原因:%s",errCode,errMsg));
            try {
                String actions = "";
                //生成随机的token和actions
                if (AliveConfigStore.getReduceCount() == 3){
                    //降级为每次随机生成1个为0的
                    token = "reduce1"+ EncryptUtil.getRandomString(24)+"0";
                }else {
                    //降级为每次随机生成1到4中的任意一个
                    actions = String.valueOf(((int)(Math.random()*4+1)));
                    token = "reduce1"+ EncryptUtil.getRandomString(24)+actions;
                }
                Logger.d(TAG,"降级token生成:"+token);
                // picType "2" makes buildCheckParams put the captured images inside the check
                // request. Clearing nosConfig turns off abnormal-image upload.
                AliveConfigStore.setPicType("2");
                nosConfig = null;
                //获取配置失败,走降级逻辑
                callback.onGetConfigSuccess(token, actions, true, true, null,null,true,true);
                // On this path the counter stops rising at 3.
                if (AliveConfigStore.getReduceCount() < 3){
                    AliveConfigStore.setReduceCount(AliveConfigStore.getReduceCount()+1);
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }else {
            // Moves to the next host and retries. The count drops only after the retry has been
            // issued; for example, three hosts allow two retries, and the third failure takes the
            // fallback path.
            hostIndex++;
            configUrl = HTTPS_PREFIX.concat(AliveConfigStore.getHosts()[hostIndex]).concat("/v1/liveperson/getConf");
            requestConfig(callback);
            remainingHostCount--;
        }
    }
    //上传数据，获取检测结果
    public void requestCheck(final AliveCallback callback){
        // Uses whatever hostIndex the config stage ended on, so the check goes to the host that
        // config was last requested from.
        String checkUrl = AliveConfigStore.getHosts()!=null && AliveConfigStore.getHosts().length>0?HTTPS_PREFIX.concat(AliveConfigStore.getHosts()[hostIndex]).concat("/v1/liveperson/check"):"https://verify.dun.163.com/v1/liveperson/check";
        //RSA加密部分 获取请求参数字符串
        Map<String, String> params;
        try {
            // buildCheckParams encrypts with the aesKey left by the config stage, and the reply
            // below is decrypted with that same key.
            params = buildCheckParams(businessKey);
        } catch (Exception e) {
            ReportHelper.getInstance().report("1",token,"",PARAMS_JSON_ERROR_PREFIX + e.getMessage(),"");
            Logger.e(TAG, PARAMS_JSON_ERROR_PREFIX + e.getMessage());
            callback.onError(1, e.getMessage());
            return;
        }

        //发送post请求
        Map<String, String> header = new HashMap<>();
        header.put("terminal", TERMINAL_TYPE + "");
        if (RiskUtil.isAvailable()){
            header.put("riskVersion", "5.6.7.1");
        }
        header.put("version", "3.3.6");
        header.put("model", Build.MODEL);
        header.put("osVersion", Build.VERSION.RELEASE);
        if (!TextUtils.isEmpty(sessionId)) {
            header.put("sessionId", sessionId);
        }
        HttpUtil.doPostRequestByForm(checkUrl, params, header, new HttpUtil.ResponseCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                // Transport errors pass their own errCode to the caller unchanged, while
                // reply-side errors use 2.
                ReportHelper.getInstance().report("4",token,String.valueOf(errCode),errMsg,"");
                Logger.e(TAG, "调用check接口检测出错:" + errMsg);
                callback.onError(errCode, errMsg);
            }

            @Override
            public void onSuccess(String result) {
                CheckResponse checkResponse = null;
                try {
                    checkResponse = gson.fromJson(result,CheckResponse.class);
                } catch (Exception e) {
                    ReportHelper.getInstance().report("1",token,"",RESPONSE_JSON_ERROR_PREFIX + result + e.getMessage(),"");
                    Logger.e(TAG, RESPONSE_JSON_ERROR_PREFIX + result + e.getMessage());
                    callback.onError(2, RESPONSE_JSON_ERROR_PREFIX + result  + e.getMessage());
                }
                if (checkResponse != null){
                    String checkResult = checkResponse.getResult();
                    try {
                        // Decryption is tried only for code 200. A decryption failure, or any
                        // exception thrown inside handleCheckResult's call chain, lands in the
                        // catch below.
                        if (checkResponse.getCode() == 200){
                            checkResult = EncryptUtil.AESDecrypt(checkResult, aesKey, aesKey);
                            handleCheckResult(checkResult,callback);
                        }else {
                            ReportHelper.getInstance().report("4",token,String.valueOf(checkResponse.getCode()),checkResponse.getMsg(),"");
                            callback.onError(2, checkResult);
                        }
                    } catch (Exception e) {
                        ReportHelper.getInstance().report("1",token,"",AES_DECRYPT_ERROR_PREFIX + checkResult + e.getMessage(),"");
                        Logger.e(TAG, AES_DECRYPT_ERROR_PREFIX + checkResult + e.getMessage());
                        callback.onError(2, "返回值AES解密异常：" + checkResult + e.getMessage());
                    }
                }
            }
        });
    }

    public void handleCheckResult(String result, final AliveCallback callback) {
        try {
            //检测结束，重置状态
            AliveConfigStore.setFailCount(0);
            AliveConfigStore.setRetryCount(0);
            AliveConfigStore.setTimeoutCount(0);
            CheckResponse.Result checkResult = gson.fromJson(result,CheckResponse.Result.class);
            if(riskConfig!=null && riskConfig.getEnable()==1){
                String iRiskToken = riskConfig.getToken();
                String offlineToken = riskConfig.getOfflineToken();
                // The device token arrives through a callback, and onPassed receives token + "_" +
                // riskToken. An empty device id keeps the config's token, an id longer than 41
                // characters is replaced by offlineToken, and any other id is used as is.
                RiskUtil.getDeviceToken(riskConfig.getIriskBusinessId(), deviceId -> {
                    String riskToken = iRiskToken;
                    if (!TextUtils.isEmpty(deviceId)){
                        if (deviceId.length()>41){
                            riskToken = offlineToken;
                        }else {
                            riskToken = deviceId;
                        }
                    }
                    callback.onPassed(checkResult.getStatus() == 1, token + "_" + riskToken);
                });
            }else {
                // Without an enabled risk config, the plain token is returned; status 1 means
                // passed.
                callback.onPassed(checkResult.getStatus() == 1, token);
            }
        }catch (Exception e) {
            ReportHelper.getInstance().report("1",token,"",AES_DECRYPT_ERROR_PREFIX + result + e.getMessage(),"");
            Logger.e(TAG, AES_DECRYPT_ERROR_PREFIX + result + e.getMessage());
            callback.onError(2, "返回值AES解密异常：" + result + e.getMessage());
        }
    }

    //上传异常动作图片给服务器
    public void uploadAbnormalImage(String imagePath, int abnormalType, String uuid, Context context) {
        // Nothing is uploaded when the file is missing or when nosConfig is null, for example
        // after the fallback path.
        File picture = new File(imagePath);
        if (picture.exists()&&nosConfig!=null){
            // Type 0 uses the avatar slot, and type n uses errorImageDatas[n-1]; for example, type
            // 2 reads index 1.
            int errorIndex = abnormalType-1;
            WanNOSObject wanNOSObject = new WanNOSObject();
            String nosToken;
            wanNOSObject.setNosBucketName(nosConfig.getBucketName());
            if (abnormalType==0){
                nosToken = nosConfig.getAvatarErrorData().getxNosToken();
                wanNOSObject.setNosObjectName(nosConfig.getAvatarErrorData().getObjectName());
            }else {
                nosToken = nosConfig.getErrorImageDatas()[errorIndex].getxNosToken();
                wanNOSObject.setNosObjectName(nosConfig.getErrorImageDatas()[errorIndex].getObjectName());
            }
            try {
                NosUploader.upload(context, wanNOSObject,nosToken,imagePath,new HttpUtil.ResponseCallBack(){
                    @Override
                    public void onError(int errCode, String errMsg) {
                        Logger.e(TAG, "异常动作图片上传失败:" + errMsg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Logger.d(TAG, "异常动作图片上传成功" + imagePath);
                        // The local file is deleted only after a successful upload; on error it
                        // stays on disk.
                        Logger.d(TAG, "删除本地图片结果:" + picture.delete());
                        // The report carries the caller's uuid and the object name the image was
                        // stored under.
                        ReportHelper.getInstance().reportImageUpload("8",token,"","",uuid, wanNOSObject.getNosObjectName());
                    }
                });
            } catch (InvalidParameterException | InvalidChunkSizeException e) {
                Logger.e(TAG, "上传异常动作图片到nos服务器失败:" + e.getMessage());
            }
        }
    }

    private Map<String, String> buildCheckParams(String businessKey) throws JSONException {
        Map<String, String> paramMap;
        JSONObject params = new JSONObject();
        //功能的业务标识
        params.put("businessKey", businessKey);
        //时间戳,当前系统时间,不为空
        params.put("timestamp", System.currentTimeMillis());
        //随机字符串，32 位，不为空
        params.put("nonce", EncryptUtil.getRandomString(32));
        //版本号
        params.put(KEY_VERSION, "3.3.6");
        //返回图片检测结果的类型
        params.put("picType", AliveConfigStore.getPicType());
        params.put("sdkFlag",3);
        // With picType "2", the first captured image is sent as avatar and the rest go into
        // checkImages. For example, three images give avatar=img0 and checkImages [img1, img2]; an
        // empty list sends no avatar and an empty array.
        if(AliveConfigStore.getPicType().equals("2")){
            JSONArray arrayCheckImages = new JSONArray();
            for (int i = 0; i < AliveConfigStore.getCheckImages().size(); i++) {
                if (i == 0) {
                    params.put("avatar", AliveConfigStore.getCheckImages().get(i));
                }else{
                    arrayCheckImages.put(AliveConfigStore.getCheckImages().get(i));
                }
            }
            params.put("checkImages", arrayCheckImages);
        }
        // 移动端TOKEN，需保证 24 小时内唯一性，不为空
        params.put("token", token);
        //sdk类型，值为 1表示活体
        params.put("sdkType", 1);
        //终端类型
        params.put("terminal", "1");
        params.put("model", DeviceInfo.getModel());
        params.put("systemVersion", DeviceInfo.getSystemVersion());
        if (!TextUtils.isEmpty(sessionId)) {
            params.put("sessionId", sessionId);
        }
        // Device findings are added only when the config reply set openUpDevice to 1, and they are
        // nested as a JSON string, not an object.
        if (openUpDevice == 1) {
            JSONObject object = new JSONObject();
            object.put("isRoot",AliveConfigStore.isRoot());
            object.put("isHook",AliveConfigStore.isHook());
            object.put("isCloudPhone",AliveConfigStore.isCloudPhone());
            object.put("ext",AliveConfigStore.getExt());
            params.put("suspiciousInfo",object.toString());
        }
        String paramStr = "";
        String rk = "";

        // Same encryption scheme as the config request and the same aesKey, which must be the key
        // generated by buildConfigParams.
        try {
            // AES加密传入秘钥
            paramStr = EncryptUtil.AESEncrypt(params.toString(), aesKey, aesKey);
            // RSA加密传入秘钥
            rk = EncryptUtil.RSAEncrypt(aesKey,PUBLIC_KEY);
        } catch (Exception e) {
            ReportHelper.getInstance().report("1",token,"",PARAMS_JSON_ERROR_PREFIX + (aesKey == null),"");
            Logger.e(e.getMessage());
        }
        paramMap = new HashMap<>();
        paramMap.put("d", paramStr);
        paramMap.put("rk", rk);
        paramMap.put(KEY_VERSION, "3.3.6");
        return paramMap;
    }
}
