/*
 * Exercises code that needs no screen: the tag-serialised TaskRunner, the SortPreferences
 * singleton, FfmpegRunner's convert callback, and FolderAdapter together with the size and
 * duration formatters of the two saved-file fragments. Each test drives its object directly
 * against Robolectric's application. Where the work finishes on another thread, the test polls
 * with waitUntil. SortPreferences keeps a static instance, so its test clears that field at both
 * ends to stop state leaking into other tests.
 */
package com.zalratec.videocutter.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CallsNoScreenMakesTest extends AppTest {

    @Test
    public void tasksOfOneTagRunInTurnAndADelayedOneWaitsItsDelay() {
        // Shared by every task of every round; a value above one when a task starts means two
        // tasks ran at once.
        AtomicInteger running = new AtomicInteger();
        // Only compareAndSet from false writes it, so once one overlap is caught in any round it
        // stays recorded.
        AtomicBoolean overlapped = new AtomicBoolean();
        // Rounds, since a first task may or may not start before enqueue returns.
        for (int round = 0; round < 10; round++) {
            List<String> ran = Collections.synchronizedList(new ArrayList<>());
            // Slot 0 is the earliest time the delayed task may start; slot 1 is the start time of
            // the last task to run, which, with tasks run in turn, is the delayed one.
            long[] delayed = new long[2];
            for (String name : List.of("a", "b", "delayed")) {
                long delay = name.equals("delayed") ? 100 : 0;
                // Overwritten for each name, so after the loop it holds the delayed task's enqueue
                // time plus 100 ms.
                delayed[0] = System.currentTimeMillis() + delay;
                // Each round uses its own tag, so the order checked is only among that round's
                // three tasks.
                TaskRunner.enqueue(new TaskRunner.Task(name, delay, "tag" + round) {
                    @Override
                    public void doWork() {
                        overlapped.compareAndSet(false, running.incrementAndGet() > 1);
                        delayed[1] = System.currentTimeMillis();
                        try {
                            // The 5 ms sleep widens the window in which a second task of the same
                            // tag would be caught running.
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            throw new AssertionError(e);
                        }
                        ran.add(name);
                        running.decrementAndGet();
                    }
                });
            }
            waitUntil("three tasks", () -> ran.size() == 3);
            // Enqueue order a, b, delayed must also be the run order.
            assertEquals(List.of("a", "b", "delayed"), ran);
            assertFalse("tasks of one tag overlapped", overlapped.get());
            assertTrue("the delayed task ran early", delayed[1] >= delayed[0]);
        }
    }

    /** The singleton outlives a test's application: drop it before and after. */
    private static void forgetSortPreferences() {
        ReflectionHelpers.setStaticField(SortPreferences.class, "instance", null);
    }

    @Test
    public void songSortOrderIsKeptAfterItsWrite() {
        // With nothing saved, the order reads title_key.
        forgetSortPreferences();
        SortPreferences preferences = SortPreferences.getInstance(app);
        assertEquals("title_key", preferences.getSongSortOrder());
        preferences.setSongSortOrder("artist_key");
        // Polled rather than read once, so the write may complete after setSongSortOrder returns.
        waitUntil("the order saved", () -> "artist_key".equals(SortPreferences.getInstance(app).getSongSortOrder()));
        forgetSortPreferences();
    }

    @Test
    public void convertWritesItsOutputAndCallsBackOnTheMainLooper() throws Exception {
        File song = mp3("Music", "song.mp3", 3);
        File out = temp.newFolder("out");
        // -1 means no callback yet; the callback replaces it with ffmpeg's exit code.
        int[] code = {-1};
        boolean[] onMain = new boolean[1];
        // The 3 s song is limited to one second by "-t 1"; the trailing arguments go to convert as
        // given.
        new FfmpegRunner().convert(song, "-t 1", out, (id, rc) -> {
            code[0] = rc;
            onMain[0] = Looper.myLooper() == Looper.getMainLooper();
        }, "-ar", "22050", "");
        waitUntil("the callback", () -> code[0] != -1);
        assertEquals(0, code[0]);
        assertTrue(onMain[0]);
        // The output keeps the input's name inside out and lasts about 1000 ms, within 100 ms,
        // matching the one-second limit.
        assertEquals(1000, lengthOf(new File(out, "song.mp3")), 100);
    }

    @Test
    public void listsSizesAndDurations() {
        FolderAdapter adapter = new FolderAdapter(app);
        BucketItem[] items = new BucketItem[4];
        for (int i = 0; i < 4; i++) {
            items[i] = new BucketItem();
        }
        adapter.setItems(List.of(items[0], items[1]));
        // setItems replaces the list, so after these two calls only items[2] is left.
        adapter.setItems(List.of(items[2]));
        // With the last flag true the item goes in front: [3, 2].
        adapter.updateItems(List.of(items[3]), false, true);
        // With it false the item is appended: [3, 2, 0], three rows.
        adapter.updateItems(List.of(items[0]), false, false);
        assertEquals(3, adapter.getCount());
        assertEquals(items[3], adapter.getItem(0));
        assertEquals(items[2], adapter.getItem(1));
        assertEquals(items[0], adapter.getItem(2));
        // Positions outside 0..count-1, on either side, give null rather than an exception.
        assertNull(adapter.getItem(3));
        assertNull(adapter.getItem(-1));

        // Zero and negative sizes both read "0".
        for (long size : new long[]{0, -5}) {
            assertEquals("0", AlbumWiseVideosFragment.formatSize(size));
            assertEquals("0", AudioListFragment.formatFileSize(size));
        }
        // 1536 / 1024 = 1.5, so one decimal in KB.
        assertEquals("1.5 KB", AlbumWiseVideosFragment.formatSize(1536));
        assertEquals("1.5 KB", AudioListFragment.formatFileSize(1536));
        // Below 1024 the value stays in bytes, with a grouping separator.
        assertEquals("1,023 B", AudioListFragment.formatFileSize(1023));
        // 3 << 30 is exactly three 1024^3 units, shown with no decimal.
        assertEquals("3 GB", AlbumWiseVideosFragment.formatSize(3L << 30));

        // 90,061,000 ms is 25 h 1 min 1 s; the expected 01:01:01 drops the full day.
        assertEquals("01:01:01", new AlbumWiseVideosFragment().formatDuration(90_061_000));
        // 86,399,000 ms is one second short of a day, the largest value before that wrap.
        assertEquals("23:59:59", new AudioListFragment().formatDuration(86_399_000));
    }
}
