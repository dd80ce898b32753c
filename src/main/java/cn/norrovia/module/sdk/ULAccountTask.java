/*
 * Stats module that sends a string array as one URL-encoded JSON array in a GET query parameter to
 * the config's account address. Other code triggers it by firing "eventULAccountTask" with a
 * String[] payload; the listener is added during module init at priority -1, and results are only
 * logged.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.core.ULApplication;
import cn.norrovia.core.ULConfig;
import cn.norrovia.core.ULLog;
import cn.norrovia.core.ULModuleBase;
import cn.norrovia.core.myinterface.ULIOkgo;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULOkgoUtils;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

/**统计：把字段发到config的account_addr*/
public class ULAccountTask extends ULModuleBase {

    private static final String TAG = "ULAccountTask";

    public static void postData(String[] fields) {
        JsonArray data = new JsonArray();
        for (String field : fields) {
            data.add(field);
        }
        String accountAddr = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "account_addr", "");
        // With no address configured nothing is sent and the collected data is only logged.
        if (accountAddr.isEmpty()) {
            ULLog.e(TAG, "postData: account_addr is empty, not sent: " + data);
            return;
        }
        try {
            // Fields ["x","y"] are sent as ?data=%5B%22x%22%2C%22y%22%5D. The surrounding catch
            // covers only errors while building or enqueuing the request; network results arrive
            // later on the callback.
            ULOkgoUtils.doGet(accountAddr + "?data=" + URLEncoder.encode(data.toString(), "UTF-8"),
                    ULApplication.getMApplication(), ULOkgoUtils.getStringCallback(new ULIOkgo() {
                        @Override
                        public void onSuccess(Object o, Call call, Response response) {
                            ULLog.i(TAG, "postData: " + o);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            ULLog.e(TAG, "postData failed: " + e);
                        }
                    }));
        } catch (Exception e) {
            ULLog.e(TAG, "postData failed: " + e);
        }
    }

    @Override
    public void onInitModule() {
        ULEventDispatcher.getInstance().addEventListener("eventULAccountTask", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // The payload must be a String[]; any other type throws ClassCastException inside
                // the dispatch.
                postData((String[]) event.data);
            }
        });
    }

    @Override
    public void onDisposeModule() {

    }

    @Override
    public String onJsonAPI(String action) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String json) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject channelInfo) {
        return null;
    }
}
