/*
 * Manages remotely fetched configuration values ("cop"). initCopInfo builds a request URL from the
 * local config and device data, then fetches it on a background thread. The response callback
 * stores the parsed JSON through setCopJsonObject and reports the outcome to ULAccountTask.
 * Callers read values through typed getters that take an index constant and look up that row of
 * candidate keys in COP_ACCESS_KEY. They fall back to the caller's default when the data has not
 * arrived, the key is absent, the value is not a JSON string or it cannot be parsed.
 */
package cn.norrovia.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import cn.norrovia.core.myinterface.ULIOkgo;
import cn.norrovia.module.sdk.ULAccountTask;
import cn.norrovia.utils.ULGetSign;
import cn.norrovia.utils.ULOkgoUtils;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import okhttp3.Call;
import okhttp3.Response;

/**综合参数系统，用于管理远端的配置项，比如广告综合参数、交易量综合参数等
 *ADV是广告综合参数，PAY是交易量综合参数*/
public class ULCop {

    /**
     * Static fields are initialised in source order, so each constant below takes the next value
     * of this counter, from 0 to 27. Each constant's position must match its row in
     * COP_ACCESS_KEY, so a new constant needs a new row at the same place.
     */
    private static int _ADD_IDX = 0;
    public static final int  ADV_NATIVE_RESPONSE_CACHE_TIMEOUT = _ADD_IDX++;//原生广告获取到返回结果之后，多久缓存时间（缓存时间内，不重新去获取广告）
    public static final int  ADV_OPPO_INTER_REQUEST_CD = _ADD_IDX++;//oppo原生插屏冷却时间，距离上次成功请求的时间（广告有效期内，不重新去获取广告）
    public static final int ADV_SHOW_SPLASH_LIST = _ADD_IDX++;  //显示广告的顺序
    public static final int ADV_SHOW_INTER_LIST = _ADD_IDX++;
    public static final int ADV_SHOW_VIDEO_LIST = _ADD_IDX++;
    public static final int ADV_SHOW_BANNER_LIST = _ADD_IDX++;
    public static final int ADV_SHOW_URL_LIST = _ADD_IDX++;
    public static final int ADV_SHOW_EMBEDDED_LIST = _ADD_IDX++;
    public static final int  SDK_MORE_GAME = _ADD_IDX++;//更多游戏总开关
    public static final int UL_MORE_GAME_URL = _ADD_IDX++;//更多游戏网址
    public static final int  WEB_VIEW_PORTRAIT = _ADD_IDX++;//H5页面是否强制竖屏
    public static final int PAY_PRIORITY_OPERATOR = _ADD_IDX++;//支付优先选择运营商
    public static final int PAY_PRIORITY_CHANNEL = _ADD_IDX++;//支付优先选择渠道
    public static final int EXIT_PRIORITY_OPERATOR = _ADD_IDX++;//退出优先选择运营商
    public static final int EXIT_PRIORITY_CHANNEL = _ADD_IDX++;//退出优先选择渠道
    public static final int CLOSE_SPLASH = _ADD_IDX++;  //是否关闭广告
    public static final int ACCOUNT_LOOP_TIMEOUT =  _ADD_IDX++;//账号alias拉取时间间隔
    public static final int OPEN_ACCOUNT_SYSTEM =  _ADD_IDX++;//开启账号系统
    public static final int CLOSE_TIMEOUT_SYSTEM =  _ADD_IDX++;//关闭防沉迷系统
    public static final int ADV_REQUEST_TIMEOUT =  _ADD_IDX++;//广告请求时间间隔
    public static final int CLOSE_PAY_LIMIT = _ADD_IDX++;//关闭计费上限检测
    public static final int PAY_BY_DAY_LIMIT = _ADD_IDX++;//单日计费上限
    public static final int REQUEST_PAY_CD = _ADD_IDX++;//手动打开支付界面的冷却时间，单位毫秒
    public static final int CLOSE_PAY_CD_SYSTEM = _ADD_IDX++;//关闭支付冷却系统
	public static final int UL_PAY_LIST = _ADD_IDX++;
    public static final int UL_PAY_NAME_LIST =  _ADD_IDX++;
    public static final int OPEN_UTWO_ADV =  _ADD_IDX++;//uu是否关闭支付界面的广告
    /**
     * This is the last index, 27, and COP_ACCESS_KEY has 28 rows to match.
     */
    public static final int ADV_H5_URL = _ADD_IDX++;//广告请求的h5地址

