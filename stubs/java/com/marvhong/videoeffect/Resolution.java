// Stand-in for the video-effects module (com.marvhong.videoeffect), which no registry serves: a
// picture size.
package com.marvhong.videoeffect;

public class Resolution {
    private final int width;
    private final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
