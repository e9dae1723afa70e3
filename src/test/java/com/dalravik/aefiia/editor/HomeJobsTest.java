/*
 * Drives four Home-tab jobs end to end under Robolectric. Each test taps a button on a fresh
 * MainActivity, chooses media with Host.pick, and opens the screen the app launched with next. It
 * then acts on that screen and keeps idling the main looper until the screen finishes or shows its
 * player. Results are checked on the real files the job writes to the app's audio folder: ffprobe
 * durations and codecs, plus the paths the shadow media scanner recorded.
 */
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
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Home tab's jobs, from their buttons: audio cut, extraction, speed and recording.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Host.setUp sets all-files access to ignored, so grantPermissions must run after it or the
     * picker and recorder would see access denied.
     */
    @Before
    public void setUp() throws ReflectiveOperationException {
        Host.setUp();
        grantPermissions();
    }

    /**
     * Moves x from 0 to dx with 50 ms between down, move and up. Touch coordinates are local to
     * the view, so dx is a drag relative to where the mark sits.
     */
    private static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, dx, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, dx, 1, 0));
    }

    @Test
    public void audioCutWritesTheSpanBetweenTheMarks() {
        File input = audio("my tone.mp3", 4);
        MainActivity main = main();
        main.findViewById(R.id.audioCut).performClick();
        pick(main, 0);
        CutterAudioActivity cutter = next(main);
        // The cutter shows its end time only after its player reports prepared. The test takes the
        // last player created as the cutter's, and that player's duration is the 4 s that ffprobe
        // measured through Host's media info provider.
        players.get(players.size() - 1).invokePreparedListener();
        assertEquals("00:00:04", ((TextView) cutter.findViewById(R.id.tv_end_time)).getText().toString());

        View right = cutter.findViewById(R.id.iv_cutter_right);
        // Dragging the right mark left by half its x position should halve the span, from 00:00:04
        // to 00:00:02.
        drag(right, -right.getX() / 2);
        assertEquals("00:00:02", ((TextView) cutter.findViewById(R.id.tv_end_time)).getText().toString());
        cutter.findViewById(R.id.ib_cut).performClick();
        waitUntil(cutter::isFinishing);

        // newest sorts by lastModified, so this is the latest .mp3 in the audio folder, and its
        // name must carry the cut prefix.
        File cut = newest(app().getAudioPath(), ".mp3");
        assertTrue(cut.getName().startsWith("audio_cut_"));
        int ms = durationMs(cut);
        // An encoded mp3's measured duration need not be exactly 2000 ms, so the bound is loose
        // around two seconds.
        assertTrue("cut lasts " + ms, ms > 1500 && ms < 2600);
        // The job must pass its output to the media scanner; the shadow keeps each scanned path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(cut.getPath()));
    }

    @Test
    public void extractionWritesTheVideosSoundAndPlaysIt() {
        // A 2 s test pattern with a 440 Hz tone, added to the media store so the picker lists it
        // at position 0.
        video("my clip.mp4", 320, 240, 2);
        MainActivity main = main();
        main.findViewById(R.id.audioTiqu).performClick();
        pick(main, 0);
        ExtractionAudioActivity extraction = next(main);
        View player = extraction.findViewById(R.id.ll_audio);
        // Extraction runs while waitUntil idles the main looper every 20 ms; the test fails after
        // 120 s if the player row never appears.
        waitUntil(() -> player.getVisibility() == View.VISIBLE);

        File mp3 = newest(app().getAudioPath(), ".mp3");
        assertEquals(mp3.getName(), ((TextView) extraction.findViewById(R.id.tv_audio_name)).getText().toString());
        assertEquals("mp3", probe(mp3, "a:0", "stream=codec_name"));
        // ffprobe prints nothing when no video stream matches, so the output holds sound only.
        assertEquals("", probe(mp3, "v", "stream=codec_name"));
        extraction.findViewById(R.id.ib_audio_play).performClick();
        // setUp clears players, so index 0 is the first player this test created.
        assertTrue(players.get(0).isReallyPlaying());
    }

    @Test
    public void speedWritesTheAudioAtTheChosenTempo() {
        audio("my voice.mp3", 4);
        MainActivity main = main();
        main.findViewById(R.id.audioSpeed).performClick();
        pick(main, 0);
        SpeedActivity speed = next(main);
        ((SeekBar) speed.findViewById(R.id.seek_bar_s)).setProgress(6);
        assertEquals("2.0x", ((TextView) speed.findViewById(R.id.num)).getText().toString());
        speed.findViewById(R.id.top_bar_right_text).performClick();
        waitUntil(speed::isFinishing);

        File faster = newest(app().getAudioPath(), ".mp3");
        int ms = durationMs(faster);
        assertTrue("lasts " + ms, ms > 1800 && ms < 2300);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(faster.getPath()));
    }

    @Test
    public void recordingIsSavedAsWavAndHandedToTheAudioEditor() {
        // Counts the recorder's reads. Each read fills the buffer with a byte ramp of i * 7,
        // sleeps 10 ms so recording spans real time, and reports the whole buffer as read.
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) (i * 7);
                }
                SystemClock.sleep(10);
                reads.incrementAndGet();
                return size;
            }
        });
        MainActivity main = main();
        main.findViewById(R.id.audioToEditor).performClick();
        YuyinToEditorActivity recorder = next(main);
        View button = recorder.findViewById(R.id.btn_record);
        button.performClick();
        assertEquals("停止录音", ((TextView) button).getText().toString());
        // Stopping before any read would give an empty recording, so the test waits for at least
        // one buffer.
        waitUntil(() -> reads.get() > 0);
        button.performClick();
        waitUntil(recorder::isFinishing);

        // On stop, the recorder finishes and starts the editor with a MediaModel under
        // "audioPath"; that model's path is the saved file.
        MediaModel model = shadowOf(recorder).getNextStartedActivity().getParcelableExtra("audioPath");
        File wav = new File(model.getPath());
        assertEquals(new File(app().getAudioPath()), wav.getParentFile());
        // Expects 16-bit little-endian PCM at 16000 Hz in one channel.
        assertEquals("pcm_s16le,16000,1", probe(wav, "a:0", "stream=codec_name,sample_rate,channels"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(wav.getPath()));
    }
}
