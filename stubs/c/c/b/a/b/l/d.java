// Stand-in for the ad service's logger.
package c.c.b.a.b.l;

import android.util.Log;

public class d {
    public static void b2(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
