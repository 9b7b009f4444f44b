/*
 * A source that plays uri in a loop into the chain. getAspectRatio reads the width and height from
 * the file's metadata, and createFilter makes one CameraFilter whose startInput feeds a
 * MediaPlayer into its surface texture instead of a camera. The player lives in a field, so
 * release can free it and callers can inspect it.
 */
package app.video;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import app.ui.Sources;
import app.ui.camera.CameraFilter;
import app.ui.render.GlSizedFilter;
import app.ui.render.view.RenderView;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Plays a video, looping, into the chain through CameraFilter's external texture.
 */
public class VideoSource extends Sources.Source {
    public Uri uri;
    public CameraFilter videoFilter;
    public MediaPlayer player;

    public VideoSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public float getAspectRatio(RenderView view) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(view.getContext(), uri);
            // E.g. 1280 / 720 gives 1.7778; a missing key makes extractMetadata return null, and
            // parseFloat then throws.
            return Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                    / Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public GlSizedFilter createFilter(RenderView view) {
        // Made once and reused on later render() calls, as CameraSource does.
        if (videoFilter == null) {
            videoFilter = new CameraFilter(view, null, null) {
                @Override
                public void startInput() {
                    // Set before playback starts, so no frame arrives unannounced.
                    surfaceTexture.setOnFrameAvailableListener(this);
                    player = new MediaPlayer();
                    // As with the camera, a failure is only printed.
                    try {
                        player.setDataSource(view.getContext(), uri);
                        // The player keeps its own reference to the surface.
                        Surface surface = new Surface(surfaceTexture);
                        player.setSurface(surface);
                        surface.release();
                        player.setLooping(true);
                        // Prepares synchronously, so start follows a ready player.
                        player.prepare();
                        player.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The stage takes the video's own size, e.g. 1280x720.
                    setSize(player.getVideoWidth(), player.getVideoHeight());
                }

                @Override
                public void release() {
                    super.release();
                    // Null until startInput has run, and again after a release, so a second
                    // release skips it.
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                }
            };
        }
        return videoFilter;
    }
}
