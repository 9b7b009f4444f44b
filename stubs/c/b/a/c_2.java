// Stand-in for the image loader's entry point.
package c.b.a;

import android.content.Context;

public class c_2 {
    public static i d(Context context) {
        return new i(context);
    }
}
