/*
 * Dialog button handler that closes the given activity whenever the button it is attached to is
 * pressed.
 */
package app.ui;

import android.content.DialogInterface;

import com.softwiz.splitcameravideocam.MultiInputActivity;

public class FinishActivityListener implements DialogInterface.OnClickListener {

    public final MultiInputActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

    public FinishActivityListener(MultiInputActivity activity) {
        this.activity = activity;
    }
}
