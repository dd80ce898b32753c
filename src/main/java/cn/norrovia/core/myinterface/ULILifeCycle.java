/*
 * Callbacks a module implements to follow the game Activity, covering back press, activity
 * results, new intents and configuration changes besides the create-to-destroy sequence.
 */
package cn.norrovia.core.myinterface;

import android.content.Intent;
import android.content.res.Configuration;

/**游戏Activity的生命周期*/
public interface ULILifeCycle {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onAttachedToWindow();

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onCreate();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRestart();

    void onResume();

    void onStart();

    void onStop();
}
