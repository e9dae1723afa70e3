package com.dalravik.aefiia.editor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravik.aefiia.editor.activity.PickerMediaActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the host gives the app under Robolectric: media files made with ffmpeg's test sources, the
 * media store's rows, the players' answers read with ffprobe, and the user's permission grants.
 */
final class Host {

    private Host() {
    }

    /**
     * The players that the app made, in order.
     */
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * The players answer with what ffprobe reads from the file, and ignore a seek before a file,
     * as Android's do;
     * the media store is a database; all-files access is not granted yet; a new process lets clicks
     * through and has a new event bus.
     */
    static void setUp() throws ReflectiveOperationException {
        players.clear();
        started.clear();
        // Players are recorded in the order they are made, so a test can fetch a screen's player
        // by index.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setSeekDelay(-1);
            players.add(shadow);
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // DataSource keeps its path in the private field "dataSource". The path is read so
                // the duration comes from the real file. A path that is not a file gets no media
                // info.
                Field path = DataSource.class.getDeclaredField("dataSource");
                path.setAccessible(true);
                File file = new File((String) path.get(source));
                return file.isFile() ? new ShadowMediaPlayer.MediaInfo(durationMs(file), 0) : null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // Serves the "media" authority, so MediaStore content URIs reach this in-memory database.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.addExternalDir("sdcard");
        // Access starts denied, so a test that never calls grantPermissions sees the no-access
        // states.
        allFilesAccess(AppOpsManager.MODE_IGNORED);
        // ButterKnife's debouncer keeps one static "enabled" flag. A click clears it, and a posted
        // runnable sets it again. If an earlier test left it false, every click here would be
        // dropped.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // Clears EventBus's static default instance, so subscribers from an earlier test get
        // nothing. The next getDefault builds a new bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * The user grants storage, all-files access and the microphone.
     */
    static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
    }

