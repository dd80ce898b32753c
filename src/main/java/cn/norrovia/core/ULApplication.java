/*
 * Boots the SDK from the process's Application. At attachBaseContext it installs MultiDex,
 * publishes itself through a static getter and initialises the HTTP helper. It then loads the
 * asset config and starts the remote cop request, which reads that config, so this order must
 * stay. Finally it builds one listener per configured module by reflection and forwards the
 * attach, create, configuration-change and low-memory callbacks to each listener in list order.
 */
package cn.norrovia.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import cn.norrovia.core.myinterface.ULIApplication;
import cn.norrovia.utils.ULOkgoUtils;

import java.util.ArrayList;
import java.util.List;

public class ULApplication extends Application {
    private static final String TAG = ULApplication.class.getSimpleName();
    /**
     * Set once by setApplication and never cleared, so it is null until attachBaseContext has run.
     */
    private static Application mApplication = null;
    private List<ULIApplication> listenerArrayList = new ArrayList<>();

    public static Application getMApplication() {
        return mApplication;
    }

    private void setApplication() {
        if (null == mApplication) {
            mApplication = this;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
        setApplication();
        // Relies on mApplication having been set by the previous line.
        ULOkgoUtils.OkgoInit(getMApplication());
        //加载config信息
        ULConfig.initConfigInfo(base);
        //加载cop信息
        ULCop.initCopInfo(base);
        //调用其他application
        initFakeApplication();
        // The list is filled by initFakeApplication just above, so every module sees attach only
        // after the core config and cop setup.
        for (ULIApplication ulIApplication : listenerArrayList) {
            ulIApplication.onFakeAttachBaseContext(base);
        }
    }

    void initFakeApplication() {
        String[] moduleList = ULConfig.getModuleList();
        for (String s : moduleList) {
            // For example, module "ULCdk" gives "cn.norrovia.module.application.ApplicationULCdk".
            String fName = ULConfig.MODULE_APPLICATION_CLASS_PACKAGE + ULConfig.MODULE_APPLICATION_NAME_PREFIX + s;
            Class<?> aClass;
            try {
                aClass = Class.forName(fName);
                if (aClass != null) {
                    // The class needs an accessible no-arg constructor and must implement
                    // ULIApplication. A missing class, a failed construction or a failed cast is
                    // caught below, and that module is skipped without a log.
                    listenerArrayList.add((ULIApplication) aClass.newInstance());
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ULIApplication ulIApplication : listenerArrayList) {
            ulIApplication.onFakeConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (ULIApplication ulIApplication : listenerArrayList) {
            ulIApplication.onFakeCreate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (ULIApplication ulIApplication : listenerArrayList) {
            ulIApplication.onFakeLowMemory();
        }
    }

}
