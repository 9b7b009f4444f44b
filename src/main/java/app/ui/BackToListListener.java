/*
 * Dialog button handler that leaves the multi-input screen for the video list, starting Vidlist in
 * a new task and then finishing the current activity.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.softwiz.splitcameravideocam.MultiInputActivity;
import com.softwiz.splitcameravideocam.Vidlist;

public class BackToListListener implements DialogInterface.OnClickListener {

    public final MultiInputActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(activity, Vidlist.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
        // Finishing after the start removes this screen from the back stack, so pressing back does
        // not return to it.
        activity.finish();
    }

    public BackToListListener(MultiInputActivity multiInputActivity) {
        activity = multiInputActivity;
    }
}
