/*
 * Receives an HTTP request's outcome; on an IO failure the response passed to onError is null.
 */
package cn.norrovia.core.myinterface;

import okhttp3.Call;
import okhttp3.Response;

/**网络请求的回调*/
public interface ULIOkgo {

    void onSuccess(Object o, Call call, Response response);

    void onError(Call call, Response response, Exception e);
}