    /**参数列表，key0是主要的key，key1,key2是备用key，如果key0取不到，就去key1取，如果key1取不到就去key2取，如果都没有，则使用默认值*/
    public static final String[][] COP_ACCESS_KEY = {
            {"i_sdk_adv_native_response_cache_timeout"},
            {"i_sdk_adv_oppo_inter_request_cd"},
            {"s_sdk_adv_show_splash_list", "advshowsplashlist"},
            {"s_sdk_adv_show_inter_list", "advshowinterlist"},
            {"s_sdk_adv_show_video_list", "advshowvideolist"},
            {"s_sdk_adv_show_banner_list", "advshowbannerlist"},
            {"s_sdk_adv_show_url_list", "advshowurllist"},
            {"s_sdk_adv_show_embedded_list", "advshowembeddedlist"},
            {"b_sdk_more_game","ulMoreGame"},
            {"s_sdk_adv_ul_more_game_url","url_more_game"},
            {"i_sdk_adv_web_view_portrait","isForcePortrait"},
            {"s_sdk_pay_priority_operator", "payPriorityOperator"},
            {"s_sdk_pay_priority_channel", "payPriorityChannel"},
            {"s_sdk_exit_priority_operator", "exitPriorityOperator"},
            {"s_sdk_exit_priority_channel", "exitPriorityChannel"},
            {"b_sdk_adv_close_splash","isCloseSplash"},
            {"i_sdk_account_loop_timeout","accountLoopTime"},
            {"b_sdk_open_account_system", "isOpenAccount"},
            {"b_sdk_close_timeout_system", "isCloseTimeOut"},
            {"i_sdk_adv_request_timeout","adv_timeout"},
            {"b_sdk_close_pay_limit", "isCloseSumLimited"},
            {"i_sdk_pay_by_day_limit", "DaySumLimited"},
            {"i_sdk_request_pay_cd", "payCooldownTime"},
            {"b_sdk_close_pay_cd_system", "isClosePayCoolDown"},
            {"s_sdk_ul_pay_list", "ulpay"},
            {"s_sdk_ul_pay_name_list", "ulpayname"},
            {"i_sdk_adv_open_utwo", "isUUCloseAdv"},
            {"s_sdk_adv_h5_url", "url_ad_h5"},
    };

    /**
     * 获取key对应的boolean值
     * @param idx key
     * @param defaultValue 默认值
     * @return 取到的key，取不到返回默认值
     */
    public static boolean getCopBoolean(int idx, boolean defaultValue) {
        try {
            String copValue = getCopStringByIdx(idx);
            if (null != copValue) {
                // parseBoolean is true only for "true" in any letter case. A stored "1", "yes" or
                // "true " gives false, not the default.
                return Boolean.parseBoolean(copValue);
            }
        } catch (Exception ignored) { }
        return defaultValue;
    }

    /**
     * 获取key对应的int值
     * @param idx key
     * @param defaultValue 默认值
     * @return 取到的key，取不到返回默认值
     */
    public static int getCopInt(int idx, int defaultValue) {
        try {
            String copValue = getCopStringByIdx(idx);
            if (null != copValue) {
                // A non-numeric string such as "3s" throws NumberFormatException, which is caught
                // below so the default is returned.
                return Integer.parseInt(copValue);
            }
        } catch (Exception ignored) { }
        return defaultValue;
    }

    /**
     * 获取key对应的int值
     * @param idx key
     * @param defaultValue 默认值
     * @param min 配置的最小值
     * @param max 配置的最大值
     * @return 取到的key，如果取不到返回默认值，取到的值如果不在配置范围内会进行余边处理
     */
    public static int getCopIntRange(int idx, int defaultValue, int min, int max) {
        // The clamp also applies to the default. With default 500, min 1000, max 5000 and no
        // stored value, the result is 1000, while a stored "9000" gives 5000.
        int ret = getCopInt(idx, defaultValue);
        if (ret < min) {
            ret = min;
        } else if (ret > max) {
            ret = max;
        }
        return ret;
    }

    /**获取整个cop信息的json对象*/
    public static JsonObject getCopJsonObject() {
        // Only logs; the returned object is still null until the response has been stored.
        if (!copInitFlag) {
            ULLog.e(TAG, "getCopJsonObject: copJsonObject Is Not Inited!");
        }
        return copJsonObject;
    }

