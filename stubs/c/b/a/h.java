// Stand-in for the image loader's request: draws a frame of the video at path i_2 through
// Android's MediaMetadataRetriever.
package c.b.a;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.widget.ImageView;

public class h {
    public Object i_2;
    public boolean k_3;

    public h(Context loader, i maker, Class<?> type, Context context) {
    }

    public void d(ImageView view) {
        // A file that can't be read leaves the view empty, as an image loader does.
        view.setImageDrawable(null);
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource((String) i_2);
            view.setImageBitmap(retriever.getFrameAtTime());
        } catch (Exception e) {
            Log.w("ImageLoader", "Could not load " + i_2, e);
        }
    }
}
