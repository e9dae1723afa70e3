// Stand-in for EpMedia (VideoHandle.*), which no registry serves: a video and the edits that
// EpEditor.exec applies to it in one ffmpeg run.
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

public class EpVideo {

    final String videoPath;
    final List<String> videoFilters = new ArrayList<>();
    final List<EpDraw> draws = new ArrayList<>();
    float clipStart = -1;
    float clipLength;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Keeps the w x h rectangle at (x, y); sizes are made even, as the encoder needs.
     */
    public EpVideo crop(float width, float height, float x, float y) {
        videoFilters.add("crop=" + even(width) + ":" + even(height) + ":" + (int) x + ":" + (int) y);
        return this;
    }

    /**
     * Turns the picture counter-clockwise by 90, 180 or 270 degrees, then flips it left-right if mirror.
     */
    public EpVideo rotation(int degrees, boolean mirror) {
        for (int turned = 0; turned < degrees; turned += 90) {
            videoFilters.add("transpose=cclock");
        }
        if (mirror) {
            videoFilters.add("hflip");
        }
        return this;
    }

    /**
     * Keeps lengthSeconds of the video from startSeconds on.
     */
    public EpVideo clip(float startSeconds, float lengthSeconds) {
        clipStart = startSeconds;
        clipLength = lengthSeconds;
        return this;
    }

    public EpVideo addDraw(EpDraw draw) {
        draws.add(draw);
        return this;
    }

    private static int even(float size) {
        return Math.max(2, (int) size / 2 * 2);
    }
}
