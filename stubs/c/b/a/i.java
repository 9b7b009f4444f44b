// Stand-in for the image loader's request maker.
package c.b.a;

import android.content.Context;

public class i {
    public final Context a;
    public final Context b_4;

    public i(Context context) {
        a = context;
        b_4 = context;
    }
}
