/*
 * Shows recorded videos in a RecyclerView. Each row is built from the same position in two
 * parallel lists, a file name and its directory, joined into a full path. That path feeds the
 * thumbnail request and the row's menu and play click handlers.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.softwiz.splitcameravideocam.R;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Parallel to directories: index i of each list names one file, so directories must hold at
     * least as many entries as fileNames.
     */
    public ArrayList<String> fileNames;
    public ArrayList<String> directories;

    public VideoListAdapter(ArrayList<String> names, Context context, ArrayList<String> directories) {
        super();
        this.fileNames = names;
        this.context = context;
        this.directories = directories;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnailView;

        public ImageView moreButton;

        @Override
        public void onClick(View v) {

        }

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.img1);
            moreButton = itemView.findViewById(R.id.imgmore);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.appitemvidlist, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        VideoViewHolder hold = (VideoViewHolder) holder;

        final String fileName = this.fileNames.get(position);
        final String directory = this.directories.get(position);

        // For example, directory "/storage/Movies" and name "a.mp4" give "/storage/Movies/a.mp4".
        File f = new File(directory + File.separator + fileName);
        String videoPath = f.getAbsolutePath();

        c.b.a.i producer = c.b.a.c_2.d(context.getApplicationContext());
        c.b.a.h request = new c.b.a.h(producer.a, producer, Drawable.class, producer.b_4);
        // The absolute path is stored on the request object before d is called with the thumbnail
        // view.
        request.i_2 = videoPath;
        request.k_3 = true;

        request.d(hold.thumbnailView);
        // New listeners are created on each bind, so a recycled holder acts on the path of its
        // current position.
        hold.moreButton.setOnClickListener(new VideoMenuListener(this, videoPath));
        hold.thumbnailView.setOnClickListener(new VideoPlayListener(this, videoPath));
    }


    @Override
    public int getItemCount() {
        // The row count comes from fileNames alone.
        return fileNames.size();
    }
}
