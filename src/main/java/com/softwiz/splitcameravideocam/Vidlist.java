/*
 * Scans the app's own Movies folder once on creation, keeps files whose guessed MIME type starts
 * with "video/", and hands VideoListAdapter parallel lists of names and their folder paths.
 */
package com.softwiz.splitcameravideocam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.VideoListAdapter;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Lists the videos in the app's videos folder.
 */
public class Vidlist extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vidlist);
        File folder = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> directories = new ArrayList<>();
        File[] files = folder.listFiles();
        // listFiles returns null on an I/O error, which leaves the list empty.
        if (files != null) {
            for (File file : files) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                // "a.mp4" gives "video/mp4" and is kept; a name with no known extension gives null
                // and is skipped.
                if (type != null && type.startsWith("video/")) {
                    names.add(file.getName());
                    // Every entry shares one folder; index i of both lists names one file.
                    directories.add(folder.getPath());
                }
            }
        }
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new VideoListAdapter(names, this, directories));
    }
}
