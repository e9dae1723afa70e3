/*
 * Robolectric tests that run the crop, mirror and filter jobs from Tab2's cover flow from start to
 * finish. setUp makes a 320x240 input video. Each test opens a job by its flow position, lets it
 * save, and then checks the output with probe (stream fields) and with frame and sameFrame (single
 * frames, compared after a named filter). The checks also cover the output's folder and its
 * hand-off to the media scanner.
 */
package com.dalravik.aefiia.editor;

import static com.dalravik.aefiia.editor.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravik.aefiia.editor.activity.PreviewVideoActivity;
import com.dalravik.aefiia.editor.activity.function.CropActivity;
import com.dalravik.aefiia.editor.activity.function.EditActivity;
import com.dalravik.aefiia.editor.activity.function.MirrorActivity;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

/**
 * The jobs of Tab2's cover flow: crop, mirror and filter.
 */
@RunWith(RobolectricTestRunner.class)
public class Tab2JobsTest {

    /**
     * The 320x240 source made in setUp; the frame comparisons use it as the reference.
     */
    private File input;

    @Before
    public void setUp() throws ReflectiveOperationException {
        Host.setUp();
        grantPermissions();
        input = video("clip.mp4", 320, 240, 2);
    }

    /**
     * Taps the cover flow's item at the position, picks the video, and returns the screen opened.
     */
    private static <T> T open(int position) {
        // Cover-flow positions, as the tests use them: 0 crop, 1 mirror, 2 filter.
        MainActivity main = main();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(1);
        idle();
        RecyclerView flow = main.findViewById(R.id.rcfView);
        flow.findViewHolderForAdapterPosition(position).itemView.performClick();
        pick(main, 0);
        // This cast is unchecked, so a wrong position fails with a ClassCastException at the
        // caller's assignment, not here.
        return (T) next(main);
    }

    private static File savedAndPreviewed(android.app.Activity screen) {
        File output = saved(screen, PreviewVideoActivity.class, "paramsPath");
        // The output must sit directly in the app's video folder, not in a subfolder.
        assertEquals(new File(app().getVideoPath()), output.getParentFile());
        // Robolectric's ShadowMediaScannerConnection records every path given to the scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(output.getPath()));
        return output;
    }

    @Test
    public void cropWritesTheCropWindowsPart() {
        CropActivity crop = open(0);
        File output = savedAndPreviewed(crop);
        String[] size = probe(output, "v:0", "stream=width,height").split(",");
        int width = Integer.parseInt(size[0]);
        int height = Integer.parseInt(size[1]);
        // The crop window's exact size is not fixed here. The output only has to be smaller than
        // 320x240 and larger than 100 on each side.
        assertTrue(output + " is " + width + "x" + height, width < 320 && height < 240 && width > 100 && height > 100);
    }

    @Test
    public void mirrorFlipsTheVideoLeftRight() {
        MirrorActivity mirror = open(1);
        File output = savedAndPreviewed(mirror);
        assertEquals("320,240", probe(output, "v:0", "stream=width,height"));
        // The output's frame must match the input flipped with hflip. The next line rejects an
        // unchanged copy, which would match the plain input.
        assertTrue(sameFrame(frame(input, "hflip"), frame(output, "null")));
        assertTrue(!sameFrame(frame(input, "null"), frame(output, "null")));
    }

    @Test
    public void filterRendersTheChosenFilter() {
        EditActivity edit = open(2);
        RecyclerView filters = edit.findViewById(R.id.recycler_edit_filter);
        // Filter row 1 is expected to render like ffmpeg's negate filter.
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        edit.findViewById(R.id.top_bar_right_image).performClick();
        waitUntil(edit::isFinishing);

        // This screen's output is found as the newest .mp4 in the video folder, after the screen
        // has finished.
        File output = newest(app().getVideoPath(), ".mp4");
        assertTrue(sameFrame(frame(input, "negate"), frame(output, "null")));
        // The sound must come out AAC-encoded.
        assertEquals("aac", probe(output, "a:0", "stream=codec_name"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(output.getPath()));
    }
}
