/*
 * Static helpers that read typed JSON values with a default, read SIM identifiers, and merge cop
 * and config values.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.norrovia.core.ULConfig;
import cn.norrovia.core.ULCop;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULTool {

    public static String GetJsonVal(JsonObject jsonObject, String key, String defaultValue) {
        JsonValue value = null == jsonObject ? null : jsonObject.get(key);
        // Returns the default for a null object, a missing key, or a non-string value: {"n":1}
        // with key "n" gives the default.
        return null != value && value.isString() ? value.asString() : defaultValue;
    }

    /**数字或数字字符串*/
    public static int GetJsonValInt(JsonObject jsonObject, String key, int defaultValue) {
        JsonValue value = null == jsonObject ? null : jsonObject.get(key);
        try {
            if (null != value && value.isNumber()) {
                // Strings are trimmed before parsing, so " 42 " gives 42, while "4x" fails and
                // gives the default.
                return value.asInt();
            }
            if (null != value && value.isString()) {
                return Integer.parseInt(value.asString().trim());
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    /**boolean或"true"/"false"*/
    public static boolean GetJsonValBoolean(JsonObject jsonObject, String key, boolean defaultValue) {
        JsonValue value = null == jsonObject ? null : jsonObject.get(key);
        if (null != value && value.isBoolean()) {
            return value.asBoolean();
        }
        // Only exact lowercase "true" or "false" count; "True" or "1" give the default.
        if (null != value && value.isString() && ("true".equals(value.asString()) || "false".equals(value.asString()))) {
            return Boolean.parseBoolean(value.asString());
        }
        return defaultValue;
    }

    public static String getIMSI(Context context) {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            // Both SIM readers return "" for a null value or any exception, such as a missing
            // phone permission.
            return null == imsi ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimSerialNumber(Context context) {
        try {
            String iccid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
            return null == iccid ? "" : iccid;
        } catch (Exception e) {
            return "";
        }
    }

    /**先取cop的值，取不到取config的值，都没有返回默认值*/
    public static String getCopOrConfigString(String key, String defaultValue) {
        // The config value is read first as the fallback, so it is looked up even when cop has the
        // key; a non-string cop value also falls back.
        return GetJsonVal(ULCop.getCopJsonObject(), key, GetJsonVal(ULConfig.getConfigJsonObject(), key, defaultValue));
    }

    public static String[] getStrArray(String... strings) {
        return strings;
    }
}
