// Stand-in for the video-effects module's composer (com.marvhong.videoeffect), which no registry
// serves: renders the source through the chosen filter into the destination with Debian's ffmpeg,
// keeping the sound when there is one.
package com.marvhong.videoeffect.composer;

import com.marvhong.videoeffect.ComproserParams;
import com.marvhong.videoeffect.helper.MagicFilterType;

import java.io.IOException;
import java.util.Arrays;

import VideoHandle.EpEditor;

public class Mp4Composer {

    private final ComproserParams mParams;
    private Listener mListener;
    private Process mProcess;
    private volatile boolean mCancelled;

    public Mp4Composer(ComproserParams params) {
        mParams = params;
    }

    public Mp4Composer listener(Listener listener) {
        mListener = listener;
        return this;
    }

    public Mp4Composer start() {
        MagicFilterType filter = mParams.filter == null ? MagicFilterType.NONE : mParams.filter;
        new Thread(() -> {
            try {
                synchronized (this) {
                    if (mCancelled) {
                        return;
                    }
                    mProcess = EpEditor.startFFmpeg(Arrays.asList("-i", mParams.srcPath,
                            "-vf", filter.getFfmpegFilter(), "-map", "0:v", "-map", "0:a?", mParams.destPath));
                }
                mProcess.getInputStream().transferTo(System.out);
                int code = mProcess.waitFor();
                if (mCancelled) {
                    return;
                }
                if (code == 0) {
                    // Progress arrives only once, as 1.0 after ffmpeg exits, where the real
                    // composer reports fractions while it encodes.
                    mListener.onProgress(1.0);
                    mListener.onCompleted();
                } else {
                    mListener.onFailed(new IOException("ffmpeg exited with " + code));
                }
            } catch (IOException | InterruptedException e) {
                mListener.onFailed(e);
            }
        }, "Mp4Composer").start();
        return this;
    }

    public synchronized void cancel() {
        mCancelled = true;
        if (mProcess != null) {
            mProcess.destroy();
        }
    }

    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onFailed(Exception exception);
    }
}
