/*
 * Robolectric tests against a real RenderView. They cover a camera chain built by render and drawn
 * by calling the renderer callbacks by hand, the rewiring done by insertFilter, and a video source
 * driven by Robolectric's shadow metadata retriever and media player.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import app.ui.camera.CameraSource;
import app.ui.effect.overlay.TextOverlayFilter;
import app.ui.render.GlDrawable;
import app.ui.render.GlFilter;
import app.ui.render.GlFilterStep;
import app.ui.render.view.RenderView;
import app.video.VideoSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SourcesTest {
    RenderView view = new RenderView(RuntimeEnvironment.getApplication(), null);

    @Test
    public void renderBuildsAndDrawsTheChain() {
        Camera camera = Camera.open();
        CameraSource source = Sources.createCameraSource(camera, camera.getParameters().getPreviewSize());
        source.verticalFlip = true;
        source.overlayText = "Hi";
        GlFilterStep first = new GlFilterStep();
        GlFilterStep second = new GlFilterStep();
        source.filters.add(first);
        source.filters.add(second);
        GlDrawable pipeline = source.render(view, true);

        assertTrue(pipeline.ready);
        // render puts a stage of its own at 0 and the overlay at 1, ahead of the caller's steps.
        assertTrue(pipeline.filters.get(1) instanceof TextOverlayFilter);
        assertEquals(List.of(first, second), pipeline.filters.subList(2, 4));
        // The source feeds only the first stage, and the last step feeds the screen.
        assertEquals(List.of(pipeline.filters.get(0)), pipeline.source.targets);
        assertEquals(List.of(second), first.targets);
        assertEquals(List.of(view.screen), second.targets);

        // Called on the test thread in the order GLSurfaceView would use.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 1080, 1920);
        view.onDrawFrame(null);
        // The camera's 640x480 preview is turned upright and handed down the chain.
        assertEquals(480, second.width);
        // The screen reads the last step's output.
        assertEquals(second.outputTexture, view.screen.textureId);
        assertTrue(view.screen.initialized);

        // With false the earlier stages stay built; with true they are released, so second is no
        // longer initialized.
        source.render(view, false);
        assertTrue(second.initialized);
        source.render(view, true);
        assertFalse(second.initialized);
    }

    @Test
    public void insertFilterRewiresItsNeighbours() {
        GlDrawable pipeline = new GlDrawable(new GlFilter());
        GlFilter a = new GlFilter();
        GlFilter b = new GlFilter();
        GlFilterStep middle = new GlFilterStep();
        // Attached first, since only insertFilter copies targets onto the last stage.
        pipeline.attachTarget(view.screen);
        pipeline.addFilter(a);
        pipeline.addFilter(b);
        // Rewiring from a, b gives source, a, middle, b, screen.
        pipeline.insertFilter(1, middle);
        assertEquals(List.of(a, middle, b), pipeline.filters);
        assertEquals(List.of(middle), a.targets);
        assertEquals(List.of(b), middle.targets);
        assertEquals(List.of(view.screen), b.targets);
    }

    @Test
    public void videoSourcePlaysIntoTheChain() {
        Uri uri = Uri.parse("file:///sdcard/clip.mp4");
        DataSource data = DataSource.toDataSource(view.getContext(), uri);
        ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        // Registers the clip so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(data, new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoSource source = Sources.createVideoSource(uri);

        source.render(view, true).draw();
        // 1280 / 720 is about 1.7778; the zero tolerance holds since both sides divide the same
        // floats.
        assertEquals(1280 / 720f, view.aspectRatio, 0);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(source.player).getState());
        // The player was made, started and set to loop by startInput.
        assertTrue(source.player.isLooping());
    }
}
