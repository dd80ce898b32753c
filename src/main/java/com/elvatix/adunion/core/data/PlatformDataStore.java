/*
 * Static store filled by load and read by getPlatformData and getStatUrl. Before a successful load
 * the positions object is empty and the stat url blank, so lookups return null and event reports
 * are skipped.
 */
package com.elvatix.adunion.core.data;

import android.content.Context;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.elvatix.library.util.LogUtil;

import java.io.InputStreamReader;

/**
 * The ad union's positions and stat url, read from assets/adunion.json.
 */
public class PlatformDataStore {

    private static final String TAG = PlatformDataStore.class.getSimpleName();
    private static JsonObject positions = new JsonObject();
    private static String statUrl = "";

    public static boolean load(Context context) {
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("adunion.json"), "UTF-8")) {
            JsonObject data = JsonObject.readFrom(reader);
            statUrl = data.getString("stat_url", "");
            // statUrl is assigned first, so a file with a stat url but no positions object keeps
            // the new url, throws here, and leaves the old positions in place.
            positions = data.get("positions").asObject();
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "load adunion.json failed, " + e);
            return false;
        }
    }

    public static PlatformData getPlatformData(String adType, String positionId) {
        JsonValue type = positions.get(adType);
        // Positions nest as ad type then position id: {"2":{"p1":{...}}} with ("2","p1") yields
        // that entry; a non-object at either level gives null.
        JsonValue position = type == null || !type.isObject() ? null : type.asObject().get(positionId);
        if (position == null || !position.isObject()) {
            return null;
        }
        PlatformData data = new PlatformData();
        // Missing fields become "", never null.
        data.name = position.asObject().getString("name", "");
        data.appId = position.asObject().getString("appId", "");
        data.positionId = position.asObject().getString("positionId", "");
        return data;
    }

    public static String getStatUrl() {
        return statUrl;
    }
}
