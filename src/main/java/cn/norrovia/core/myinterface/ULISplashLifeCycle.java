/*
 * Hooks a module implements to receive each splash screen lifecycle callback, from create to
 * destroy.
 */
package cn.norrovia.core.myinterface;

/**闪屏Activity的生命周期，由ULSplashActivity转调*/
public interface ULISplashLifeCycle {

    void onSplashCreate();

    void onSplashStart();

    void onSplashRestart();

    void onSplashResume();

    void onSplashPause();

    void onSplashStop();

    void onSplashDestroy();
}
