/*
 * Both public methods funnel into report, which reads the stat url at call time and starts one new
 * thread per event to send a GET carrying the event, ad type and platform ids as query parameters.
 */
package com.elvatix.adunion.core.stat;

import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.core.data.PlatformDataStore;
import com.elvatix.library.util.LogUtil;
import com.elvatix.library.util.TextUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports ad show and click events to the ad union's stat url, off the main thread.
 */
public class AdEventReporter {

    private static final String TAG = AdEventReporter.class.getSimpleName();

    public static void statAdShowEvent(PlatformData platformData, String adType) {
        report("show", platformData, adType);
    }

    public static void statAdClickEvent(PlatformData platformData, String adType) {
        report("click", platformData, adType);
    }

    private static void report(final String event, final PlatformData platformData, final String adType) {
        final String statUrl = PlatformDataStore.getStatUrl();
        // Nothing is sent and no thread started while the store has no stat url.
        if (TextUtil.isEmpty(statUrl)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Platform fields are URL-encoded; a null platformData or null field ends in
                    // the catch below and is only logged.
                    String url = statUrl + "?event=" + event + "&adType=" + adType
                            + "&platform=" + URLEncoder.encode(platformData.name, "UTF-8")
                            + "&appId=" + URLEncoder.encode(platformData.appId, "UTF-8")
                            + "&positionId=" + URLEncoder.encode(platformData.positionId, "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // getResponseCode performs the request; the code is only logged and the body
                    // is never read.
                    LogUtil.i(TAG, event + " reported: " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    LogUtil.e(TAG, event + " report failed, " + e);
                }
            }
        }).start();
    }
}
