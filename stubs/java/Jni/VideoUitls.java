// Stand-in for EpMedia's Jni.VideoUitls, which no registry serves: reads a media file's duration
// with Debian's ffprobe.
package Jni;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class VideoUitls {

    /**
     * The duration in microseconds, or 0 when ffprobe can't read it.
     */
    public static long getDuration(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration", "-of", "csv=p=0", path).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line = reader.readLine();
                process.waitFor();
                return line == null ? 0 : (long) (Double.parseDouble(line.trim()) * 1_000_000);
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }
}
