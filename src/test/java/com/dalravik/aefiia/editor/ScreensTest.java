/*
 * Robolectric tests for the "my works" list in MineActivity, the about screen and the video, audio
 * and picture preview screens. Each test first runs Host.setUp. It then makes media files with
 * Host's video, audio and picture helpers and builds or starts the screens. Host.next gives the
 * activity that a given screen started, and assertions read that activity's views and intent
 * extras.
 */
package com.dalravik.aefiia.editor;

import static com.dalravik.aefiia.editor.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravik.aefiia.editor.activity.AboutUsActivity;
import com.dalravik.aefiia.editor.activity.MineActivity;
import com.dalravik.aefiia.editor.activity.PreviewVideoActivity;
import com.dalravik.aefiia.editor.activity.function.PreviewAudioActivity;
import com.dalravik.aefiia.editor.activity.function.PreviewPicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * My works, about, and the three previews.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Host.setUp();
        grantPermissions();
    }

    @Test
    public void myWorksListsTheAppsFoldersAndPreviewsEach() {
        // This video is not under the app's video path, so the count of three below holds only if
        // files outside the app's folders stay off the list.
        video("elsewhere.mp4", 160, 120, 1);
        File video = video(app().getVideoPath() + "/video_1.mp4", 160, 120, 1);
        File audio = audio(app().getAudioPath() + "/audio_1.mp3", 1);
        File picture = picture(app().getImgPath() + "/img_1.png", 160, 120);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        RecyclerView works = mine.findViewById(R.id.recycler_mine_work);
        // Polls instead of asserting right after setup, so the test still passes if the list fills
        // in later.
        waitUntil(() -> works.getAdapter().getItemCount() == 3);

        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // findViewHolderForAdapterPosition gives null for a row that is not laid out, so each
            // row is scrolled to and the looper run before its click.
            works.scrollToPosition(i);
            idle();
            works.findViewHolderForAdapterPosition(i).itemView.performClick();
            Activity preview = next(mine);
            assertFalse(preview.isFinishing());
            // Each preview keeps its file under its own extra key: paramsPath for video, audioPath
            // for audio, imagePath for pictures.
            opened.add(preview.getClass().getSimpleName() + " " + preview.getIntent().getExtras().get(
                    preview instanceof PreviewVideoActivity ? "paramsPath" : preview instanceof PreviewAudioActivity ? "audioPath" : "imagePath"));
        }
        // The expected order fixes the list's order: the video, then the audio, then the picture.
        assertEquals(List.of("PreviewVideoActivity " + video, "PreviewAudioActivity " + audio, "PreviewPicActivity " + picture), opened);
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Tied to the version text the screen shows, so changing the app's version breaks this
        // line.
        assertEquals("V1.4", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
    }

    @Test
    public void previewsPlayOrShowTheirFile() throws Exception {
        File video = video("clip.mp4", 160, 120, 2);
        File audio = audio("tone.mp3", 2);
        File picture = picture("still.png", 160, 120);
        MainActivity main = main();

        PreviewVideoActivity.Companion.show(main, video.getPath());
        PreviewVideoActivity videoScreen = next(main);
        // Robolectric's VideoView does not prepare media by itself. The test prepares a real
        // MediaPlayer on the file and calls the view's prepared listener with it, so the screen's
        // onPrepared code runs.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        shadowOf((VideoView) videoScreen.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(player);
        // The end time is the two-second clip's length written as minutes and seconds, giving
        // "00:02".
        assertEquals("00:02", ((TextView) videoScreen.findViewById(R.id.tv_time_end)).getText().toString());
        assertTrue(((VideoView) videoScreen.findViewById(R.id.video_view)).isPlaying());

        PreviewAudioActivity.show(main, audio.getPath());
        PreviewAudioActivity audioScreen = next(main);
        // The newest entry in Host's players list is taken to be the player the audio screen
        // created, and its prepared callback is fired by hand.
        players.get(players.size() - 1).invokePreparedListener();
        assertEquals("tone.mp3", ((TextView) audioScreen.findViewById(R.id.tv_audio_name)).getText().toString());
        // Only the start is checked because the description may carry more text after the
        // duration.
        assertTrue(((TextView) audioScreen.findViewById(R.id.tv_audio_des)).getText().toString().startsWith("00:02"));
        audioScreen.findViewById(R.id.ib_audio_play).performClick();
        assertTrue(players.get(players.size() - 1).isReallyPlaying());

        PreviewPicActivity.show(main, picture.getPath());
        PreviewPicActivity pictureScreen = next(main);
        ImageView shown = pictureScreen.findViewById(R.id.pv_preview);
        // The picture is shown some time after the screen starts, so the test polls for a
        // drawable.
        waitUntil(() -> shown.getDrawable() != null);
    }
}
