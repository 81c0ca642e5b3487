/*
 * Robolectric tests for ScreenRecorder's lifecycle. Starting needs a MediaProjection, and progress
 * is reported each second on the main looper. A stop, a limit info or a recorder error each end
 * recording once, with a single error callback carrying null. The callback appends events as
 * strings in order, so a whole sequence can be compared at once. Other tests cover how configure
 * treats zero arguments and orientation, and how the video directory depends on the storage
 * permission.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * Expected video directory, ending in "/" so a file name can be appended.
     */
    private final String videoDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.fxwff.yxh33/video/";
    private ScreenRecorder recorder;

    @Before
    public void setUp() {
        // Utils and the instance outlive one test; each test starts in its own app, with a new
        // instance.
        Utils.init(app);
        // Clearing the instance makes getInstance build a new recorder, so no recording state
        // carries over between tests.
        ScreenRecorder.instance = null;
        recorder = ScreenRecorder.getInstance();
        // Each callback appends a tag; progress carries elapsed milliseconds, as the 1000-step
        // values below show.
        recorder.setCallback(new ScreenRecorder.RecordCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onError(Throwable e) {
                events.add("error " + e);
            }

            @Override
            public void onProgress(long elapsed) {
                events.add("progress " + elapsed);
            }
        });
    }

    /**
     * Starts a recording as a caller holding a MediaProjection and the storage permission does.
     */
    private void startRecording() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A dynamic proxy implements IMediaProjection: boolean methods return true, int methods 0,
        // asBinder a new Binder, and everything else null, which is enough for the MediaProjection
        // constructor and callback registration.
        IMediaProjection impl = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : method.getName().equals("asBinder") ? new Binder() : null;
                });
        MediaProjection projection = new MediaProjection(app, impl);
        projection.registerCallback(new MediaProjection.Callback() {
        }, null);
        recorder.setProjection(projection);
        recorder.start();
    }

    @Test
    public void recordsReportsProgressAndStops() {
        startRecording();
        assertEquals(Arrays.asList("start"), events);
        // Idling the main looper for three seconds yields three ticks, at 1000, 2000 and 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("start", "progress 1000", "progress 2000", "progress 3000"), events);

        recorder.stop();
        // Stop reports through onError with a null throwable, as the fifth event.
        assertEquals("error null", events.get(4));
        // The name is an 8-digit date and a 6-digit time, then the quality index, which is 1 with
        // the default configuration.
        assertTrue(recorder.outputPath, recorder.outputPath.matches(Pattern.quote(videoDirectory) + "\\d{8}-\\d{6}_quality1\\.mp4"));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast asks the media scanner to index the new file by its file URI.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + recorder.outputPath, scan.getDataString());

        // A second stop, and ticks after the stop, report nothing more.
        int broadcastCount = broadcasts.size();
        recorder.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Still five events: no progress after the stop and no second error.
        assertEquals(5, events.size());
        assertEquals(broadcastCount, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void startWithoutProjectionDoesNothing() {
        recorder.start();
        assertFalse(recorder.recording);
        assertNull(recorder.recorder);
        assertTrue(events.isEmpty());
    }

    @Test
    public void configureKeepsValuesForZerosAndRecordsEvenLandscape() {
        // The first call sets portrait 1081x1921 at quality 2; the second asks for landscape with
        // zeros, which keep the earlier values.
        recorder.configure(false, 1081, 1921, 2, 0);
        recorder.configure(true, 0, 0, 0, 0);
        startRecording();
        // Landscape swaps the sides and rounds each down to even: 1921 gives a width of 1920 and
        // 1081 a height of 1080.
        assertEquals(1920, shadowOf(recorder.recorder).getVideoWidth());
        assertEquals(1080, shadowOf(recorder.recorder).getVideoHeight());
        // Quality 2 gives a bit rate of 2 * 1024 * 1024.
        assertEquals(2 * 1024 * 1024, shadowOf(recorder.recorder).getVideoEncodingBitRate());
        assertTrue(recorder.outputPath.endsWith("_quality2.mp4"));
    }

    @Test
    public void onlyLimitInfoStopsRecording() {
        startRecording();
        MediaRecorder.OnInfoListener listener = shadowOf(recorder.recorder).getInfoListener();
        // An unknown info code leaves recording running.
        listener.onInfo(recorder.recorder, MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN, 0);
        assertTrue(recorder.recording);
        // Reaching the maximum duration stops recording and reports error null once.
        listener.onInfo(recorder.recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        assertFalse(recorder.recording);
        assertEquals(Arrays.asList("start", "error null"), events);
    }

    @Test
    public void recorderErrorStopsRecording() {
        startRecording();
        // A recorder error stops recording; the two seconds of idling afterwards confirm that no
        // more progress ticks arrive.
        shadowOf(recorder.recorder).getErrorListener().onError(recorder.recorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        assertFalse(recorder.recording);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("start", "error null"), events);
    }

    @Test
    public void videoDirectoryNeedsPermission() {
        // Without WRITE_EXTERNAL_STORAGE the directory is null; once granted, it is returned with
        // a trailing slash and created on disk.
        assertNull(recorder.getVideoDirectory());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(videoDirectory, recorder.getVideoDirectory());
        assertTrue(new File(videoDirectory).isDirectory());
    }
}
