/*
 * Robolectric tests of the video list. Before each test, two empty video files go into the app's
 * Movies folder, each registered with the same 4x4 frame in the shadow metadata retriever so its
 * thumbnail resolves. The list is then opened, with first set to the file of the top row. row
 * finds a view in that row, and menu opens its popup and fires one item's listener. assertStreams
 * checks the type, the content URI and the read grant that viewing and sharing both carry.
 */
package com.softwiz.splitcameravideocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.VideoListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VidlistTest {
    Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    Vidlist list;
    RecyclerView rows;
    File first;

    Vidlist open(Intent intent) {
        Vidlist vidlist = Robolectric.buildActivity(Vidlist.class, intent).setup().get();
        rows = vidlist.findViewById(R.id.list);
        return vidlist;
    }

    @Before
    public void openWithTwoVideos() throws Exception {
        // FileProvider keeps the roots that it read first, but each test has its own folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is opened by reflection and read with a null
        // instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            File video = new File(folder, name);
            // Only the name and path matter; the content stays empty since frames come from the
            // shadow.
            video.createNewFile();
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 1, frame);
        }
        list = open(null);
        // Taken from the adapter, since listFiles returns files in no set order.
        first = new File(folder, ((VideoListAdapter) rows.getAdapter()).fileNames.get(0));
    }

    View row(int id) {
        return rows.getChildAt(0).findViewById(id);
    }

    void menu(int item) {
        row(R.id.imgmore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the item the popup holds.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    void assertStreams(Intent intent, Uri uri) {
        assertEquals("video/mp4", intent.getType());
        // The authority is the package name plus ".fileprovider", as VideoPlayListener builds it.
        assertEquals("content://com.softwiz.splitcameravideocam.fileprovider/videos/" + first.getName(), uri.toString());
        // A bit test, since other flags may be set as well.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void listShowsEachVideoWithItsFrame() {
        assertEquals(2, rows.getChildCount());
        // sameAs compares the pixels, not the object.
        assertTrue(frame.sameAs(((BitmapDrawable) ((ImageView) row(R.id.img1)).getDrawable()).getBitmap()));
    }

    @Test
    public void thumbnailPlaysTheVideo() {
        row(R.id.img1).performClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertStreams(view, view.getData());
    }

    @Test
    public void deleteRemovesTheFileAndReopensTheList() {
        menu(R.id.remove_video);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posted before checking its results.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        assertEquals("File deleted !!", ShadowToast.getTextOfLatestToast());
        Intent reopen = shadowOf(list).getNextStartedActivity();
        assertEquals(Vidlist.class.getName(), reopen.getComponent().getClassName());
        // The relaunched list scans the folder again and finds only the other file.
        open(reopen);
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void shareSendsTheVideoThroughAChooser() {
        menu(R.id.share_video);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which carries the URI as its stream extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertStreams(send, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
