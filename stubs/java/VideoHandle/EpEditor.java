// Stand-in for EpMedia (VideoHandle.*), which no registry serves. Its work is FFmpeg's: each call
// starts Debian's ffmpeg program off the calling thread and answers onSuccess when it exits 0,
// else onFailure.
package VideoHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class EpEditor {

    public enum PTS {
        /** Both the picture and the sound. */
        ALL
    }

    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /**
     * Runs ffmpeg with the command's words (split on spaces), overwriting the output.
     */
    public static void execCmd(String cmd, long duration, OnEditorListener listener) {
        execCmd(cmd.trim().split(" +"), duration, listener);
    }

    /**
     * Runs ffmpeg with the given words, each one argument, overwriting the output.
     */
    public static void execCmd(String[] cmd, long duration, OnEditorListener listener) {
        // duration is ignored and onProgress never fires, unlike EpMedia, which uses the duration
        // to report progress.
        runAsync(new ArrayList<>(Arrays.asList(cmd)), listener);
    }

    /**
     * Applies the video's clip, crop, rotation, mirror and pictures in one ffmpeg run.
     */
    public static void exec(EpVideo video, OutputOption output, OnEditorListener listener) {
        List<String> args = new ArrayList<>();
        if (video.clipStart >= 0) {
            args.addAll(Arrays.asList("-ss", seconds(video.clipStart), "-t", seconds(video.clipLength)));
        }
        args.addAll(Arrays.asList("-i", video.videoPath));
        StringBuilder graph = new StringBuilder("[0:v]")
                .append(video.videoFilters.isEmpty() ? "null" : String.join(",", video.videoFilters))
                .append("[v0]");
        for (int i = 0; i < video.draws.size(); i++) {
            EpDraw draw = video.draws.get(i);
            args.addAll(Arrays.asList("-i", draw.picFilePath));
            graph.append(String.format(Locale.US, ";[%d:v]scale=%d:%d[p%d];[v%d][p%d]overlay=%d:%d%s[v%d]",
                    i + 1, (int) draw.width, (int) draw.height, i, i, i, draw.x, draw.y,
                    draw.isAnimation ? "" : ":eof_action=repeat", i + 1));
        }
        args.addAll(Arrays.asList("-filter_complex", graph.toString(),
                "-map", "[v" + video.draws.size() + "]", "-map", "0:a?", output.outPath));
        runAsync(args, listener);
    }

    /**
     * Plays the video and its sound times as fast.
     */
    public static void changePTS(String videoIn, String out, float times, PTS pts, OnEditorListener listener) {
        // pts is ignored: picture and sound always change speed together, unlike EpMedia, whose
        // PTS can choose only one.
        StringBuilder tempo = new StringBuilder();
        float rest = times;
        while (rest < 0.5f) {
            tempo.append("atempo=0.5,");
            rest /= 0.5f;
        }
        tempo.append("atempo=").append(seconds(rest));
        runAsync(new ArrayList<>(Arrays.asList("-i", videoIn, "-vf", "setpts=PTS/" + seconds(times),
                "-af", tempo.toString(), out)), listener);
    }

    private static void runAsync(List<String> args, OnEditorListener listener) {
        new Thread(() -> {
            if (runFFmpeg(args) == 0) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }, "EpEditor").start();
    }

    /**
     * Starts "ffmpeg -y" with the arguments, its messages to this process's log.
     */
    public static Process startFFmpeg(List<String> args) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-hide_banner", "-loglevel", "error"));
        command.addAll(args);
        System.out.println("ffmpeg: " + String.join(" ", command));
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }

    /**
     * Runs ffmpeg to its end: its exit code, or -1 when it could not run.
     */
    public static int runFFmpeg(List<String> args) {
        try {
            Process process = startFFmpeg(args);
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    System.out.println("ffmpeg: " + line);
                }
            }
            return process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    private static String seconds(float value) {
        return String.format(Locale.US, "%.3f", value);
    }
}
