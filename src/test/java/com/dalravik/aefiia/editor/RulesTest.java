/*
 * Checks the rules and failure paths behind single jobs by opening each screen straight through
 * its static show method from a main screen. Crop tests set rotation metadata, place the crop
 * window by fractions, and compare the saved frame with ffmpeg's own crop as 8 × 8 grey
 * thumbnails. Speed tests compare each shown tempo with the product of the screen's atempo stages.
 * The failure tests read toasts and dialog texts and require the video folder to stay empty. The
 * lifecycle test requires each screen's player to reach END once the screen is destroyed.
 */
package com.dalravik.aefiia.editor;

import static com.dalravik.aefiia.editor.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravik.aefiia.editor.activity.PreviewVideoActivity;
import com.dalravik.aefiia.editor.activity.function.CropActivity;
import com.dalravik.aefiia.editor.activity.function.EditActivity;
import com.dalravik.aefiia.editor.activity.function.ExtractionAudioActivity;
import com.dalravik.aefiia.editor.activity.function.InvertedActivity;
import com.dalravik.aefiia.editor.activity.function.PreviewAudioActivity;
import com.dalravik.aefiia.editor.activity.function.PreviewPicActivity;
import com.dalravik.aefiia.editor.activity.function.RotateActivity;
import com.dalravik.aefiia.editor.activity.function.SlowFastActivity;
import com.dalravik.aefiia.editor.activity.function.SpeedActivity;
import com.dalravik.aefiia.editor.activity.function.ToVideoActivity;
import com.dalravik.aefiia.editor.entity.MediaModel;
import com.dalravik.aefiia.editor.util.ThisUtils;
import com.edmodo.cropper.cropwindow.edge.Edge;
import com.jaygoo.widget.RangeSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The rules and error paths that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private MainActivity main;

    @Before
    public void setUp() throws ReflectiveOperationException {
        Host.setUp();
        grantPermissions();
        main = main();
    }

    @Test
    public void cropMapsTheWindowOntoTheStoredPictureForEachRotation() {
        File input = video("clip.mp4", 320, 240, 1);
        // Each row holds a rotation and the expected x and y of a 160 × 120 crop in the stored 320
        // × 240 frame. At 0°, x = 0.1 × 320 = 32 and y = 0.2 × 240 = 48. At 90°, x = top × 320 =
        // 64 and y = (1 − right) × 240 = 96. At 270°, x = (1 − bottom) × 320 = 96 and y = left ×
        // 240 = 24.
        int[][] expected = {{0, 32, 48}, {90, 64, 96}, {270, 96, 24}};
        for (int[] rotation : expected) {
            ShadowMediaMetadataRetriever.addMetadata(input.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "" + rotation[0]);
            CropActivity.show(main, input.getPath());
            CropActivity crop = next(main);
            View window = crop.findViewById(R.id.crop_view);
            // The window's edges are set through the Edge enum constants, which the crop screen
            // reads on save; each edge gets a fraction of the shown view's size.
            Edge.LEFT.setCoordinate(window.getWidth() * 0.1f);
            Edge.RIGHT.setCoordinate(window.getWidth() * 0.6f);
            Edge.TOP.setCoordinate(window.getHeight() * 0.2f);
            Edge.BOTTOM.setCoordinate(window.getHeight() * 0.7f);
            File output = saved(crop, PreviewVideoActivity.class, "paramsPath");
            assertEquals("160,120", probe(output, "v:0", "stream=width,height"));
            // sameFrame lets each of the 64 grey values differ by up to 24, which absorbs
            // re-encoding. The "null" filter leaves the output's frame as it is.
            assertTrue("rotation " + rotation[0], sameFrame(frame(input, "crop=160:120:" + rotation[1] + ":" + rotation[2]), frame(output, "null")));
        }
    }

    @Test
    public void cropBoxTakesTheShapeOfTheTurnedPicture() {
        for (File input : new File[]{video("wide.mp4", 160, 120, 1), video("tall.mp4", 120, 160, 1)}) {
            ShadowMediaMetadataRetriever.addMetadata(input.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
            CropActivity.show(main, input.getPath());
            View box = next(main).findViewById(R.id.crop_view);
            // At 90° the picture is shown turned, so a 160 × 120 file shows at 120 / 160 = 0.75
            // and a 120 × 160 file at about 1.33.
            float shown = input.getName().equals("wide.mp4") ? 120f / 160 : 160f / 120;
            assertEquals(input.getName(), shown, (float) box.getLayoutParams().width / box.getLayoutParams().height, 0.01f);
        }
    }

    @Test
    public void slowFastKeepsTheMiddleStopAndSlowsToAQuarter() {
        File input = video("clip.mp4", 160, 120, 1);
        SlowFastActivity.show(main, input.getPath());
        SlowFastActivity unchanged = next(main);
        unchanged.findViewById(R.id.top_bar_right_text).performClick();
        // Saving with no change shows a toast and keeps the screen open.
        assertEquals("未修改，无需保存！", ShadowToast.getTextOfLatestToast());
        assertFalse(unchanged.isFinishing());

        SlowFastActivity.show(main, input.getPath());
        SlowFastActivity slowest = next(main);
        ((RangeSeekBar) slowest.findViewById(R.id.range_seek_bar)).setProgress(0f);
        File output = saved(slowest, PreviewVideoActivity.class, "paramsPath");
        int ms = durationMs(output);
        assertTrue("lasts " + ms, ms > 3500 && ms < 4500);
    }

    @Test
    public void speedStepsGiveTheTempoTheyShow() {
        MediaModel model = new MediaModel();
        model.setPath(audio("tone.mp3", 1).getPath());
        model.setName("tone.mp3");
        SpeedActivity.show(main, model);
        // A first save at the starting step must report success before the step sweep reopens the
        // screen.
        next(main).findViewById(R.id.top_bar_right_text).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        SpeedActivity.show(main, model);
        SpeedActivity speed = next(main);
        SeekBar steps = speed.findViewById(R.id.seek_bar_s);
        // For each of the 11 steps, multiplies the atempo stages and compares the product with the
        // shown number; stages of 0.5 and 0.5, for example, give 0.25.
        for (int step = 0; step <= 10; step++) {
            steps.setProgress(step);
            String shown = ((TextView) speed.findViewById(R.id.num)).getText().toString();
            double tempo = 1;
            for (String stage : speed.getAtempo().split(",")) {
                tempo *= Double.parseDouble(stage.substring("atempo=".length()));
            }
            assertEquals("step " + step, Double.parseDouble(shown.replace("x", "")), tempo, 1e-6);
        }
    }

    @Test
    public void timeTexts() {
        // 3 725 000 ms is 1 h 2 min 5 s. updateTime2 folds the hours into minutes and gives 62:05.
        assertEquals("01:02:05", ThisUtils.updateTime(3_725_000));
        assertEquals("62:05", ThisUtils.updateTime2(3_725_000L));
        // The expected text is 75 − 10 = 65 s, shown as 00:01:05.
        assertEquals("裁剪时长：00:01:05", ThisUtils.formatTimeUnit1("裁剪时长：", 75, 10));
        // The difference crosses the hour: 00:59:50 to 01:00:10 is 20 s.
        assertEquals("00:00:20", ThisUtils.calcTime("00:59:50", "01:00:10"));
    }

    @Test
    public void aFailingRunShowsTheFailureAndLeavesNoFile() throws IOException {
        // Plain text under a .mp4 name, so the processing run fails on it.
        File bad = fixture("bad.mp4");
        try (FileWriter writer = new FileWriter(bad)) {
            writer.write("not a video");
        }
        InvertedActivity.show(main, bad.getPath());
        InvertedActivity inverted = next(main);
        inverted.findViewById(R.id.top_bar_right_text).performClick();
        waitUntil(() -> "处理失败，可能格式不支持或已处理过！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(inverted.isFinishing());
        // A failed run must leave no output in the video folder.
        assertEquals(0, new File(app().getVideoPath()).list().length);

        // Prepare fails for this path. The new create listener replaces Host's, so players created
        // from here on are not added to players and get no seek delay.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getPath()), new IOException("Prepare failed"));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        MediaModel model = new MediaModel();
        model.setPath(bad.getPath());
        EditActivity.Companion.show(main, 6, model);
        EditActivity edit = next(main);
        ((RecyclerView) edit.findViewById(R.id.recycler_edit_filter)).findViewHolderForAdapterPosition(2).itemView.performClick();
        edit.findViewById(R.id.top_bar_right_image).performClick();
        waitUntil(() -> dialogTexts().contains("Step1-视频导出失败！"));
        assertFalse(edit.isFinishing());
        assertEquals(0, new File(app().getVideoPath()).list().length);
    }

    @Test
    public void screensReleaseTheirPlayersWhenClosed() {
        File tone = audio("tone.mp3", 1);
        // Each screen below creates one player, so screen i's player sits at first + i.
        int first = players.size();
        ActivityController<?>[] screens = {
                Robolectric.buildActivity(PreviewAudioActivity.class, new Intent().putExtra("audioPath", tone.getPath())),
                Robolectric.buildActivity(ExtractionAudioActivity.class, new Intent().putExtra("videoPath", video("clip.mp4", 160, 120, 1).getPath()))};
        for (int i = 0; i < screens.length; i++) {
            screens[i].setup();
            View played = screens[i].get().findViewById(R.id.ll_audio);
            // A screen without ll_audio is not waited on; the extraction screen is waited on until
            // its player row is visible.
            waitUntil(() -> played == null || played.getVisibility() == View.VISIBLE);
            screens[i].pause().stop().destroy();
            assertEquals(screens[i].get().getClass().getSimpleName(), ShadowMediaPlayer.State.END, players.get(first + i).getState());
        }

        ActivityController<RotateActivity> rotate = Robolectric.buildActivity(RotateActivity.class,
                new Intent().putExtra("videoPath", tone.getPath())).setup();
        // RotateActivity creates its player when the surface texture becomes available. Pausing
        // and destroying the surface must then end that player, and resume afterwards runs with
        // the player already released.
        rotate.get().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 240);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        rotate.pause();
        rotate.get().onSurfaceTextureDestroyed(new SurfaceTexture(false));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        rotate.resume();
    }

    @Test
    public void eachLoaderRefusesAMissingFile() {
        // A path that names no file inside the app's video folder.
        String missing = app().getVideoPath() + "/missing.mp4";
        RotateActivity.show(main, missing);
        refused("视频有误或不存在！");
        PreviewAudioActivity.show(main, missing);
        refused("音频有误或不存在！");
        PreviewPicActivity.show(main, missing);
        refused("图片有误或不存在！");
        // An empty picture list is refused with the same toast as a missing picture.
        ToVideoActivity.show(main, new ArrayList<>());
        refused("图片有误或不存在！");
        PreviewVideoActivity.Companion.show(main, missing);
        refused("视频错误或不存在！");
    }

    /**
     * Each screen must finish during its own start-up and leave the given toast as the latest one.
     */
    private void refused(String toast) {
        Activity screen = next(main);
        assertTrue(screen.isFinishing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
