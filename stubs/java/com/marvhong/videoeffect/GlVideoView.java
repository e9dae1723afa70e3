// Plain stand-in for the video-effects module's OpenGL preview (com.marvhong.videoeffect), a
// renderer that is not rebuilt here: it hands a SurfaceTexture to its caller and keeps the filter.
package com.marvhong.videoeffect;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.View;

import com.marvhong.videoeffect.helper.MagicFilterType;

public class GlVideoView extends View {

    private MagicFilterType mFilter = MagicFilterType.NONE;

    public GlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(IVideoSurface videoSurface) {
        videoSurface.onCreated(new SurfaceTexture(false));
    }

    /**
     * The filter is only kept here; this stub draws nothing with it.
     */
    public void setFilter(MagicFilterType filter) {
        mFilter = filter;
    }
}
