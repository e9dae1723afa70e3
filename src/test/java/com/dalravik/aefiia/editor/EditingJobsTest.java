/*
 * Drives each editing screen through its static show and takes the started screen with Host's
 * next. Each test then checks the written file with probes and frame comparisons against the
 * input. setUp prepares Host, grants permissions, writes a 320x240 input video whose name contains
 * a space, and starts the main activity, in that order.
 */
package com.dalravik.aefiia.editor;

import static com.dalravik.aefiia.editor.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalravik.aefiia.editor.activity.PreviewVideoActivity;
import com.dalravik.aefiia.editor.activity.function.InvertedActivity;
import com.dalravik.aefiia.editor.activity.function.PreviewPicActivity;
import com.dalravik.aefiia.editor.activity.function.RotateActivity;
import com.dalravik.aefiia.editor.activity.function.SlowFastActivity;
import com.dalravik.aefiia.editor.activity.function.ToGifActivity;
import com.dalravik.aefiia.editor.activity.function.ToVideoActivity;
import com.jaygoo.widget.RangeSeekBar;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The editing screens that a caller starts with show(...): reverse, rotate, slow/fast, GIF and
 * pictures to video.
 */
@RunWith(RobolectricTestRunner.class)
public class EditingJobsTest {

    private File input;
    private MainActivity main;

    @Before
    public void setUp() throws ReflectiveOperationException {
        Host.setUp();
        grantPermissions();
        input = video("my clip.mp4", 320, 240, 2);
        main = main();
    }

    @Test
    public void reverseWritesTheVideoBackwards() {
        InvertedActivity.show(main, input.getPath());
        // saved receives the current screen, the class expected to start next, and the name of the
        // extra that carries the output path.
        File output = saved(next(main), PreviewVideoActivity.class, "paramsPath");
        // The output's first frame must match the input's frame under the ffmpeg reverse filter;
        // "null" leaves the output frame as it is.
        assertTrue(sameFrame(frame(input, "reverse"), frame(output, "null")));
        // Reversing must keep the length within 300 ms of the input's.
        assertTrue(Math.abs(durationMs(output) - durationMs(input)) < 300);
    }

    @Test
    public void rotateTurnsTheVideo() {
        RotateActivity.show(main, input.getPath());
        RotateActivity rotate = next(main);
        // The surface callback is called by hand, with a new SurfaceTexture at the input's 320x240
        // size, before the rotate button is clicked.
        rotate.onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 240);
        rotate.findViewById(R.id.ib_rotate).performClick();
        File output = saved(rotate, PreviewVideoActivity.class, "paramsPath");
        // Rotation swaps the sides, 320x240 in and 240x320 out, and the frame must match the input
        // under transpose=cclock.
        assertEquals("240,320", probe(output, "v:0", "stream=width,height"));
        assertTrue(sameFrame(frame(input, "transpose=cclock"), frame(output, "null")));
    }

    @Test
    public void slowFastWritesTheVideoAtTheChosenSpeed() {
        SlowFastActivity.show(main, input.getPath());
        SlowFastActivity slowFast = next(main);
        ((RangeSeekBar) slowFast.findViewById(R.id.range_seek_bar)).setProgress(200f / 3);
        File output = saved(slowFast, PreviewVideoActivity.class, "paramsPath");
        int ms = durationMs(output);
        assertTrue("lasts " + ms, ms > 800 && ms < 1300);
    }

    @Test
    public void toGifWritesTheRangeAsAGif() throws Exception {
        ToGifActivity.show(main, input.getPath());
        ToGifActivity toGif = next(main);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(input.getPath());
        player.prepare();
        // The prepared listener is called through the shadow with a real player prepared on the
        // input.
        shadowOf((VideoView) toGif.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(player);
        File gif = saved(toGif, PreviewPicActivity.class, "imagePath");
        // The GIF must land in the app's image folder, keep the 320x240 size, and last at least
        // 1500 ms.
        assertEquals(new File(app().getImgPath()), gif.getParentFile());
        assertEquals("gif,320,240", probe(gif, "v:0", "stream=codec_name,width,height"));
        assertTrue(durationMs(gif) >= 1500);
    }

    @Test
    public void picturesBecomeAVideoOfferedForPlaying() {
        // Three 320x240 pictures serve as the input.
        ArrayList<String> paths = new ArrayList<>(List.of(picture("a.jpg", 320, 240).getPath(),
                picture("b.jpg", 320, 240).getPath(), picture("c.jpg", 320, 240).getPath()));
        ToVideoActivity.show(main, paths);
        ToVideoActivity toVideo = next(main);
        QMUIEmptyView result = toVideo.findViewById(R.id.empty_view);
        TextView title = result.findViewById(com.qmuiteam.qmui.R.id.empty_view_title);
        // The conversion finishes asynchronously, so the test polls until the empty view's title
        // shows the success text.
        waitUntil(() -> "图片转视频成功, 视频已保存~".equals(title.getText().toString()));

        // The empty view's button starts a screen whose "paramsPath" extra names the output file.
        result.findViewById(com.qmuiteam.qmui.R.id.empty_view_button).performClick();
        Intent play = shadowOf(toVideo).getNextStartedActivity();
        File output = new File(play.getStringExtra("paramsPath"));
        assertEquals("h264,320,240", probe(output, "v:0", "stream=codec_name,width,height"));
        // One frame per picture, so three pictures give nb_frames 3.
        assertEquals("3", probe(output, "v:0", "stream=nb_frames"));
    }
}
