// Stand-in for FFmpegCommand (com.coder.ffmpeg), which no registry serves: runs the command with
// Debian's ffmpeg program in the caller's thread.
package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.CommonCallBack;

import java.util.Arrays;

import VideoHandle.EpEditor;

public class FFmpegCommand {

    /**
     * @param cmd the command's words, cmd[0] being "ffmpeg"
     */
    public static void runCmd(String[] cmd, CommonCallBack callBack) {
        callBack.onStart();
        int code = EpEditor.runFFmpeg(Arrays.asList(cmd).subList(1, cmd.length));
        if (code == 0) {
            callBack.onComplete();
        } else {
            callBack.onError(code, "ffmpeg exited with " + code);
        }
    }
}
