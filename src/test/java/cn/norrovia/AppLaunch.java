package cn.norrovia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.norrovia.core.ULSplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches the app under Robolectric as Android would (ULApplication first, then the launcher
 * ULSplashActivity), runs it until the splash is removed and prints its log. Not part of the
 * plain test run: mvn test -Dtest=AppLaunch (with the stub server running).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

    @Test
    public void launch() throws Exception {
        // Sends android.util.Log output to stdout so the launch prints the app's log.
        ShadowLog.stream = System.out;
        // setup() takes the activity through create, start and resume, as a real launch would.
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        // Each round sleeps 100 ms of real time for background threads and runs 100 ms of looper
        // time for posted timers. Up to 100 rounds allows about 10 s for the splash to finish.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Thread.sleep(1000);
        // Null when the splash started nothing.
        Intent game = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash removed: " + splash.isFinishing() + ", started: " + (game == null ? null : game.getComponent().getClassName()));
    }
}
