/*
 * Exercises shared helpers through the Study23 screen and directly: the group chooser's size and
 * tap debounce, DownloadProgress events reaching the screen's ProgressDialog only while the screen
 * is registered, and FileUtils.readFileText on multi-byte UTF-8 text. The main looper is paused
 * under Robolectric, so every time-dependent step is driven by hand with idleFor or idle rather
 * than by real time.
 */
package com.pelsania.shizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Button;

import com.evmeria.android.common.event.AppEvent;
import com.evmeria.android.common.util.ScreenUtils;
import com.evmeria.android.utils.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The common utilities as the screens use them: the group chooser, the download progress and file text. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilitiesTest {

    @Before
    public void voicesPlay() {
        // Gives every media source a 100 ms duration and no preparation delay, so voices the
        // screen plays can start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Test
    public void chooserTakesStoredSizeAndIgnoresQuickSecondTap() {
        // Stored as Splash and MenuActivity store it; differs from the display so the source shows.
        ScreenUtils.setWidth(600);
        // With 600 by 1000 stored, the chooser below is expected at the full stored width, 600,
        // and at 850, which is 85 percent of the stored 1000 height.
        ScreenUtils.setHeight(1000);
        ActivityController<Study23> c = Robolectric.buildActivity(Study23.class).setup();
        Button choice = c.get().btnChoice;

        choice.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        WindowManager.LayoutParams lp = chooser.getWindow().getAttributes();
        assertEquals(600, lp.width);
        assertEquals(850, lp.height);

        // 200 ms after the accepted tap is inside the debounce window, so this tap must be
        // ignored.
        idleFor(200);
        choice.performClick();
        assertSame("a quick second tap opens no second chooser", chooser, ShadowDialog.getLatestDialog());

        // The window runs from the accepted tap: 800 ms after it a tap opens the chooser again.
        idleFor(600);
        // Had the ignored tap at 200 ms restarted the window, this tap would fall only 600 ms
        // after it and be ignored too, and the assertion below would fail.
        choice.performClick();
        assertNotSame(chooser, ShadowDialog.getLatestDialog());
        c.destroy();
    }

    @Test
    public void downloadProgressReachesProgressDialogWhileRegistered() throws Exception {
        ActivityController<Study23> c = Robolectric.buildActivity(Study23.class).setup();
        Study23 screen = c.get();
        screen.downDialog(); // as the update dialog's "是" does before the download starts

        // 512 of 1024 bytes is expected to show as 50 percent.
        postProgress(512, 1024);
        assertEquals(50, screen.alertDialog.getProgress());
        // At 1024 of 1024 the dialog must be dismissed.
        postProgress(1024, 1024);
        assertFalse("the finished download closes the dialog", screen.alertDialog.isShowing());

        // Kept in a local so the dialog can still be read after the screen is destroyed.
        ProgressDialog dialog = screen.alertDialog;
        c.destroy(); // unregisters the screen
        // Once unregistered, an event for 512 of 1024 must leave the progress at its last value of
        // 100 rather than setting it to 50.
        postProgress(512, 1024);
        assertEquals(100, dialog.getProgress());
    }

    @Test
    public void readFileTextKeepsCharactersThatCrossAReadBoundary() throws Exception {
        // Marks external storage mounted before the file is written into the external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 800 characters of three UTF-8 bytes each, 2400 bytes in all, so any read buffer whose
        // size is not a multiple of three splits a character across two reads.
        String text = String.join("", Collections.nCopies(400, "识字"));
        File file = new File(Environment.getExternalStorageDirectory(), "text.txt");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        assertEquals(text, FileUtils.readFileText(file.getPath()));
    }

    /** Posts from a download thread as UpdateUtil.downLoadFile does, then runs the main looper. */
    private static void postProgress(int downloaded, int total) throws InterruptedException {
        UpdateUtil.DownloadProgress event = new UpdateUtil.DownloadProgress();
        event.setDownloaded(downloaded);
        event.setTotal(total);
        // Posting from a separate thread reproduces delivery from the download thread; join
        // guarantees the post has happened before the looper runs.
        Thread t = new Thread(() -> AppEvent.getDefault().post(event));
        t.start();
        t.join();
        // Runs whatever the post queued for the main thread, so the dialog is updated before the
        // caller's assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Advances the paused main looper's clock by ms, running delayed tasks that fall due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
