/*
 * RenderView meets it with GLSurfaceView's own requestRender, which queues one frame.
 */
package app.ui.render.view;

/**
 * Asks for the chain to be drawn again.
 */
public interface RenderCallback {
    void requestRender();
}
