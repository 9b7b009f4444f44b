/*
 * Opens a popup menu on a video row's more button and acts on the chosen item for one file path.
 * Delete asks for confirmation, removes the file through a content URI built by FileProvider and
 * then reopens the video list. Share sends that same URI to a chooser with read and write grants.
 * Both actions use the adapter's context.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.softwiz.splitcameravideocam.R;
import com.softwiz.splitcameravideocam.Vidlist;

import java.io.File;
import java.net.URLConnection;

public class VideoMenuListener implements View.OnClickListener {

    public final VideoListAdapter adapter;
    public final String filePath;

    @Override
    public void onClick(View v) {
        PopupMenu popUpMenu = new PopupMenu(adapter.context, v);
        popUpMenu.inflate(R.menu.popupmenu);
        // The listener returns true for every item, so each click counts as handled even when it
        // matches neither id.
        popUpMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.remove_video) {

                    // The dialog is not cancelable, so only OK or Cancel closes it.
                    new AlertDialog.Builder(adapter.context)
                            .setTitle("Delete")
                            .setCancelable(false)
                            .setMessage("Do you want to Delete this File?")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    File video = new File(filePath);
                                    // The authority is the package name plus ".fileprovider";
                                    // getUriForFile throws IllegalArgumentException when the file
                                    // lies outside the paths configured for that provider.
                                    Uri videoURI = FileProvider.getUriForFile(adapter.context, adapter.context.getPackageName() + ".fileprovider",
                                            video);
                                    // delete returns the number of rows removed, and any count
                                    // above zero is reported as success.
                                    int deleted = adapter.context.getContentResolver().delete(videoURI, null, null);
                                    Toast.makeText(adapter.context, deleted > 0 ? "File deleted !!" : "File not deleted", Toast.LENGTH_SHORT).show();
                                    Intent listIntent = new Intent(adapter.context, Vidlist.class);
                                    // CLEAR_TOP brings an existing Vidlist instance forward and
                                    // finishes the activities above it.
                                    listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    adapter.context.startActivity(listIntent);
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .create()
                            .show();
                }
                else if (item.getItemId() == R.id.share_video)
                {
                    File video = new File(filePath);

                    Uri videoURI = FileProvider.getUriForFile(adapter.context, adapter.context.getPackageName() + ".fileprovider", video);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The MIME type is guessed from the file extension, and this yields null when
                    // the extension is not recognised.
                    shareIntent.setType(URLConnection.guessContentTypeFromName(video.getName()));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                    // The grants let the receiving app open the content URI without storage
                    // permission of its own.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    adapter.context.startActivity(Intent.createChooser(shareIntent, "Share File"));
                }
                return true;
            }
        });

        popUpMenu.show();

    }



    public VideoMenuListener(VideoListAdapter videoListAdapter, String path) {
        adapter = videoListAdapter;
        filePath = path;
    }
}
