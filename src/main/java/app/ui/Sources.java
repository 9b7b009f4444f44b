/*
 * Builds the rendering pipeline for a camera or video input. A Source creates its input filter and
 * installs it on the RenderView, then sizes the view by the source's aspect ratio. Next it wires
 * queued targets in and appends a copy filter, an optional flip overlay and its own filter steps,
 * and only then marks the pipeline ready. The static block sets up a memory cache when the class
 * is loaded.
 */
package app.ui;

import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.ui.camera.CameraSource;
import app.ui.effect.overlay.TextOverlayFilter;
import app.ui.render.GlDrawable;
import app.ui.render.GlFilter;
import app.ui.render.GlFilterStep;
import app.ui.render.GlSizedFilter;
import app.ui.render.cache.MemoryCache;
import app.ui.render.view.RenderView;
import app.video.VideoSource;

import java.util.ArrayList;
import java.util.List;

public class Sources {

    /**
     * Subclasses supply the input filter and aspect ratio; the fields here decide which filters
     * render appends after it.
     */
    public static abstract class Source {
        public List<GlFilterStep> filters = new ArrayList<>();

        public boolean verticalFlip;
        public boolean horizontalFlip;
        public String overlayText;

        /**
         * Bound to the main looper, so layout requests made in render reach the UI thread whatever
         * thread render runs on.
         */
        public Handler mainHandler = new Handler(Looper.getMainLooper());

        public abstract GlSizedFilter createFilter(RenderView view);
        public abstract float getAspectRatio(RenderView view);

        /**
         * When isNewSource is true, the previous pipeline is released before the new filter is
         * set. The pipeline is read again after setSource, so the returned object is the current
         * one and may be null.
         */
        public GlDrawable render(RenderView view, boolean isNewSource) {
            GlDrawable pipeline = view.getRenderPipeline();
            if (pipeline != null && isNewSource) {
                pipeline.release();
            }
            GlSizedFilter filter = createFilter(view);
            view.setSource(filter);

            pipeline = view.getRenderPipeline();
            boolean needLayout = view.setAspectRatio(getAspectRatio(view), 0, 0);
            view.flushUpdates();

            if (pipeline != null) {
                synchronized (pipeline) {
                    // Locks are taken in a fixed order, the pipeline first and then its
                    // pendingTargets.
                    synchronized (pipeline.pendingTargets) {
                        // Connect queued targets to the last filter, or to the source when there are no filters.
                        if (pipeline.source != null && !pipeline.pendingTargets.isEmpty()) {
                            if (pipeline.filters.isEmpty()) {
                                for (GlFilter target : pipeline.pendingTargets) {
                                    pipeline.source.addTarget(target);
                                }
                            } else {
                                GlSizedFilter lastFilter = pipeline.filters.get(pipeline.filters.size() - 1);
                                for (GlFilter target : pipeline.pendingTargets) {
                                    lastFilter.addTarget(target);
                                }
                            }
                            for (GlFilter target : pipeline.pendingTargets) {
                                pipeline.attachTarget(target);
                            }
                            // Clearing the queue inside both locks means each queued target is
                            // wired only once.
                            pipeline.pendingTargets.clear();
                        }
                    }
                }

                pipeline.addFilter(new GlFilter());
                // The overlay filter, which also receives overlayText, is added only when at least
                // one flip flag is set.
                if (verticalFlip || horizontalFlip) {
                    pipeline.addFilter(new TextOverlayFilter(overlayText, verticalFlip, horizontalFlip));
                }
                for (GlFilterStep filterStep : filters) {
                    synchronized (pipeline) {
                        // Inserting at the current size appends the step, so the steps keep the
                        // order of the filters list.
                        pipeline.insertFilter(pipeline.filters.size(), filterStep);
                    }
                }
                // ready is set only after every filter has been added.
                pipeline.ready = true;
            }
            // needLayout comes from setAspectRatio; requestLayout has to run on the UI thread,
            // which is why it is posted.
            if (needLayout) {
                mainHandler.post(view::requestLayout);
            }
            return pipeline;
        }
    }

    // Creates the memory cache with a quarter of the maximum heap size.
    static {
        // With a 512 MiB heap limit, for example, the constructor receives 134217728, the quotient
        // cast to int.
        new MemoryCache((int) (Runtime.getRuntime().maxMemory() / 4L));
    }

    /**
     * Thin factories; the camera source takes its sizing from the given preview size.
     */
    public static CameraSource createCameraSource(Camera camera, Camera.Size size) {
        return new CameraSource(camera, size);
    }

    public static VideoSource createVideoSource(Uri sourceUri) {
        return new VideoSource(sourceUri);
    }

}
