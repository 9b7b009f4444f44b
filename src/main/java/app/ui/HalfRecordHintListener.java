/*
 * Shows a toast telling the user which half to record once the post-ad dialog is confirmed,
 * reading the activity through the ad callback's outer listener.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

public class HalfRecordHintListener implements DialogInterface.OnClickListener {

    public final AdLoadListener.AdCallback owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.outer.activity.stage == 1) {
            Toast.makeText(owner.outer.activity, "Now Record the 1st half...", Toast.LENGTH_SHORT).show();
        } else if (owner.outer.activity.stage == 2 && !owner.outer.activity.secondHalf) {
            Toast.makeText(owner.outer.activity, "Now Record the 2nd half...", Toast.LENGTH_SHORT).show();
        }
    }

    public HalfRecordHintListener(AdLoadListener.AdCallback callback) {
        owner = callback;
    }
}