    private static void allFilesAccess(int mode) {
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app().getApplicationInfo().uid, app().getPackageName(), mode);
    }

    /**
     * A file of that name among the fixtures, or at that path when it starts with /.
     */
    static File fixture(String name) {
        if (name.startsWith("/")) {
            return new File(name);
        }
        // Fixtures sit under the public DCIM folder, on the external storage the app scans.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "fixtures");
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * A test-pattern video with a tone, in the media store, its metadata known to the retriever.
     */
    static File video(String name, int width, int height, int seconds) {
        File file = fixture(name);
        // The 10 fps pattern and the 440 Hz tone last the same seconds. -shortest ends the file
        // with whichever stream ends first.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", file.getPath());
        String path = file.getPath();
        // The shadow retriever knows nothing of real files. These entries give the app the size,
        // rotation 0 and the probed length.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs(file));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        addToMediaStore(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, width, height);
        return file;
    }

    static File audio(String name, int seconds) {
        File file = fixture(name);
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getPath());
        addToMediaStore(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file, 0, 0);
        return file;
    }

    static File picture(String name, int width, int height) {
        File file = fixture(name);
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height, "-frames:v", "1", file.getPath());
        addToMediaStore(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, width, height);
        return file;
    }

    /**
     * Static and never reset, so date_added keeps rising across tests in one JVM. The picker lists
     * the newer row first, as PickerTest expects.
     */
    private static long added;

    /**
     * Adds the file's row; each row is newer than the one before.
     */
    static void addToMediaStore(Uri uri, File file, int width, int height) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        // Images skip the ffprobe call and store a duration of 0.
        values.put("duration", uri.toString().contains("images") ? 0 : durationMs(file));
        values.put("width", width);
        values.put("height", height);
        values.put("date_added", ++added);
        app().getContentResolver().insert(uri, values);
    }

    static void ffmpeg(String... args) {
        // -y overwrites a fixture of the same name. -v error limits the log to errors, which reach
        // the test's stderr.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        command.addAll(Arrays.asList(args));
        // run prefixes the exit code, so "0:" means success. A failure reports the whole command
        // line.
        assertTrue(String.join(" ", command), run(command).startsWith("0:"));
    }

    /**
     * What ffprobe says of the file's first stream of a kind (v, a), such as "width,height".
     */
    static String probe(File file, String stream, String entries) {
        // substring(2) drops the exit code and colon, which is two characters only for a one-digit
        // code. A kind with no stream gives "".
        return run(List.of("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries", entries,
                "-of", "csv=p=0", file.getPath())).substring(2).trim();
    }

    static int durationMs(File file) {
        String out = run(List.of("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                file.getPath())).substring(2).trim();
        // ffprobe prints seconds, e.g. "4.000000", which becomes 4000 ms, truncated. An empty
        // answer or "N/A" gives 0.
        return out.isEmpty() || out.equals("N/A") ? 0 : (int) (Double.parseDouble(out) * 1000);
    }

    /**
     * The first frame, shrunk to 8 x 8 grey pixels, after the given ffmpeg filter.
     */
    static byte[] frame(File file, String filter) {
        // An 8 x 8 grey frame is 64 raw bytes on stdout. ISO-8859-1 maps each byte to one char and
        // back, so the bytes survive the String.
        return run(List.of("ffmpeg", "-v", "error", "-i", file.getPath(), "-vf", filter + ",scale=8:8",
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "gray", "-")).substring(2).getBytes(StandardCharsets.ISO_8859_1);
    }

    static boolean sameFrame(byte[] a, byte[] b) {
        // Any other length means ffmpeg produced no frame.
        if (a.length != 64 || b.length != 64) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            // Compares the bytes unsigned. A gap of up to 24 of 255 per pixel absorbs re-encoding
            // loss.
            if (Math.abs((a[i] & 0xff) - (b[i] & 0xff)) > 24) {
                return false;
            }
        }
        return true;
    }

    private static String run(List<String> command) {
        try {
            // Only stdout is captured; stderr goes to the test output. Reading stdout to the end
            // before waitFor keeps a full pipe from stalling the process.
            java.lang.Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            byte[] out = process.getInputStream().readAllBytes();
            return process.waitFor() + ":" + new String(out, StandardCharsets.ISO_8859_1);
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main thread until the condition holds, while ffmpeg and the loaders work.
     */
    static void waitUntil(BooleanSupplier done) {
        // Gives up after two minutes of real time. Each turn advances the main looper 20 ms and
        // sleeps 20 ms, so background threads can progress.
        long end = System.currentTimeMillis() + 120_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * Starts the activity that the intent names, as Android would, once the finished screens
     * are destroyed.
     */
    static <T extends Activity> T start(Intent intent) {
        // Iterates over a copy, because finished controllers are removed inside the loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                started.remove(controller);
            }
        }
        try {
            // Unchecked cast. If the caller's T differs from the class the intent names, a
            // ClassCastException surfaces at the call site.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            // Lets work posted during setup run before the screen is returned.
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the screen that the activity started last.
     */
    static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so one start can be followed only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing was started", intent != null);
        return start(intent);
    }

    /**
     * In the picker that the caller started, taps the items at the positions and "确定"; the
     * picker's answer goes back to the caller. Returns the picker.
     */
    static PickerMediaActivity pick(Activity caller, int... positions) {
        // This also removes the pending intent. If the caller started nothing for a result, this
        // is null and the next line fails.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        PickerMediaActivity picker = start(started.intent);
        RecyclerView list = picker.findViewById(R.id.recycler_picker_media);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        for (int position : positions) {
            // The position must be laid out; findViewHolderForAdapterPosition returns null
            // otherwise.
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        picker.findViewById(R.id.top_bar_right_text).performClick();
        // A picker that refuses the choice stays open, and nothing is passed back.
        if (picker.isFinishing()) {
            shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            idle();
        }
        return picker;
    }

    /**
     * Saves from the top bar and waits for the screen to close; the output that the preview, the
     * screen started next, shows.
     */
    static File saved(Activity screen, Class<? extends Activity> preview, String key) {
        screen.findViewById(R.id.top_bar_right_text).performClick();
        waitUntil(screen::isFinishing);
        Intent shown = shadowOf(screen).getNextStartedActivity();
        org.junit.Assert.assertEquals(preview.getName(), shown.getComponent().getClassName());
        return new File(shown.getStringExtra(key));
    }

    /**
     * The newest file of a folder that ends with the suffix.
     */
    static File newest(String folder, String suffix) {
        File[] files = new File(folder).listFiles((dir, name) -> name.endsWith(suffix));
        // listFiles gives null for a missing folder, which fails here as well.
        assertTrue("no " + suffix + " in " + folder, files != null && files.length > 0);
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files[0];
    }

    /**
     * The texts of the dialog shown last.
     */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            visibleTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * Adds the texts that the view and the views in it show.
     */
    static void visibleTexts(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so none of its texts are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static MainActivity main() {
        // Not added to started, so start never destroys the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * The system's media store, as a database with the columns the app reads.
     */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database, new for each provider.
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"images", "video", "audio"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                        + " duration INTEGER, width INTEGER, height INTEGER, date_added INTEGER)");
            }
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(table(uri), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
