/*
 * A GLSurfaceView that is its own renderer: setSource wraps a source in a new GlDrawable with
 * screen queued for wiring, requestRender queues a frame, and onDrawFrame then draws the chain on
 * the GL thread. onSurfaceChanged sizes screen to the surface, and aspectRatio only shapes
 * measurement.
 */
package app.ui.render.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import app.ui.render.GlDrawable;
import app.ui.render.GlFilter;
import app.ui.render.GlSizedFilter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws its pipeline on a GLES 2 surface when asked, measured to the source's aspect ratio.
 */
public class RenderView extends GLSurfaceView implements GLSurfaceView.Renderer, RenderCallback {
    public GlDrawable pipeline;
    // The last stage, which draws to this view's surface.
    public GlFilter screen = new GlFilter();
    public float aspectRatio;

    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before setRenderer, which GLSurfaceView enforces, just as setRenderMode must
        // come after it.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public GlDrawable getRenderPipeline() {
        return pipeline;
    }

    public void setSource(GlSizedFilter source) {
        pipeline = new GlDrawable(source);
        // Queued, not attached: Sources.Source.render() wires it once the chain is built.
        pipeline.pendingTargets.add(screen);
    }

    // Sources.Source.render() passes 0 for width and height: only the ratio counts.
    public boolean setAspectRatio(float ratio, int width, int height) {
        boolean changed = ratio != aspectRatio;
        aspectRatio = ratio;
        return changed;
    }

    public void flushUpdates() {
        requestRender();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (aspectRatio > 0 && height > 0) {
            // The largest size of that ratio that fits.
            if (width > height * aspectRatio) {
                width = (int) (height * aspectRatio);
            } else {
                height = (int) (width / aspectRatio);
            }
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Nothing to do here: stages build their programs on their first draw.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        screen.setSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (pipeline != null) {
            pipeline.draw();
        }
    }
}