    /**获取整个cop信息的String*/
    public static String getCopJsonString() {
        if (null != copJsonObject) {
            return copJsonObject.toString();
        }
        // Gives callers valid empty JSON text when no response has been stored or cop is disabled.
        return "{}";
    }

    /**
     * 获取key对应的String值
     * @param idx key
     * @param defaultValue 默认值
     * @return 取到的key，如果取不到返回默认值
     */
    public static String getCopString(int idx, String defaultValue) {
        try {
            String copValue = getCopStringByIdx(idx);
            if (null != copValue) {
                return copValue;
            }
        } catch (Exception ignored) { }
        return defaultValue;
    }

    /**
     * The fields below are written by the response callback on the request thread and read from
     * other threads. copJsonObject and copInitFlag are volatile so that the writes in
     * setCopJsonObject become visible to later reads.
     */
    private static String TAG = ULCop.class.getSimpleName();
    //整个cop信息的json对象
    private static volatile JsonObject copJsonObject = null;
    /**CopFlag默认是false，当我们去请求cop信息的回调接受到了数据，并且保存了数据的时候，就设置为true*/
    private static volatile boolean copInitFlag = false;

    /**标记是否使用cop，1是使用，0是不使用*/
    private static String isUseCop = "1";

    //cop请求url
    private static String copRequestUrl = "";
    //cop请求结果，失败/成功/默认
    public static String copRequestResult = "default";
    //cop请求失败提示语
    private static String copRequestFailReason = "";

    /**
     * Filled by getRequestUrl with the first MD5 entry from ULGetSign, and left empty if there is
     * none. It is public so other code can read it after the request URL has been built.
     */
    public static String signmd5 = "";

