/*
 * Starts the app under Robolectric with native graphics. The test finds the launcher intent
 * through the package manager, builds and sets up that activity, and idles the main looper. It
 * then gathers the window's visible texts through Host, prints them, and draws the decor view into
 * target/start.png. The assertions come last, so the picture and texts are written even when a
 * check fails. The checks are that the launcher is MainActivity, that its tab bar has three tabs,
 * and that four feature labels are shown.
 */
package com.dalravik.aefiia.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start: App as the manifest names it, the manifest's launcher activity, a picture of the first
 * screen in target/start.png and its visible texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStartTest {

    @Test
    public void startsOnThreeTabsWithTheHomeControls() throws Exception {
        // The cast fails unless the manifest's application class is App.
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted during setup before the texts and the picture are taken.
        shadowOf(getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        Host.visibleTexts(root, texts);
        System.out.println("Visible texts: " + texts);
        // The size comes from the qualifiers: 360x720 dp at xhdpi's factor of 2.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The mkdirs result is ignored; the path is relative to the working directory.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertTrue(activity instanceof MainActivity);
        assertEquals(3, ((QMUITabSegment) activity.findViewById(R.id.tabs)).getTabCount());
        assertTrue(texts.containsAll(List.of("音频裁剪", "音频提取", "音频变速", "录音剪辑")));
    }
}
