package com.zalratec.videocutter.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratec.videocutter.audiovideomixer.host.DeviceStandIn;
import com.zalratec.videocutter.audiovideomixer.host.MediaDuration;
import com.zalratec.videocutter.audiovideomixer.host.ShadowAudioVisualizer;
import com.zalratec.videocutter.audiovideomixer.host.ShadowMediaScanner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up for the app's tests: external storage in a temp folder, the permissions a user
 * would allow, the device stand-in, short media made with ffmpeg, and helpers that wait for the
 * app's background work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMediaScanner.class, ShadowAudioVisualizer.class})
public abstract class AppTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected File storage;
    protected Application app;

    @Before
    public void setUpDevice() throws Exception {
        storage = temp.newFolder("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        DeviceStandIn.install();
    }

    /** An H.264 (a key frame each second) and AAC video of the given length in seconds at storage/folder/name. */
    protected File video(String folder, String name, int seconds) throws Exception {
        return video(folder, name, seconds, "libx264", "aac");
    }

    /** As above, with the given ffmpeg video and audio encoders. */
    protected File video(String folder, String name, int seconds, String videoCodec, String audioCodec) throws Exception {
        return ffmpeg(new File(new File(storage, folder), name), "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=160x120:rate=10", "-f", "lavfi", "-i",
                "sine=duration=" + seconds, "-c:v", videoCodec, "-g", "10", "-c:a", audioCodec, "-shortest");
    }

    /** An mp3 of the given length in seconds at storage/folder/name. */
    protected File mp3(String folder, String name, int seconds) throws Exception {
        return ffmpeg(new File(new File(storage, folder), name), "-f", "lavfi", "-i",
                "sine=duration=" + seconds);
    }

    private static File ffmpeg(File out, String... args) throws Exception {
        out.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
        command.addAll(List.of(args));
        command.add(out.getPath());
        Process process = new ProcessBuilder(command).inheritIO().start();
        assertEquals("ffmpeg " + out, 0, process.waitFor());
        return out;
    }

    /** The length in ms that ffprobe reads. */
    protected static long lengthOf(File file) {
        return MediaDuration.of(file);
    }

    /** Runs the main looper until the condition holds, letting background threads work. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks the view and runs what the click posted, as dialog buttons do. */
    protected static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one started last, with the intent it was given. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        return followed(from, type).get();
    }

    /** As follow, but hands back the controller, with which a test can take the screen down. */
    protected static <T extends Activity> ActivityController<T> followed(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Waits until the list has an adapter with the given number of rows, then lays it out. */
    protected static ListView rows(ListView list, int count) {
        waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The texts of every TextView in the view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Drags the range bar's thumbs to the given fractions of its width, the left one first. The
     * bar is the only child of seeklayout_new.
     */
    protected static RangeSeekBar<?> pickRange(Activity activity, float from, float to) {
        ViewGroup layout = activity.findViewById(R.id.seeklayout_new);
        RangeSeekBar<?> bar = (RangeSeekBar<?>) layout.getChildAt(0);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 1000, bar.getMeasuredHeight());
        float radius = 12 * activity.getResources().getDisplayMetrics().density;
        drag(bar, radius, radius + from * (1000 - 2 * radius));
        drag(bar, 1000 - radius, radius + to * (1000 - 2 * radius));
        return bar;
    }

    private static void drag(View bar, float fromX, float toX) {
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        assertTrue(bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0)));
        bar.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
