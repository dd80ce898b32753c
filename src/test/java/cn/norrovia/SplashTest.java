/*
 * Launches ULSplashActivity with ULM4399Adv as the splash module and follows the splash ad through
 * to the game activity named in the config. One test covers a platform 1 splash that is shown,
 * reported, clicked and then dismissed after its time. Another covers a platform 2 splash
 * dismissed while the activity is paused, which moves on only at the next resume. The last covers
 * failure, which hands the splash to the next module in the list or, when there is none, sends a
 * failed result and goes to the game.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import cn.norrovia.core.ULConfig;
import cn.norrovia.core.ULSplashActivity;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.application.ApplicationULM4399Adv;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashTest extends SdkTestBase {

    private final List<String> m4399CallBacks = new CopyOnWriteArrayList<>();
    private final List<String> nextModule = new CopyOnWriteArrayList<>();

    /**
     * The listener is added before setup, so callbacks raised while the activity is created are
     * also caught.
     */
    private ActivityController<ULSplashActivity> launch() {
        ULEventDispatcher.getInstance().addEventListener("eventShowM4399AdvCallBack", 0, event -> m4399CallBacks.add(String.valueOf(event.data)));
        return Robolectric.buildActivity(ULSplashActivity.class).setup();
    }

    private static void assertWentToGame(ULSplashActivity splash) {
        assertTrue(splash.isFinishing());
        // The splash must be finishing, and the next started activity must be the class named by
        // game_activity.
        assertEquals(ULConfig.getConfigJsonObject().get("game_activity").asString(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void platformOneSplashIsShownReportedClickedAndDismissedIntoTheGame() throws Exception {
        ActivityController<ULSplashActivity> controller = launch();
        ULSplashActivity splash = controller.get();
        // The splash request row comes first, then success, then the ad union show with adType=2
        // and platform=1 for the configured position.
        awaitRequest("/account", "\"3\",\"ULM4399Adv\",\"splash\",\"branchAdvRequest\",\"\",\"group_splash\",\"splash\"");
        awaitRequest("/account", "\"splash\",\"success\"");
        awaitRequest("/adunion?event=show&adType=2&platform=1&appId=1101152570&positionId=8863364436303842593");
        // The content frame's first child is the ad container, and its first child is the ad view.
        ViewGroup container = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(container.getChildAt(0).performClick());
        awaitRequest("/account", "\"splash\",\"clicked\"");
        awaitRequest("/adunion?event=click&adType=2&platform=1");
        // A click alone does not leave the splash.
        assertFalse(splash.isFinishing());

        // After 6 s of looper time, the ad is gone from the container and the splash has started
        // the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, container.getChildCount());
        assertWentToGame(splash);
        controller.pause().stop().destroy();
    }

    @Test
    public void platformTwoSplashDismissedWhilePausedGoesToTheGameAtTheNextResume() throws Exception {
        // splash_4399_2 selects the platform 2 entry, whose stat request carries platform=2 and
        // its own app and position ids.
        ULConfig.getConfigJsonObject().set("s_sdk_adv_4399_splashid", "splash_4399_2");
        ActivityController<ULSplashActivity> controller = launch();
        ULSplashActivity splash = controller.get();
        awaitRequest("/adunion?event=show&adType=2&platform=2&appId=mobgi_app_1&positionId=mobgi_splash_1");
        awaitRequest("/account", "\"splash\",\"success\"");
        // While the activity is paused, the 6 s pass without leaving the splash; the move to the
        // game waits for resume.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(splash.isFinishing());
        controller.resume();
        assertWentToGame(splash);
        controller.pause().stop().destroy();
    }

    @Test
    public void failedSplashGoesToTheNextModuleOrElseFailsIntoTheGame() throws Exception {
        ULEventDispatcher.getInstance().addEventListener("eventShowNextSplashAdv", 0, event -> nextModule.add(event.data.toString()));
        ULConfig.getConfigJsonObject().set("s_sdk_adv_show_splash_list", "ULM4399Adv,ULNextAdv");
        // unknown_position has no splash ad, so the module fails. With ULNextAdv after it, the
        // failure is handed on as eventShowNextSplashAdv carrying only the advId, and the splash
        // stays open for the next module.
        ULConfig.getConfigJsonObject().set("s_sdk_adv_4399_splashid", "unknown_position");
        ActivityController<ULSplashActivity> controller = launch();
        awaitRequest("/account", "\"splash\",\"failed\",\"no splash ad for position unknown_position\"");
        assertEquals("[{\"advId\":\"splash\"}]", nextModule.toString());
        // The module's own callback event receives the failure message.
        assertEquals("[no splash ad for position unknown_position]", m4399CallBacks.toString());
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();

        // With ULM4399Adv alone in the list and its init marked failed, there is no next module.
        // The game receives a failed Splash result, and the splash goes on to the game.
        ULConfig.getConfigJsonObject().set("s_sdk_adv_show_splash_list", "ULM4399Adv");
        ApplicationULM4399Adv.isInitSuccess = false;
        controller = launch();
        awaitRequest("/account", "\"splash\",\"failed\",\"adv init failed\"");
        assertEquals("[{\"advId\":\"splash\",\"type\":\"Splash\",\"result\":\"failed\"}]", results.toString());
        assertWentToGame(controller.get());
        controller.pause().stop().destroy();
    }
}
