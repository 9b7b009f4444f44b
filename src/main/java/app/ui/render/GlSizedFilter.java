/*
 * A GL stage that builds its program on first draw, renders a full-screen quad sampling textureId,
 * and then draws each target with its output as that target's input, so one draw of the first
 * stage renders the whole chain depth first. With targets it renders into its own texture through
 * a framebuffer made at first use at the current size; without them it renders to the default
 * framebuffer. Subclasses replace the shader strings before setup, extend onProgramLinked for more
 * uniforms and onDraw for more bindings, calling super first.
 */
package app.ui.render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One GL stage: draws its input texture into an offscreen texture when it has targets, which it
 * then draws from, else to the screen.
 */
public class GlSizedFilter {
    // A full-screen quad as a triangle strip, and the texture coordinates of its corners.
    public static final FloatBuffer QUAD = floats(-1, -1, 1, -1, -1, 1, 1, 1);
    /**
     * Matches QUAD corner by corner, so texture (0,0) lands on the bottom-left vertex (-1,-1).
     */
    public static final FloatBuffer QUAD_TEXTURE = floats(0, 0, 1, 0, 0, 1, 1, 1);

    public String vertexShader = "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "   textureCoordinate = inputTextureCoordinate;\n" +
            "   gl_Position = position;\n" +
            "}\n";
    /**
     * Its names, like the vertex shader's, are the ones onProgramLinked looks up; a name that is
     * absent gets location -1.
     */
    public String fragmentShader = "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "   gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}\n";

    public int programHandle;
    public int positionLocation;
    public int coordinateLocation;
    public int samplerLocation;
    // The input texture.
    public int textureId;
    public int width;
    public int height;
    public int frameBuffer;
    public int outputTexture;
    /**
     * draw calls setup while this is false; release clears it, so the next draw builds the program
     * again.
     */
    public boolean initialized;
    /**
     * Empty means this stage is the last and draws to the screen.
     */
    public List<GlFilter> targets = new ArrayList<>();

    public static FloatBuffer floats(float... values) {
        // GL reads client arrays from direct buffers in native order; at four bytes a float, eight
        // values take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    // A 2D texture that any size can use: GLES 2 samples other sizes than powers of two only
    // with clamped edges and no mipmaps.
    public static int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Left bound, so the caller's next glTexImage2D fills this texture.
        return textures[0];
    }

    public void setSize(int width, int height) {
        // The output was made for the old size.
        if (width != this.width || height != this.height) {
            releaseOutput();
        }
        this.width = width;
        this.height = height;
    }

    public void addTarget(GlFilter target) {
        targets.add(target);
    }

    public void setup() {
        programHandle = GLES20.glCreateProgram();
        attach(GLES20.GL_VERTEX_SHADER, vertexShader);
        attach(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        GLES20.glLinkProgram(programHandle);
        // Locations can be read only once the program is linked.
        onProgramLinked();
        initialized = true;
    }

    public void attach(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glAttachShader(programHandle, shader);
        // Freed with the program.
        GLES20.glDeleteShader(shader);
    }

    public void onProgramLinked() {
        positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
        coordinateLocation = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        samplerLocation = GLES20.glGetUniformLocation(programHandle, "inputImageTexture");
    }

    public void prepareFrame() {
        if (targets.isEmpty()) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        } else {
            if (frameBuffer == 0) {
                outputTexture = createTexture();
                // Null data only allocates width by height RGBA storage, which the clear below
                // fills.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                int[] frameBuffers = new int[1];
                GLES20.glGenFramebuffers(1, frameBuffers, 0);
                frameBuffer = frameBuffers[0];
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTexture, 0);
            }
            // Bound again on each frame, since a stage drawn before may have left its own
            // framebuffer bound.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        }
        // A middle stage's viewport is its input size, e.g. 480x640, while the screen stage covers
        // the surface, e.g. 1080x1920.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void useProgram() {
        GLES20.glUseProgram(programHandle);
    }

    public void onDraw() {
        useProgram();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(samplerLocation, 0);
    }

    public void draw() {
        if (!initialized) {
            setup();
        }
        prepareFrame();
        onDraw();
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, QUAD);
        GLES20.glEnableVertexAttribArray(coordinateLocation);
        GLES20.glVertexAttribPointer(coordinateLocation, 2, GLES20.GL_FLOAT, false, 0, QUAD_TEXTURE);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        for (GlFilter target : targets) {
            target.textureId = outputTexture;
            // A middle stage works at its input's size; the last keeps the screen's.
            if (!target.targets.isEmpty()) {
                target.setSize(width, height);
            }
            // Each target binds its own framebuffer and viewport, so this stage's state need not
            // be restored.
            target.draw();
        }
    }

    public void releaseOutput() {
        // Framebuffer and texture are made and freed together, so one zero check covers both and
        // prepareFrame remakes them.
        if (frameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
            frameBuffer = 0;
            outputTexture = 0;
        }
    }

    /**
     * The target list is kept, so the chain can be drawn again after a release.
     */
    public void release() {
        releaseOutput();
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
        initialized = false;
    }
}
