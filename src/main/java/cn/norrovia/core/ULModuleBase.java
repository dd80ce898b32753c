/*
 * Contract every config-listed module implements: init and dispose hooks, JSON API and RPC entry
 * points, and a channel-info hook.
 */
package cn.norrovia.core;

import com.eclipsesource.json.JsonObject;

/**所有模块的基类，由NorroViaManager按config的模块列表创建*/
public abstract class ULModuleBase {

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String action);

    public abstract String onJsonRpcCall(String json);

    public abstract JsonObject onResultChannelInfo(JsonObject channelInfo);
}
