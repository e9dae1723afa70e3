/*
 * Robolectric tests for the rows that open the user agreement, the privacy policy and feedback,
 * reached both from the settings tab of MainActivity and from the list in MineActivity. settings()
 * switches MainActivity to that tab, and shown() reads the text of the screen a click opened. The
 * feedback test checks that submitting does nothing on empty text and that non-empty text is
 * trimmed and saved.
 */
package com.dalravik.aefiia.editor;

import static com.dalravik.aefiia.editor.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dalravik.aefiia.editor.activity.FeedbackActivity;
import com.dalravik.aefiia.editor.activity.MineActivity;
import com.dalravik.aefiia.editor.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings' rows and MineActivity's rows: agreement, privacy policy and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Host.setUp();
    }

    /**
     * The settings page is the tab at index 2. idle lets the switch finish before its views are
     * clicked.
     */
    private static MainActivity settings() {
        MainActivity main = main();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(2);
        idle();
        return main;
    }

    /**
     * The agreement and the policy open the same kind of screen, so the test tells them apart only
     * by the whole string resource shown in tv_content.
     */
    private static String shown(Activity from) {
        Activity rule = next(from);
        return ((TextView) rule.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void agreementAndPolicyOpenFromSettingsAndMine() {
        MainActivity main = settings();
        main.findViewById(R.id.policy).performClick();
        idle();
        assertEquals(main.getString(R.string.user_agreement), shown(main));
        main.findViewById(R.id.layoutPrivacy).performClick();
        idle();
        assertEquals(main.getString(R.string.privacy_policy), shown(main));

        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        RecyclerView rows = mine.findViewById(R.id.recycler_mine);
        // Rows must be laid out, or findViewHolderForAdapterPosition gives null.
        idle();
        // These indexes fix MineActivity's row order: 0 is feedback, 1 the agreement, 2 the
        // privacy policy.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(main.getString(R.string.user_agreement), shown(mine));
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(main.getString(R.string.privacy_policy), shown(mine));
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndKeepsAText() {
        MainActivity main = settings();
        main.findViewById(R.id.feedback).performClick();
        idle();
        FeedbackActivity feedback = next(main);
        feedback.findViewById(R.id.btn_submit).performClick();
        // With empty text, submitting must keep the screen open.
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("  导出太慢  ");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertTrue(feedback.isFinishing());
        // The padded text must be saved without its leading and trailing spaces, in the
        // preferences named by FeedbackActivity.prefsName.
        assertTrue(new SharedPreferencesUtils(feedback, FeedbackActivity.prefsName).getAll().containsValue("导出太慢"));

        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        idle();
        ((RecyclerView) mine.findViewById(R.id.recycler_mine)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(FeedbackActivity.class, next(mine).getClass());
    }
}
