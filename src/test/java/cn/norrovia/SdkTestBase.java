/*
 * Provides the shared harness for the SDK tests: a MockWebServer that records every request, the
 * config addresses and the ad union's stat url pointed at it, and a list of the results sent to
 * the game. awaitRequest and anyRequest search the recorded requests by substrings, so a test
 * names only the parts it needs. The static config, the cop object and the singleton dispatcher
 * outlive a test, so each setup rewrites the addresses and clears the cop object.
 */
package cn.norrovia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.norrovia.core.ULConfig;
import cn.norrovia.core.ULCop;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;
import com.elvatix.adunion.core.data.PlatformDataStore;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Points the config's servers and the ad union's stat url at a MockWebServer that records every request. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * One server per test instance; its port is known only after start, so the addresses are set
     * in setup.
     */
    protected final MockWebServer server = new MockWebServer();
    /** Decoded path and query of each request, in order. */
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    /** What /cop answers. */
    protected volatile String copBody = "{\"code\":0}";
    /** Data of each eventShowAdvCallBack (results to the game). */
    protected final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // /cop is answered with copBody, read when the request arrives, so a test can set it
        // before triggering the request; every other path gets code 0.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                try {
                    // Requests are stored URL-decoded, so tests match quotes, brackets and spaces
                    // literally.
                    requests.add(URLDecoder.decode(request.getPath(), "UTF-8"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return new MockResponse().setBody(request.getPath().startsWith("/cop") ? copBody : "{\"code\":0}");
            }
        });
        server.start();
        JsonObject config = ULConfig.getConfigJsonObject();
        config.set("cop_addr", server.url("/cop").toString());
        config.set("account_addr", server.url("/account").toString());
        // statUrl is a private static field of PlatformDataStore, set by reflection to the
        // /adunion path.
        Field statUrl = PlatformDataStore.class.getDeclaredField("statUrl");
        statUrl.setAccessible(true);
        statUrl.set(null, server.url("/adunion").toString());
        // Drops any cop answer kept from an earlier test.
        ULCop.setCopJsonObject(null);
        // Records the data of each eventShowAdvCallBack, which is what the game would receive.
        ULEventDispatcher.getInstance().addEventListener("eventShowAdvCallBack", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                results.add(event.data.toString());
            }
        });
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper's due work and waits up to 5 s for a request holding every part. */
    protected String awaitRequest(String... parts) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s. Idling the main looper each round lets posted
        // callbacks send their requests. The first match is returned, even one recorded before the
        // awaited action.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String request : requests) {
                if (containsAll(request, parts)) {
                    return request;
                }
            }
            Thread.sleep(50);
        }
        // fail throws an AssertionError, so the null return is never reached.
        fail("no request with " + String.join(" ", parts) + " in " + requests);
        return null;
    }

    /**
     * Checks the recorded requests once, without waiting or idling; callers wait first when a
     * request might still be in flight.
     */
    protected boolean anyRequest(String... parts) {
        for (String request : requests) {
            if (containsAll(request, parts)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every part occurs in the text; with no parts it is true.
     */
    private static boolean containsAll(String text, String... parts) {
        for (String part : parts) {
            if (!text.contains(part)) {
                return false;
            }
        }
        return true;
    }
}
