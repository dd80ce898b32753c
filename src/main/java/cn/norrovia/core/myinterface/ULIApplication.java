/*
 * Hooks a module implements to receive the host Application's attach-context,
 * configuration-change, create and low-memory callbacks.
 */
package cn.norrovia.core.myinterface;

import android.content.Context;
import android.content.res.Configuration;

/**模块的Application，由ULApplication转调*/
public interface ULIApplication {

    void onFakeAttachBaseContext(Context base);

    void onFakeConfigurationChanged(Configuration newConfig);

    void onFakeCreate();

    void onFakeLowMemory();
}