    /**
     * 获取key对应的String值
     * @param idx key
     * @return 取到的key
     */
    public static String getCopStringByIdx(int idx) {
        // Returns null rather than a default; the typed getters turn that null into their default.
        String ret = null;
        if (!copInitFlag) {
            ULLog.e(TAG, "getCopJsonObject: copJsonObject Is Not Inited!");
        }
        // An out-of-range index or a missing response both fall through to null.
        if (null != copJsonObject && idx < COP_ACCESS_KEY.length && idx >= 0) {
            String[] keyList = COP_ACCESS_KEY[idx];
            if (null != keyList) {
                JsonValue copValue = null;
                // Keys are tried in order and the first key present wins, even if its value is not
                // a string, and later keys are then not consulted. For example, row 2 is
                // {"s_sdk_adv_show_splash_list", "advshowsplashlist"}, so the second key is read
                // only when the first is absent.
                for (int i = 0; i < keyList.length; ++i) {
                    copValue = copJsonObject.get(keyList[i]);
                    if (null != copValue) {
                        break;
                    }
                }
                if (null != copValue) {
                    // Only JSON string values are accepted. {"i_sdk_request_pay_cd":"3000"} gives
                    // "3000", while the number 3000 is logged and yields null, so getCopInt
                    // returns its default.
                    if (copValue.isString()) {
                        ret = copValue.asString();
                    } else {
                        Log.e(TAG, "getCopStringByIdx: Cop Value Is Not String, Return null!");
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 获得cop请求的url
     * @param configJsonObject 配置对象
     * @return url
     */
    public static String getRequestUrl(JsonObject configJsonObject, Context context){

        // Stays empty if any step below throws, because ret is assigned only once the whole URL
        // has been built.
        String ret = "";

        try {
            //获取请求前缀
            String copRequestStringPrefix = ULTool.GetJsonVal(
                    configJsonObject, "cop_addr", "https://cop.example/getdata/");

            // A missing game or channel id falls back to "-1", and a missing version falls back to
            // the empty string.
            String unicomAppId = ULTool.GetJsonVal(configJsonObject, "cop_game_id", "-1");
            String umengChannelId = ULTool.GetJsonVal(configJsonObject, "cop_channel_id", "-1");
            String version = ULTool.GetJsonVal(configJsonObject, "cop_version", "");

            // Only the first returned MD5 entry is used, and signmd5 keeps its previous value when
            // the list is empty.
            if (ULGetSign.getSingInfo(context,"MD5").size()>0){
                signmd5 = ULGetSign.getSingInfo(context,"MD5").get(0);
            }
            //获取mobile信息
            String imsi = ULTool.getIMSI(context);
            String iccid = ULTool.getSimSerialNumber(context);
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Spaces in the model name become underscores; the other values are appended to the
            // query as they are.
            String device_model = Build.MODEL.replace(' ', '_');

            //拼接url
            ret = copRequestStringPrefix
                    + "?gameid="+ unicomAppId
                    + "&version="+ version //cop信息的版本号
                    + "&signmd5="+ signmd5//APP签名的MD5，APP签名识别
                    + "&qudao="+ umengChannelId //渠道号
                    + "&uid="+ android_id
                    + "&os="+ "android-" + Build.VERSION.RELEASE
                    + "&devices="+ device_model
                    + "&imsi="+ imsi
                    + "&iccid="+ iccid;

            ULLog.e(TAG, "copRequestUrl------->" + ret);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Must run after ULConfig.initConfigInfo, because the on/off switch, the address and the ids
     * all come from that config.
     */
    public static void initCopInfo(Context context) {
        JsonObject configJsonObject = ULConfig.getConfigJsonObject();

        //判断是否使用cop，默认1，1是使用，0是不使用
        isUseCop = ULTool.GetJsonVal(configJsonObject, "isUseCop", "1");
        // When cop is disabled no request is made, copInitFlag stays false and every getter
        // returns its default.
        if ("0".equals(isUseCop)) {
            ULLog.e(TAG, "cop is unavailable!");
            return;
        }

        //获取Cop请求url
        copRequestUrl = getRequestUrl(configJsonObject, context);

        //进行cop请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // copRequestUrl was assigned before start(), so the new thread sees the
                    // finished URL.
                    ULOkgoUtils.doGet(copRequestUrl ,context, ULOkgoUtils.getStringCallback(new ULIOkgo() {
                        @Override
                        public void onSuccess(Object o, Call call, Response response) {
                            // A null body marks the request as failed, but unlike the other
                            // outcomes it posts no report to ULAccountTask.
                            if (null == o) {
                                copRequestResult = "failed";
                                copRequestFailReason = "cop返回的对象为null";
                                ULLog.e(TAG, "initCopInfo: cop result error!");
                            } else {
                                try {
                                    String copInfoString = (String) o;
                                    ULLog.e(TAG, String.format("initCopInfo: copInfoString Is [%s]", copInfoString));

                                    JsonObject copInfoJsonObject = JsonObject.readFrom(copInfoString);

                                    // A missing code reads as 0 and counts as success. Only -1 is
                                    // a failure, and its reason is taken from "mess".
                                    int code = ULTool.GetJsonValInt(copInfoJsonObject, "code", 0);
                                    copRequestResult = code == -1 ? "failed":"success";
                                    if(code == -1){
                                        copRequestFailReason = ULTool.GetJsonVal(copInfoJsonObject,"mess","");
                                    }

                                    // The object is stored even when code is -1, so any keys in
                                    // that reply become readable through the getters.
                                    setCopJsonObject(copInfoJsonObject);
                                } catch (Exception e) {
                                    ULLog.e(TAG, "initCopInfo: JsonObject Read Failed!");
                                    copRequestResult = "failed";
                                    copRequestFailReason = "json对象解析异常";
                                    e.printStackTrace();
                                }
                                // Posts a record of type "4" named "coprequest" that carries the
                                // result and reason set above.
                                ULAccountTask.postData(new String[]{"4", "coprequest", copRequestResult, copRequestFailReason});
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            //cop请求失败
                            copRequestResult = "failed";
                            ULLog.e(TAG,"cop请求异常:"+e);
                            if(null != e){
                                String errorMsg =e.toString();
                                // Keeps at most the first 120 characters of the exception text as
                                // the reason.
                                if(errorMsg.length()>120){
                                    copRequestFailReason = errorMsg.substring(0,120);
                                }else{
                                    copRequestFailReason = errorMsg;
                                }
                            }else {
                                copRequestFailReason = "cop请求异常";
                            }
                            ULAccountTask.postData(
                                    new String[]{"4", "coprequest", copRequestResult, copRequestFailReason});
                        }
                    }));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**此方法在initCopInfo的cop请求成功返回后异步调用*/
    public static void setCopJsonObject(JsonObject copInfoJsonObject) {
        // The object is written before the flag, so a reader that sees copInitFlag as true also
        // sees this object.
        copJsonObject = copInfoJsonObject;
        copInitFlag = true;
    }
}
