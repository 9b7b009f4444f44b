package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.softwiz.splitcameravideocam.MultiInputActivity;

/**
 * Dialog button handler that sets the activity's adShownState to "no" and then confirms the stop
 * with a short toast.
 */
public class StopRecordingListener implements DialogInterface.OnClickListener {

    public final MultiInputActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.adShownState = "no";
        // The toast uses the activity as its context.
        Toast.makeText(activity, "Stopped", Toast.LENGTH_SHORT).show();
    }

    public StopRecordingListener(MultiInputActivity activity) {
        this.activity = activity;
    }
}
