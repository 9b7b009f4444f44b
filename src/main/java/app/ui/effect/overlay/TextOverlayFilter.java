/*
 * A GL stage that mirrors its input and blends a text texture over it. The constructor sets both
 * shaders. The first draw runs setup, which links the program, filling the two extra uniform
 * locations through onProgramLinked, and draws the text into a Bitmap at the stage's current size.
 * Each onDraw adds the flip uniform and binds the text to unit 1 beside the input on unit 0.
 * release also frees the text texture, so the next draw rebuilds it.
 */
package app.ui.effect.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.ui.render.GlFilter;

/**
 * Mirrors the image on each flag that is set and draws the text, when there is one, over it.
 */
public class TextOverlayFilter extends GlFilter {
    /**
     * Read only in setup, so a new value shows once release has cleared the stage and it is drawn
     * again.
     */
    public String text;
    public boolean verticalFlip;
    public boolean horizontalFlip;
    public int flipLocation;
    public int textLocation;
    public int textTexture;

    public TextOverlayFilter(String text, boolean verticalFlip, boolean horizontalFlip) {
        this.text = text;
        this.verticalFlip = verticalFlip;
        this.horizontalFlip = horizontalFlip;
        // u_Flip is 1 on each mirrored axis. The text is read from a Bitmap, whose first row is
        // its top.
        vertexShader = "uniform vec2 u_Flip;\n" +
                "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textCoordinate;\n" +
                "void main() {\n" +
                "   textureCoordinate = mix(inputTextureCoordinate, 1.0 - inputTextureCoordinate, u_Flip);\n" +
                "   textCoordinate = vec2(inputTextureCoordinate.x, 1.0 - inputTextureCoordinate.y);\n" +
                "   gl_Position = position;\n" +
                "}\n";
        // Blending by the text's alpha keeps the image where the Bitmap is clear and shows the
        // white text where it is opaque.
        fragmentShader = "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D textTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textCoordinate;\n" +
                "void main() {\n" +
                "   vec4 text = texture2D(textTexture, textCoordinate);\n" +
                "   gl_FragColor = mix(texture2D(inputImageTexture, textureCoordinate), text, text.a);\n" +
                "}\n";
    }

    @Override
    public void setup() {
        // Linking first fills flipLocation and textLocation through onProgramLinked; a stage not
        // yet sized has width and height 0, hence the 1x1 floor below.
        super.setup();
        // Without text the Bitmap stays clear, so the image shows through.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        if (text != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // One twentieth of the height plus one: a 1920 pixel tall stage gets 97 pixel text.
            paint.setTextSize(bitmap.getHeight() / 20f + 1);
            // The text starts one text size in from the left, and its baseline sits one text size
            // above the bottom, e.g. x 97 and y 1823 at that height.
            new Canvas(bitmap).drawText(text, paint.getTextSize(), bitmap.getHeight() - paint.getTextSize(), paint);
        }
        textTexture = createTexture();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
    }

    @Override
    public void onProgramLinked() {
        super.onProgramLinked();
        flipLocation = GLES20.glGetUniformLocation(programHandle, "u_Flip");
        textLocation = GLES20.glGetUniformLocation(programHandle, "textTexture");
    }

    @Override
    public void onDraw() {
        super.onDraw();
        // x mirrors left to right and y top to bottom; a coordinate of 0.2 on a mirrored axis
        // samples 0.8.
        GLES20.glUniform2f(flipLocation, horizontalFlip ? 1 : 0, verticalFlip ? 1 : 0);
        // Unit 0 holds the input bound by super.onDraw().
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textTexture);
        GLES20.glUniform1i(textLocation, 1);
    }

    @Override
    public void release() {
        super.release();
        GLES20.glDeleteTextures(1, new int[]{textTexture}, 0);
        textTexture = 0;
    }
}
