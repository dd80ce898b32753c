/*
 * Creates every module in the config's module list by reflection, adds each created one to a
 * shared static list and initializes it, at most once per process; ad modules also get
 * initModuleAdv. Names whose class cannot be created are logged and skipped. It also holds the
 * game Activity reference that other code sets and reads.
 */
package cn.norrovia.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**按config的模块列表创建并初始化模块*/
public class NorroViaManager {

    private static final String TAG = NorroViaManager.class.getSimpleName();
    private static final List<ULModuleBase> moduleList = new ArrayList<>();
    private static boolean isInitModules = false;
    private static Activity gameActivity = null;

    public static synchronized void initModules() {
        if (isInitModules) {
            return;
        }
        // Set before the loop, so a repeat call returns early, even one made from inside a
        // module's init on this same thread.
        isInitModules = true;
        for (String name : ULConfig.getModuleList()) {
            ULModuleBase module;
            try {
                module = (ULModuleBase) Class.forName(ULConfig.MODULE_SDK_CLASS_PACKAGE + name).newInstance();
            } catch (Exception e) {
                ULLog.i(TAG, "initModules: no module " + name);
                continue;
            }
            moduleList.add(module);
            module.onInitModule();
            if (module instanceof ULModuleBaseAdv) {
                ((ULModuleBaseAdv) module).initModuleAdv();
            }
        }
    }

    public static List<ULModuleBase> getModuleList() {
        return moduleList;
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }
}
