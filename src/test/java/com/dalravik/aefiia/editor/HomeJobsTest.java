package com.dalravik.aefiia.editor;

import static com.dalravik.aefiia.editor.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalravik.aefiia.editor.activity.function.CutterAudioActivity;
import com.dalravik.aefiia.editor.activity.function.ExtractionAudioActivity;
import com.dalravik.aefiia.editor.activity.function.SpeedActivity;
import com.dalravik.aefiia.editor.activity.function.YuyinToEditorActivity;
import com.dalravik.aefiia.editor.entity.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Home tab's jobs, from their buttons: audio cut, extraction, speed and recording.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        Host.setUp();
        grantPermissions();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, dx, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, dx, 1, 0));
    }

    @Test
    public void audioCutWritesTheSpanBetweenTheMarks() {
        File input = audio("tone.mp3", 4);
        MainActivity main = main();
        main.findViewById(R.id.audioCut).performClick();
        pick(main, 0);
        CutterAudioActivity cutter = next(main);
        players.get(players.size() - 1).invokePreparedListener();
        assertEquals("00:00:04", ((TextView) cutter.findViewById(R.id.tv_end_time)).getText().toString());

        View right = cutter.findViewById(R.id.iv_cutter_right);
        drag(right, -right.getX() / 2);
        assertEquals("00:00:02", ((TextView) cutter.findViewById(R.id.tv_end_time)).getText().toString());
        cutter.findViewById(R.id.ib_cut).performClick();
        waitUntil(cutter::isFinishing);

        File cut = newest(app().getAudioPath(), ".mp3");
        assertTrue(cut.getName().startsWith("audio_cut_"));
        int ms = durationMs(cut);
        assertTrue("cut lasts " + ms, ms > 1500 && ms < 2600);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(cut.getPath()));
    }
}
