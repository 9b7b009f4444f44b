/*
 * Asks for the camera permission if needed, then opens the camera and renders it through the chain
 * into renderView. Each press of Record shows one of two dialogs, chosen by adShownState. While it
 * is "no", a prompt whose OK goes to AdLoadListener; while it is "yes", a stop prompt whose button
 * goes to StopRecordingListener, with stage and secondHalf advanced first. Back offers the video
 * list or leaving.
 */
package com.softwiz.splitcameravideocam;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;

import app.ui.AdLoadListener;
import app.ui.BackToListListener;
import app.ui.FinishActivityListener;
import app.ui.Sources;
import app.ui.StopRecordingListener;
import app.ui.render.view.RenderView;

import c.c.b.a.a.d0.InterstitialAd;

/**
 * The recording screen: the camera preview and a record button for each of two halves.
 */
public class MultiInputActivity extends Activity {
    public InterstitialAd interstitialAd = new InterstitialAd();
    /**
     * 1 while the first half is pending; a stop prompt from stage 1 moves it to 2, and one from
     * stage 2 sets secondHalf.
     */
    public int stage = 1;
    public boolean secondHalf;
    // "yes" while a half is being recorded after its ad.
    public String adShownState = "no";
    public Camera camera;
    public RenderView renderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiinput);
        renderView = findViewById(R.id.render_view);
        findViewById(R.id.record).setOnClickListener(v -> record());
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result counts; an empty array, as on an interrupted request, starts
        // nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    public void startCamera() {
        // Kept in the field so onDestroy can release it.
        camera = Camera.open();
        Sources.createCameraSource(camera, camera.getParameters().getPreviewSize()).render(renderView, true);
    }

    public void record() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setCancelable(false);
        if (adShownState.equals("no")) {
            // Set before the dialog shows, so the next press reaches the stop branch.
            adShownState = "yes";
            dialog.setMessage("Record the next half?").setPositiveButton("OK", new AdLoadListener(this));
        } else {
            if (stage == 1) {
                stage = 2;
            } else if (stage == 2) {
                secondHalf = true;
            }
            dialog.setMessage("Stop recording?").setPositiveButton("Stop", new StopRecordingListener(this));
        }
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setMessage("Leave the recording screen?")
                .setPositiveButton("Videos", new BackToListListener(this))
                .setNegativeButton("Exit", new FinishActivityListener(this))
                .show();
    }

    @Override
    protected void onDestroy() {
        // Null when the permission was never granted.
        if (camera != null) {
            camera.release();
        }
        super.onDestroy();
    }
}
