/*
 * Holds one shared OkHttp client, created by OkgoInit, for asynchronous GET requests, and adapts
 * OkHttp callbacks to the ULIOkgo success and error interface.
 */
package cn.norrovia.utils;

import android.app.Application;
import android.content.Context;

import cn.norrovia.core.myinterface.ULIOkgo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**网络请求，由okhttp3完成*/
public class ULOkgoUtils {

    private static OkHttpClient client = null;

    public static void OkgoInit(Application application) {
        // Later calls keep the first client.
        if (null == client) {
            client = new OkHttpClient();
        }
    }

    public static void doGet(String url, Context context, Callback callback) {
        // Requires OkgoInit to have run; the context becomes the request tag, and the callback
        // runs on an OkHttp worker thread, not the main thread.
        client.newCall(new Request.Builder().url(url).tag(context).build()).enqueue(callback);
    }

    /**2xx的返回内容交给onSuccess，其它状态和IO异常交给onError*/
    public static Callback getStringCallback(final ULIOkgo ulIOkgo) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ulIOkgo.onError(call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Non-2xx codes take the same error path as IO failures: a 404 reaches onError
                    // as "HTTP 404" with the response attached.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String body = response.body().string();
                    ulIOkgo.onSuccess(body, call, response);
                } catch (IOException e) {
                    ulIOkgo.onError(call, response, e);
                } finally {
                    // Closed in every case after the handler returns, so handlers should rely on
                    // the body string passed to them rather than reading the response later.
                    response.close();
                }
            }
        };
    }
}
