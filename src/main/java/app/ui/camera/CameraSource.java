package app.ui.camera;

import android.hardware.Camera;

import app.ui.Sources;
import app.ui.render.GlSizedFilter;
import app.ui.render.view.RenderView;

/**
 * Camera-backed Source whose aspect ratio comes from the preview size; it lazily builds one
 * CameraFilter and reuses it on every render.
 */
public class CameraSource extends Sources.Source {
    public CameraFilter cameraFilter;
    public Camera camera;
    public Camera.Size previewSize;

    public CameraSource(Camera c, Camera.Size previewSize) {
        this.camera = c;
        this.previewSize = previewSize;
    }

    @Override
    public float getAspectRatio(RenderView view) {
        // Height over width, so a 1920x1080 preview gives 0.5625.
        return previewSize.height * 1.f / previewSize.width;
    }

    @Override
    public GlSizedFilter createFilter(RenderView view) {
        if (cameraFilter == null) {
            // The view is passed in as the filter's render callback.
            cameraFilter = new CameraFilter(view, camera, previewSize);
        }
        return cameraFilter;
    }
}
