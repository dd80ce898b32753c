/*
 * Drives ULDownloaderTask against a local MockWebServer with Robolectric's simulated external
 * storage. A successful download is written under the external storage directory, announced by a
 * toast and opened with an ACTION_VIEW intent through the file provider, with a MIME type that
 * follows the extension. A second download of the same name opens the saved file without a new
 * request. An HTTP error, a body cut off mid-stream, unmounted storage and a name that would leave
 * the folder each end in the error toast.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import cn.norrovia.core.ULDownloaderTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Storage must read as mounted here, because the last failure case depends on the
        // unmounted state alone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Completion is detected through the toast, so a caller must reset ShadowToast before each
     * further download. The loop allows up to 100 rounds of 50 ms, about 5 s, and idles the main
     * looper so the task's result callbacks run.
     */
    private void download(String path) throws Exception {
        new ULDownloaderTask(activity).execute(server.url(path).toString());
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fileIsDownloadedOnceSavedAndOpenedThroughTheFileProvider() throws Exception {
        server.enqueue(new MockResponse().setBody("game data"));
        download("/files/game.apk");
        assertEquals("已保存到SD卡。", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStorageDirectory(), "game.apk");
        assertEquals("game data", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The content URI uses the cn.norrovia.ul.fileprovider authority with the download path,
        // rather than a file path.
        assertEquals("content://cn.norrovia.ul.fileprovider/download/game.apk", intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());

        ShadowToast.reset();
        download("/files/game.apk");
        // There is still only one request: the second call found game.apk already saved and opened
        // it without fetching.
        assertEquals(1, server.getRequestCount());
        assertEquals("content://cn.norrovia.ul.fileprovider/download/game.apk", shadowOf(activity).getNextStartedActivity().getData().toString());

        server.enqueue(new MockResponse().setBody("manual"));
        ShadowToast.reset();
        download("/files/manual.pdf");
        // A .pdf name gets application/pdf, so the type follows the file extension.
        assertEquals("application/pdf", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void failedAnswerBrokenBodyUnmountedStorageOrNameOutsideTheFolderToastAnErrorAndOpenNothing() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        download("/files/missing.apk");
        assertEquals("连接错误！请稍后再试！", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The encoded %2F decodes to a slash, giving the name "../escape.apk". It is refused
        // before any request, so the count stays at 1, the 404 request.
        download("/files/..%2Fescape.apk");
        assertEquals("连接错误！请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());

        // A body of 8192 bytes is promised, but the connection drops partway through; the partly
        // written file must not remain afterwards.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[8192]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        ShadowToast.reset();
        download("/files/broken.apk");
        assertEquals("连接错误！请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "broken.apk").exists());

        // Unmounted storage fails even with a good answer queued, and no viewer activity is
        // started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        server.enqueue(new MockResponse().setBody("game data"));
        ShadowToast.reset();
        download("/files/unmounted.apk");
        assertEquals("连接错误！请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
