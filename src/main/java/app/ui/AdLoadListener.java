package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.RemoteException;

import c.c.b.a.a.d0.b_2;
import c.c.b.a.e.a.cj;
import c.c.b.a.e.a.ej;

import com.softwiz.splitcameravideocam.MultiInputActivity;

/**
 * Dialog button handler that registers an AdCallback on the interstitial's delegate and then passes
 * it the activity.
 */
public class AdLoadListener implements DialogInterface.OnClickListener {

    public final MultiInputActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The AdCallback keeps this listener, so it can reach the activity through outer.
        b_2 adListener = new AdCallback();
        cj adDelegate = activity.interstitialAd.a;
        // Both calls go over a remote interface. A RemoteException is only logged, and the click
        // then does nothing more.
        try {
            adDelegate.a.n3(new ej(adListener));
            adDelegate.a.S4(new c.c.b.a.c.b_2<>(activity));
        } catch (RemoteException e) {
            c.c.b.a.b.l.d.b2("#007 Could not call remote method.", e);
        }
    }

    public AdLoadListener(MultiInputActivity activity) {
        this.activity = activity;
    }

    // Ad callback that keeps a reference to the listener that created it.
    public class AdCallback extends b_2 {
        public final AdLoadListener outer = AdLoadListener.this;

        // Once the ad is closed, a hint tells which half to record.
        @Override
        public void adClosed() {
            new AlertDialog.Builder(activity).setMessage("The ad is over")
                    .setPositiveButton("OK", new HalfRecordHintListener(this)).show();
        }
    }
}
