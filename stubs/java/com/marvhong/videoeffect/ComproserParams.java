// Stand-in for the video-effects module (com.marvhong.videoeffect), which no registry serves: what
// Mp4Composer renders.
package com.marvhong.videoeffect;

import com.marvhong.videoeffect.helper.MagicFilterType;

public class ComproserParams {
    public String srcPath;
    public String destPath;
    public MagicFilterType filter;
    public Resolution inputResolution;
    public int orientation;
    public long durationUs;
    public boolean hasAudio;
}
