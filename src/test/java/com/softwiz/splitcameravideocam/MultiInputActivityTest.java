/*
 * Robolectric tests of the recording screen with the camera permission granted up front, so
 * onCreate opens the camera at once. click presses a button on the newest dialog and idles the
 * main looper, so the toasts, dialogs and activity starts it posts happen before the assertions.
 * record presses Record and accepts a given number of dialogs.
 */
package com.softwiz.splitcameravideocam;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import app.ui.camera.CameraFilter;
import app.ui.render.GlDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultiInputActivityTest {
    MultiInputActivity activity;

    @Before
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(MultiInputActivity.class).setup().get();
    }

    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Presses Record and accepts each dialog that follows.
    void record(int dialogs) {
        activity.findViewById(R.id.record).performClick();
        for (int i = 0; i < dialogs; i++) {
            click(BUTTON_POSITIVE);
        }
    }

    @Test
    public void startShowsTheCameraThroughTheChain() {
        GlDrawable pipeline = activity.renderView.getRenderPipeline();
        assertTrue(pipeline.ready);
        assertSame(activity.camera, ((CameraFilter) pipeline.source).camera);
    }

    @Test
    public void recordTakesBothHalves() {
        // The prompt and the dialog that follows its OK are both accepted before the first-half
        // hint shows.
        record(2);
        assertEquals("Now Record the 1st half...", ShadowToast.getTextOfLatestToast());
        // The stop prompt from stage 1 moves stage to 2.
        record(1);
        assertEquals("Stopped", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.stage);
        record(2);
        assertEquals("Now Record the 2nd half...", ShadowToast.getTextOfLatestToast());
        // The stop prompt from stage 2 sets secondHalf.
        record(1);
        assertTrue(activity.secondHalf);
        // No hint once both halves are taken.
        record(2);
        // The latest toast is still the one from the stop before.
        assertEquals("Stopped", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesToTheVideosOrExits() {
        activity.onBackPressed();
        // Videos starts Vidlist and finishes this screen.
        click(BUTTON_POSITIVE);
        assertEquals(Vidlist.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A fresh activity, since the first one is finishing.
        start();
        activity.onBackPressed();
        // Exit finishes without starting anything.
        click(BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
