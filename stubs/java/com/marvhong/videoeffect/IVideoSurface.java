// Stand-in for the video-effects module (com.marvhong.videoeffect), which no registry serves: told
// when the preview's surface is made.
package com.marvhong.videoeffect;

import android.graphics.SurfaceTexture;

public interface IVideoSurface {
    void onCreated(SurfaceTexture surfaceTexture);
}
