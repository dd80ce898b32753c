/*
 * Tests the ad union's native ads through NativeAdFactory and the GdtNativeAd api, using a
 * listener that records loaded views and callbacks. A preload delivers a full-width view and
 * reports show and click to the ad union's stat url. A later preload, or onAdDestroy, stops the
 * earlier view from handling clicks. An unknown position gives no api, and empty app and position
 * ids end in an error callback.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elvatix.adunion.ads.nativead.api.NativeAdApi;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.core.data.PlatformDataStore;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.adunion.nativead.NativeAdFactory;
import com.elvatix.adunion.nativead.gdt.GdtNativeAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NativeAdTest extends SdkTestBase {

    /**
     * Views passed to onNativeAdLoaded, in load order; events holds every other callback as a
     * short string.
     */
    private final List<View> loaded = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();

    private final AuNativeAdListener listener = new AuNativeAdListener() {
        @Override
        public void onNativeAdLoaded(View adView) {
            loaded.add(adView);
        }

        @Override
        public void onNativeAdError(String message) {
            events.add("error " + message);
        }

        @Override
        public void onNativeAdExposure() {
            events.add("exposure");
        }

        @Override
        public void onNativeAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onNativeAdClosed() {
            events.add("closed");
        }
    };

    @Test
    public void nativeAdIsLoadedRenderedExposedClickedAndReplaced() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // native_4399_1 maps to a GdtNativeAd, whose stat requests below carry platform=1.
        NativeAdApi api = NativeAdFactory.getInstance().createApi("native_4399_1");
        assertTrue(api instanceof GdtNativeAd);
        // A null size gives the view MATCH_PARENT width and WRAP_CONTENT height.
        api.preload(activity, PlatformDataStore.getPlatformData("4", "native_4399_1"), null, listener);
        shadowOf(Looper.getMainLooper()).idle();
        View first = loaded.get(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, first.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, first.getLayoutParams().height);
        // adType=4 marks a native ad in the stat request, which also carries platform, appId and
        // positionId from the platform data.
        awaitRequest("/adunion?event=show&adType=4&platform=1&appId=1101152570&positionId=7030020348049331");
        assertTrue(first.performClick());
        awaitRequest("/adunion?event=click&adType=4");
        assertEquals("[exposure, clicked]", events.toString());

        // Preloading again with a 300 by 200 size replaces the ad, and the first view no longer
        // accepts clicks.
        api.preload(activity, PlatformDataStore.getPlatformData("4", "native_4399_1"), new NativeAdSize(300, 200), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.performClick());
        View second = loaded.get(1);
        // After onAdDestroy, the second view stops handling clicks as well.
        api.onAdDestroy();
        assertFalse(second.performClick());
    }

    @Test
    public void unknownPositionGivesNoApiAndEmptyIdsGiveAnError() {
        assertNull(NativeAdFactory.getInstance().createApi("unknown_position"));
        // A platform entry with empty appId and positionId is refused with code 5004 through
        // onNativeAdError, and no view is loaded.
        PlatformData empty = new PlatformData();
        empty.name = "1";
        empty.appId = "";
        empty.positionId = "";
        NativeAdFactory.getInstance().createApi("native_4399_1")
                .preload(Robolectric.buildActivity(Activity.class).setup().get(), empty, null, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded.isEmpty());
        assertEquals("[error native ad load fail, 5004: empty appId or posId]", events.toString());
    }
}
