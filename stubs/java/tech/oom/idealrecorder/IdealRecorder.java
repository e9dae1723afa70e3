// Stand-in for IdealRecorder (tech.oom.idealrecorder), which no registry serves: records 16 kHz
// mono sound from android.media.AudioRecord into a WAV file and reports when the file is saved.
package tech.oom.idealrecorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class IdealRecorder {

    /**
     * Fixed here at 16 kHz mono 16-bit; the real recorder takes rate, channels and encoding from
     * the RecordConfig it is given.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final int HEADER_SIZE = 44;
    private static final IdealRecorder sInstance = new IdealRecorder();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private String mFilePath;
    private StatusListener mListener;
    private volatile boolean mRecording;

    private IdealRecorder() {
    }

    public static void init(Context context) {
        sInstance.mContext = context.getApplicationContext();
    }

    public static IdealRecorder getInstance() {
        return sInstance;
    }

    public IdealRecorder setRecordFilePath(String filePath) {
        mFilePath = filePath;
        return this;
    }

    public IdealRecorder setStatusListener(StatusListener listener) {
        mListener = listener;
        return this;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /**
     * Starts recording into the file path set before; false when the microphone can't be opened.
     */
    public boolean start() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            mListener.onRecordError(AudioRecord.ERROR, "无法打开麦克风");
            return false;
        }
        record.startRecording();
        mRecording = true;
        String filePath = mFilePath;
        StatusListener listener = mListener;
        new Thread(() -> record(record, bufferSize, filePath, listener), "IdealRecorder").start();
        return true;
    }

    /**
     * Stops recording; the listener hears when the file is saved.
     */
    public void stop() {
        mRecording = false;
    }

    private void record(AudioRecord record, int bufferSize, String filePath, StatusListener listener) {
        byte[] buffer = new byte[bufferSize];
        long dataSize = 0;
        try (RandomAccessFile file = new RandomAccessFile(filePath, "rw")) {
            file.setLength(0);
            file.write(new byte[HEADER_SIZE]);
            while (mRecording) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0) {
                    file.write(buffer, 0, read);
                    dataSize += read;
                }
            }
            file.seek(0);
            file.write(wavHeader(dataSize));
        } catch (IOException e) {
            mMainHandler.post(() -> listener.onFileSaveFailed(e.getMessage()));
            return;
        } finally {
            record.stop();
            record.release();
        }
        if (dataSize == 0) {
            new File(filePath).delete();
            mMainHandler.post(() -> listener.onFileSaveFailed("没有录到声音"));
        } else {
            mMainHandler.post(() -> listener.onFileSaveSuccess(filePath));
        }
    }

    private static byte[] wavHeader(long dataSize) {
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt((int) (dataSize + 36)).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt((int) dataSize);
        return header.array();
    }

    /**
     * What a recording tells its caller, on the main thread.
     */
    public abstract static class StatusListener {

        /**
         * The real listener also has start, stop, raw-data and volume callbacks; this stub
         * delivers none of them, only the saving results and the microphone error.
         */
        public void onFileSaveSuccess(String fileUri) {
        }

        public void onFileSaveFailed(String error) {
        }

        public void onRecordError(int code, String errorMsg) {
        }
    }
}
