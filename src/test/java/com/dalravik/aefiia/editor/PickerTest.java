/*
 * Exercises PickerMediaActivity through its static show method. Each test opens the picker from
 * the main screen with a media type, optional minimum and maximum counts, and a listener that
 * appends to picked. Host.pick then starts the picker, taps items and the confirm button, and
 * relays the result to main only if the picker finishes. Fixtures go into the in-memory media
 * store with rising date_added. The last test runs first without grants, to reach the permission
 * and empty states of both the picker and MineActivity.
 */
package com.dalravik.aefiia.editor;

import static com.dalravik.aefiia.editor.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.dalravik.aefiia.editor.activity.MineActivity;
import com.dalravik.aefiia.editor.activity.PickerMediaActivity;
import com.dalravik.aefiia.editor.entity.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media picker: what it hands back, its selection rules, and its permission and empty states.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /**
     * Gathers every listener call in a test, across repeated shows, so it is cleared where counts
     * must start again.
     */
    private final List<MediaModel> picked = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() throws ReflectiveOperationException {
        Host.setUp();
        main = main();
    }

    /**
     * Reads the title of the QMUI empty view inside the given container.
     */
    private static String title(Activity screen, int emptyView) {
        return ((TextView) screen.findViewById(emptyView).findViewById(com.qmuiteam.qmui.R.id.empty_view_title)).getText().toString();
    }

    @Test
    public void handsTheChosenPicturesToTheListener() {
        grantPermissions();
        File first = picture("a.png", 64, 48);
        File second = picture("b.png", 64, 48);
        PickerMediaActivity.show(main, PickerMediaActivity.typePicture, 1, 2, picked::addAll);
        pick(main, 0, 1);
        // b.png was added after a.png and comes back first, so the picker lists the newest row at
        // position 0.
        assertEquals(List.of(second.getPath(), first.getPath()), List.of(picked.get(0).getPath(), picked.get(1).getPath()));
        assertEquals(MediaModel.FLAG_PICTURE, picked.get(0).getFlag());
    }

    @Test
    public void keepsToTheMinimumTheMaximumAndASingleChoice() {
        grantPermissions();
        for (String name : new String[]{"a.mp3", "b.mp3", "c.mp3"}) {
            audio(name, 1);
        }
        // With a minimum of 2, one tap then confirm leaves the picker open, so pick relays nothing
        // and picked stays empty.
        PickerMediaActivity.show(main, PickerMediaActivity.typeAudio, 2, 2, picked::addAll);
        PickerMediaActivity tooFew = pick(main, 0);
        assertFalse(tooFew.isFinishing());

        PickerMediaActivity.show(main, PickerMediaActivity.typeAudio, 1, 2, picked::addAll);
        // Three taps against a maximum of 2 still yield only two items.
        pick(main, 0, 1, 2);
        assertEquals(2, picked.size());

        picked.clear();
        // Without counts, show allows a single choice. Rows run c, b, a, so tapping 0 then 2 keeps
        // the last tap, a.mp3.
        PickerMediaActivity.show(main, PickerMediaActivity.typeAudio, picked::addAll);
        pick(main, 0, 2);
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).getPath().endsWith("a.mp3"));
    }

    @Test
    public void showsTheEmptyStates() {
        // No grants yet, and setUp left all-files access ignored, so the picker sends the user to
        // the all-files settings screen.
        PickerMediaActivity.show(main, PickerMediaActivity.typeVideo, picked::addAll);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        PickerMediaActivity denied = start(started.intent);
        ShadowActivity.IntentForResult settings = shadowOf(denied).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        // Cancelling settings leaves access denied, which brings up the denied empty state.
        shadowOf(denied).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("未授予访问存储权限，无法访问本地视频！", title(denied, R.id.empty_picker_media));
        denied.findViewById(com.qmuiteam.qmui.R.id.empty_view_button).performClick();
        // The empty view's button asks again with request code 1025.
        assertEquals(1025, shadowOf(denied).getNextStartedActivityForResult().requestCode);

        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(mine).getLastRequestedPermission();
        // MineActivity requests permissions on creation; both answers are denials, which brings up
        // its own empty state.
        mine.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("未授予访问存储权限，无法查看我的作品", title(mine, R.id.empty_view));
        mine.findViewById(com.qmuiteam.qmui.R.id.empty_view_button).performClick();
        assertEquals(1025, shadowOf(mine).getNextStartedActivityForResult().requestCode);

        // Once access is granted but the store holds no video rows, the picker's title becomes the
        // no-video text; waitUntil lets loading finish.
        grantPermissions();
        PickerMediaActivity.show(main, PickerMediaActivity.typeVideo, picked::addAll);
        PickerMediaActivity nothing = start(shadowOf(main).getNextStartedActivityForResult().intent);
        waitUntil(() -> "暂无视频".equals(title(nothing, R.id.empty_picker_media)));
    }
}
