/*
 * Feeds camera preview frames into the GL filter chain. setup creates an external OES texture and
 * a SurfaceTexture on it, then points the camera preview at that texture. Each new frame asks the
 * pipeline to render, prepareFrame latches the frame into the texture, and onDraw binds it
 * together with the SurfaceTexture's transform. release frees both the SurfaceTexture and the
 * texture.
 */
package app.ui.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import app.ui.render.GlSizedFilter;
import app.ui.render.view.RenderCallback;

public class CameraFilter extends GlSizedFilter implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Receives a requestRender call for every frame the camera makes available.
     */
    public RenderCallback pipeline;
    public Camera camera;
    public Camera.Size previewSize;
    public SurfaceTexture surfaceTexture;
    public int uMatrixLocation;
    /**
     * Column-major 4x4 matrix, refilled from the SurfaceTexture before each draw.
     */
    public float[] transformMatrix = new float[16];

    public CameraFilter(RenderCallback pipeline, Camera c, Camera.Size size) {
        this.pipeline = pipeline;
        this.camera = c;
        previewSize = size;
        // The texture coordinate is multiplied by u_Matrix so the SurfaceTexture transform maps it
        // into the camera frame, while positions pass through unchanged.
        vertexShader = "uniform mat4 u_Matrix;\n" +
                "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "   vec4 texPos = u_Matrix * vec4(inputTextureCoordinate, 1, 1);\n" +
                "   textureCoordinate = texPos.xy;\n" +
                "   gl_Position = position;\n" +
                "}\n";
        // Camera frames arrive as an external texture, which needs the OES extension and
        // samplerExternalOES instead of sampler2D.
        fragmentShader = "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "uniform samplerExternalOES inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "   gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n";
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        pipeline.requestRender();
    }

    @Override
    public void setup() {
        super.setup();
        // A texture left from an earlier setup is deleted first, so calling setup again does not
        // leak it.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(textures.length, textures, 0);
        // External textures bind to GL_TEXTURE_EXTERNAL_OES, not GL_TEXTURE_2D, and use linear
        // filtering with clamp-to-edge wrap on both axes.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        textureId = textures[0];
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // The new SurfaceTexture targets the new texture id; the old one, tied to the deleted
        // texture, was released just above.
        surfaceTexture = new SurfaceTexture(textureId);
        startInput();
    }

    // Starts the camera's frames into surfaceTexture and sizes the filter. A video stage starts a
    // player instead.
    public void startInput() {
        surfaceTexture.setDefaultBufferSize(previewSize.width, previewSize.height);
        surfaceTexture.setOnFrameAvailableListener(this);
        try {
            // Camera exceptions are printed and ignored, so setSize still runs even when the
            // preview fails to start.
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Width and height are swapped, so a 1920x1080 preview gives a 1080x1920 filter, matching
        // CameraSource's height-over-width aspect ratio.
        setSize(previewSize.height, previewSize.width);
    }

    @Override
    public void onProgramLinked() {
        super.onProgramLinked();
        // The location of u_Matrix is looked up here because uniform locations exist only once the
        // program is linked.
        uMatrixLocation = GLES20.glGetUniformLocation(programHandle, "u_Matrix");
    }

    @Override
    public void prepareFrame() {
        try {
            // updateTexImage latches the newest camera frame into the texture and must run on the
            // thread whose GL context owns it; on failure the error is printed and the previous
            // image stays.
            surfaceTexture.updateTexImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.prepareFrame();
    }

    @Override
    public void onDraw() {
        super.useProgram();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(samplerLocation, 0);
        // The transform is read every frame because it can change with each latched image.
        surfaceTexture.getTransformMatrix(transformMatrix);
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, transformMatrix, 0);
    }

    @Override
    public void release() {
        super.release();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // Resetting to zero marks that no texture is held, which is the value setup checks for.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }
}
