/*
 * Launcher screen that initializes modules, forwards each of its lifecycle callbacks to modules
 * implementing the splash lifecycle interface, and starts the splash ad chain. It is torn down
 * once through removeULSplash: either at once when no module takes the splash ad, or later from
 * the ad chain when every module fails. Removal opens the configured game Activity and finishes
 * the splash.
 */
package cn.norrovia.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.norrovia.core.myinterface.ULISplashLifeCycle;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**启动Activity：初始化模块，显示闪屏广告，结束后进入游戏*/
public class ULSplashActivity extends Activity {

    public static Activity splashActivity;
    private static boolean isRemoved = false;

    /**
     * Rebuilt on every lifecycle call from the current module list, in list order, so it is empty
     * until initModules has run.
     */
    private static List<ULISplashLifeCycle> getSplashLifeCycles() {
        List<ULISplashLifeCycle> ret = new ArrayList<>();
        for (ULModuleBase module : NorroViaManager.getModuleList()) {
            if (module instanceof ULISplashLifeCycle) {
                ret.add((ULISplashLifeCycle) module);
            }
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashActivity = this;
        // Reset on each create, and splashActivity repointed to this instance, so a new splash can
        // be removed again.
        isRemoved = false;
        // Runs before the forwarding loop and the ad dispatch so both see the created modules;
        // later creates return early because the init flag stays set.
        NorroViaManager.initModules();
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashCreate();
        }
        // Starts from the first module in the splash show list with advId "splash"; if no
        // candidate has a listener, the game opens at once.
        if (!ULModuleBaseAdv.dispatchShowAdv(ULModuleBaseAdv.advType.typeSplash, null, new JsonObject().add("advId", "splash"))) {
            removeULSplash();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashDestroy();
        }
    }

    /**移除闪屏（只一次）：打开config中game_activity指定的Activity，关闭闪屏*/
    public static void removeULSplash() {
        // Guards against a second call, since both onCreate and the ad chain can call it, and
        // against calls before any splash was created.
        if (isRemoved || null == splashActivity) {
            return;
        }
        isRemoved = true;
        String gameActivity = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "game_activity", "");
        // With no game_activity string in the config, the splash still finishes but no other
        // Activity is started.
        if (!gameActivity.isEmpty()) {
            splashActivity.startActivity(new Intent().setClassName(splashActivity, gameActivity));
        }
        splashActivity.finish();
    }
}
