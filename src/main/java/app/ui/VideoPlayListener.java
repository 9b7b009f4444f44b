/*
 * On a click, turns filePath into a content URI through the FileProvider whose authority is the
 * app's package name plus ".fileprovider", and starts an ACTION_VIEW intent for it from the
 * adapter's context, typed by the MIME type guessed from the file name.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.net.URLConnection;

/**
 * Opens one video file in a viewer.
 */
public class VideoPlayListener implements View.OnClickListener {

    public final VideoListAdapter adapter;
    public final String filePath;

    @Override
    public void onClick(View v) {
        File video = new File(filePath);
        Uri videoURI = FileProvider.getUriForFile(adapter.context, adapter.context.getPackageName() + ".fileprovider", video);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(videoURI, URLConnection.guessContentTypeFromName(video.getName()));
        // The viewer can read the URI only through this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        adapter.context.startActivity(intent);
    }

    public VideoPlayListener(VideoListAdapter videoListAdapter, String path) {
        adapter = videoListAdapter;
        filePath = path;
    }
}
