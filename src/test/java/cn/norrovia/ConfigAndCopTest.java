/*
 * Exercises the config and cop layer against the recording server of SdkTestBase. A cop request
 * carries the game's config and device fields, and its answer is read back through typed getters
 * with defaults. A failed or disabled cop is reported to the account address, and statistics go to
 * account_addr. The module list gets the default modules appended, and the event dispatcher orders
 * listeners by priority. The tests change the static config object directly; only the module list
 * test puts its value back.
 */
package cn.norrovia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.norrovia.core.ULConfig;
import cn.norrovia.core.ULCop;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.ULAccountTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ConfigAndCopTest extends SdkTestBase {

    @Test
    public void copRequestCarriesConfigAndDeviceAndItsValuesAreReadWithFallbackKeys() throws Exception {
        // The answer holds the timeout as the string "500", the boolean as the string "true" and
        // the H5 url as the number 7, so the getters below each see one of these types.
        copBody = "{\"code\":0,\"advshowsplashlist\":\"ULM4399Adv,ULOther\",\"i_sdk_adv_request_timeout\":\"500\","
                + "\"b_sdk_adv_close_splash\":\"true\",\"s_sdk_adv_h5_url\":7}";
        ULCop.initCopInfo(RuntimeEnvironment.getApplication());
        // A successful cop request is reported to the account address as a type "4" row with
        // result success. awaitRequest scans the whole recorded list, so this can be awaited
        // before /cop itself.
        awaitRequest("/account", "\"4\",\"coprequest\",\"success\"");
        String cop = awaitRequest("/cop?");
        // Every query part must appear; uid, devices, imsi and iccid are checked only by name,
        // with any value.
        for (String part : new String[]{"gameid=10001", "&version=1", "&qudao=4399", "&uid=", "&os=android-", "&devices=", "&imsi=", "&iccid="}) {
            assertTrue(cop + " lacks " + part, cop.contains(part));
        }
        assertEquals("ULM4399Adv,ULOther", ULCop.getCopString(ULCop.ADV_SHOW_SPLASH_LIST, "d"));
        // "500" is clamped to the range 10 to 60, so the result is the upper bound 60, not the
        // default 30.
        assertEquals(60, ULCop.getCopIntRange(ULCop.ADV_REQUEST_TIMEOUT, 30, 10, 60));
        assertTrue(ULCop.getCopBoolean(ULCop.CLOSE_SPLASH, false));
        // The number 7 under s_sdk_adv_h5_url gives back the default "d", not "7".
        assertEquals("d", ULCop.getCopString(ULCop.ADV_H5_URL, "d"));
        // ACCOUNT_LOOP_TIMEOUT is absent from the answer, so the default 3 is returned.
        assertEquals(3, ULCop.getCopInt(ULCop.ACCOUNT_LOOP_TIMEOUT, 3));

        // Even without cop_addr in the config, getRequestUrl still builds an https address.
        ULConfig.getConfigJsonObject().remove("cop_addr");
        String byDefault = ULCop.getRequestUrl(ULConfig.getConfigJsonObject(), RuntimeEnvironment.getApplication());
        assertTrue(byDefault, byDefault.startsWith("https://"));
    }

    @Test
    public void copFailuresAreKeptAndReportedAndIsUseCopZeroMakesNoRequest() throws Exception {
        // With isUseCop "0", initCopInfo sends nothing; the 300 ms sleep gives any background
        // request time to arrive before the check.
        ULConfig.getConfigJsonObject().set("isUseCop", "0");
        ULCop.initCopInfo(RuntimeEnvironment.getApplication());
        Thread.sleep(300);
        assertFalse(anyRequest("/cop"));

        ULConfig.getConfigJsonObject().set("isUseCop", "1");
        // A non-zero code makes the request count as failed. The mess text goes into the account
        // report, and copRequestResult becomes "failed".
        copBody = "{\"code\":-1,\"mess\":\"unknown game\"}";
        ULCop.initCopInfo(RuntimeEnvironment.getApplication());
        awaitRequest("/account", "\"4\",\"coprequest\",\"failed\",\"unknown game\"");
        assertEquals("failed", ULCop.copRequestResult);

        // Starting and then stopping a server yields a port with nothing listening, so the cop
        // request fails to connect.
        MockWebServer closed = new MockWebServer();
        closed.start();
        closed.shutdown();
        ULConfig.getConfigJsonObject().set("cop_addr", closed.url("/cop").toString());
        ULCop.initCopInfo(RuntimeEnvironment.getApplication());
        // Requiring the port ties the report to this connection failure rather than the earlier
        // "unknown game" one.
        String report = awaitRequest("/account", "\"coprequest\",\"failed\"", String.valueOf(closed.getPort()));
        // The reason is the text between the prefix "failed"," and the last quote; 10 is the
        // length of that prefix. It must start with the exception class name and be at most 120
        // characters.
        String reason = report.substring(report.indexOf("\"failed\",\"") + 10, report.lastIndexOf("\""));
        assertTrue(reason, reason.startsWith("java.net.ConnectException") && reason.length() <= 120);
    }

    @Test
    public void statisticsReachAccountAddrByCallAndByEventAndNotWhenItIsEmpty() throws Exception {
        new ULAccountTask().onInitModule();
        ULAccountTask.postData(new String[]{"1", "direct"});
        // The data array travels as a JSON array in the data query parameter. Requests are
        // recorded decoded, so the brackets and quotes match literally.
        awaitRequest("/account?data=[\"1\",\"direct\"]");
        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", new String[]{"2", "by event"});
        awaitRequest("/account?data=[\"2\",\"by event\"]");

        // With an empty account_addr, the "3" row must not be sent at all. Waiting for the later
        // "4" row gives the first one time to appear if it had been sent.
        ULConfig.getConfigJsonObject().set("account_addr", "");
        ULAccountTask.postData(new String[]{"3", "nowhere"});
        ULConfig.getConfigJsonObject().set("account_addr", server.url("/account").toString());
        ULAccountTask.postData(new String[]{"4", "after"});
        awaitRequest("\"4\",\"after\"");
        assertFalse(anyRequest("nowhere"));
    }

    @Test
    public void moduleListAddsTheDefaultModulesToTheCommonList() throws Exception {
        // The private static moduleList field is treated as the cached result of getModuleList. It
        // is cleared by reflection before each read and again in finally, so the next read
        // computes the list afresh.
        Field moduleList = ULConfig.class.getDeclaredField("moduleList");
        moduleList.setAccessible(true);
        String given = ULConfig.getConfigJsonObject().get("module_list").asString();
        try {
            moduleList.set(null, null);
            // "common-A,B" yields A and B with the "common-" prefix dropped, followed by the three
            // default modules. A bare "common" below yields only the defaults.
            ULConfig.getConfigJsonObject().set("module_list", "common-A,B");
            assertArrayEquals(new String[]{"A", "B", "ULAccountTask", "ULCdk", "ULDefaultModule"}, ULConfig.getModuleList());
            moduleList.set(null, null);
            ULConfig.getConfigJsonObject().set("module_list", "common");
            assertArrayEquals(new String[]{"ULAccountTask", "ULCdk", "ULDefaultModule"}, ULConfig.getModuleList());
        } finally {
            ULConfig.getConfigJsonObject().set("module_list", given);
            moduleList.set(null, null);
        }
    }

    @Test
    public void eventsGoToHigherPriorityFirstAndStopWhenAsked() {
        final List<String> calls = new ArrayList<>();
        ULEventDispatcher dispatcher = ULEventDispatcher.getInstance();
        // A unique event type keeps listeners that other tests left on the shared singleton
        // dispatcher out of this dispatch.
        String type = "eventDispatcherTest" + System.nanoTime();
        // dispatchEventWith returns false while no listener is registered for the type, and true
        // once one is.
        assertFalse(dispatcher.dispatchEventWith(type, null));
        dispatcher.addEventListener(type, 0, event -> calls.add("low " + event.data));
        dispatcher.addEventListener(type, 5, event -> calls.add("high"));
        dispatcher.addEventListener(type, 0, event -> {
            calls.add("low2");
            event.stopImmediatePropagation();
        });
        dispatcher.addEventListener(type, -1, event -> calls.add("lowest"));
        assertTrue(dispatcher.dispatchEventWith(type, "x"));
        // Trace: priority 5 runs first, then the two priority 0 listeners in the order they were
        // added. low2 stops propagation, so the -1 listener never runs.
        assertEquals("[high, low x, low2]", calls.toString());
    }
}
