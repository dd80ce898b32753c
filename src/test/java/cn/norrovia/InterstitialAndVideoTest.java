/*
 * Runs the interstitial and rewarded video flows of the ULM4399Adv module end to end. Each test
 * first lets the splash finish and installs a plain activity as the game activity. It then
 * dispatches show events, waits for the account reports and reads the results sent back through
 * eventShowAdvCallBack. A failed interstitial is passed on through eventShowNextInterAdv unless
 * the request sets isStopDispatch, in which case the game receives the failure.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import cn.norrovia.core.NorroViaManager;
import cn.norrovia.core.ULConfig;
import cn.norrovia.core.ULSplashActivity;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class InterstitialAndVideoTest extends SdkTestBase {

    private final List<String> nextModule = new CopyOnWriteArrayList<>();

    @Before
    public void startGame() {
        // The splash gets 6 s of looper time and is then destroyed, so its own ad requests are
        // over before the test's events. A plain activity is then set as the game activity for the
        // ads that follow.
        ActivityController<ULSplashActivity> splash = Robolectric.buildActivity(ULSplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        splash.pause().stop().destroy();
        NorroViaManager.setGameActivity(Robolectric.buildActivity(Activity.class).setup().get());
        ULEventDispatcher.getInstance().addEventListener("eventShowNextInterAdv", 0, event -> nextModule.add(event.data.toString()));
    }

    /**
     * Builds the show request: advId, a tag that appears in the account report, and
     * isStopDispatch, which decides whether a failure goes to the next module or back to the game.
     */
    private static JsonObject request(String advId, boolean isStopDispatch) {
        return new JsonObject().add("advId", advId).add("tag", "t").add("isStopDispatch", isStopDispatch);
    }

    private static Dialog shownDialog() {
        // Idling first lets the posted load and show run, so the dialog exists before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * The dialog's content frame holds the single ad view as its first child; clicking that view
     * fires the ad's click callback.
     */
    private static void click(Dialog dialog) {
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    @Test
    public void interstitialIsShownClickedAndClosed() throws Exception {
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowM4399InterAdv", request("inter", false));
        // The request row carries the module, the ad kind, branchAdvRequest, an empty field, the
        // group, the advId and the tag, in that order.
        awaitRequest("/account", "\"3\",\"ULM4399Adv\",\"interstitial\",\"branchAdvRequest\",\"\",\"group_inter\",\"inter\",\"t\"");
        Dialog dialog = shownDialog();
        awaitRequest("/account", "\"interstitial\",\"success\"");
        click(dialog);
        awaitRequest("/account", "\"interstitial\",\"clicked\"");
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The game receives show when the ad is displayed, then click, then close once the dismiss
        // listener has run on the looper.
        assertEquals("[show, click, close]", resultsOf("Inter"));
    }

    @Test
    public void failedInterstitialGoesToTheNextModuleUnlessDispatchIsStopped() throws Exception {
        ULConfig.getConfigJsonObject().set("s_sdk_adv_show_inter_list", "ULM4399Adv,ULNextAdv");
        // An empty interstitial id makes the load fail with "empty positionId". With a second
        // module in the show list, the failure is handed on as exactly one eventShowNextInterAdv,
        // and the game receives no result.
        ULConfig.getConfigJsonObject().set("s_sdk_adv_4399_interid", "");
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowM4399InterAdv", request("inter", false));
        awaitRequest("/account", "\"interstitial\",\"failed\",\"empty positionId\",\"group_inter\"");
        assertEquals(1, nextModule.size());
        assertEquals("[]", resultsOf("Inter"));

        // The same failure with isStopDispatch true is not handed on; the game receives a failed
        // result instead.
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowM4399InterAdv", request("inter", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, nextModule.size());
        assertEquals("[failed]", resultsOf("Inter"));
    }

    @Test
    public void videoIsShownOnceClosedAndLoadedAgain() throws Exception {
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowM4399VideoAdv", request("video", false));
        Dialog dialog = shownDialog();
        awaitRequest("/account", "\"video\",\"branchAdvRequest\",\"\",\"group_video\",\"video\"");
        // A second show while the first video is still open fails and is reported as "adv failed",
        // since the one loaded video was used by the first show.
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowM4399VideoAdv", request("video", false));
        awaitRequest("/account", "\"video\",\"failed\",\"adv failed\"");
        click(dialog);
        awaitRequest("/account", "\"video\",\"clicked\"");
        // Advancing 6 s passes the 5 s play time, so the video has completed before the dialog is
        // dismissed; the close is then reported as success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        dialog.dismiss();
        awaitRequest("/account", "\"video\",\"success\"");
        assertEquals("[show, failed, click, close]", resultsOf("Video"));

        // Closing the dialog loaded the next video, so this show is displayed again. It is
        // dismissed without completing, adding just show and close.
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowM4399VideoAdv", request("video", false));
        shownDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[show, failed, click, close, show, close]", resultsOf("Video"));
    }

    /**
     * Filters the recorded eventShowAdvCallBack data by its type field and joins their result
     * fields, in arrival order, into a bracketed list; with no match it returns "[]".
     */
    private String resultsOf(String type) {
        StringBuilder ret = new StringBuilder();
        for (String result : results) {
            JsonObject json = JsonObject.readFrom(result);
            if (type.equals(json.getString("type", ""))) {
                ret.append(ret.length() == 0 ? "" : ", ").append(json.getString("result", ""));
            }
        }
        return "[" + ret + "]";
    }
}
