/*
 * Loads the ad union's platform data from assets during Application create, using the context
 * saved at attach time, and publishes whether that load succeeded in a static flag.
 */
package cn.norrovia.module.application;

import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.core.myinterface.ULIApplication;

import com.elvatix.adunion.core.data.PlatformDataStore;

/**ULM4399Adv模块的Application：加载广告联盟的平台数据*/
public class ApplicationULM4399Adv implements ULIApplication {

    public static boolean isInitSuccess = false;
    private Context context;

    @Override
    public void onFakeAttachBaseContext(Context base) {
        context = base;
    }

    @Override
    public void onFakeConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onFakeCreate() {
        // Needs onFakeAttachBaseContext first; with a null context the load fails inside its try
        // and returns false.
        isInitSuccess = PlatformDataStore.load(context);
    }

    @Override
    public void onFakeLowMemory() {

    }
}
