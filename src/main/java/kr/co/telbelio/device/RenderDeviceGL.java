package kr.co.telbelio.device;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL view that draws one I420 (YUV 4:2:0 planar) frame from a direct buffer the RTP engine
 * fills: the Y plane (width*height) followed by the U and V planes (a quarter each). Touch events
 * handed in with putOnTouchEvent zoom (two fingers) and move (one finger) the picture.
 */
public class RenderDeviceGL extends GLSurfaceView {

	/**
	 * The pinch zoom is clamped to the range 1 to MAX_ZOOM, so the picture is never drawn smaller
	 * than the view.
	 */
	private static final float MAX_ZOOM = 4.0f;

	/**
	 * uTransform.x scales the quad about its centre and uTransform.zw then shift it; uTransform.y
	 * is not read.
	 */
	private static final String VERTEX_SHADER =
			"attribute vec4 aPosition;\n" +
			"attribute vec2 aTexCoord;\n" +
			"uniform vec4 uTransform;\n" +
			"varying vec2 vTexCoord;\n" +
			"void main() {\n" +
			"  gl_Position = vec4(aPosition.xy * uTransform.x + uTransform.zw, 0.0, 1.0);\n" +
			"  vTexCoord = aTexCoord;\n" +
			"}\n";

	// BT.601 video range YUV to RGB.
	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n" +
			"varying vec2 vTexCoord;\n" +
			"uniform sampler2D uTexY;\n" +
			"uniform sampler2D uTexU;\n" +
			"uniform sampler2D uTexV;\n" +
			"void main() {\n" +
			"  float y = 1.164 * (texture2D(uTexY, vTexCoord).r - 0.0625);\n" +
			"  float u = texture2D(uTexU, vTexCoord).r - 0.5;\n" +
			"  float v = texture2D(uTexV, vTexCoord).r - 0.5;\n" +
			"  gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n" +
			"}\n";

	/**
	 * Each vertex is x, y, s, t (16 bytes). t is flipped so the top of the view samples the first
	 * row of the buffer.
	 */
	private static final float[] VERTICES = {
			-1f, -1f, 0f, 1f,
			 1f, -1f, 1f, 1f,
			-1f,  1f, 0f, 0f,
			 1f,  1f, 1f, 0f,
	};

	/**
	 * Guards mBuffer and the frame size, which setBuffer writes on the caller's thread and
	 * onDrawFrame reads on the GL thread.
	 */
	private final Object mLock = new Object();
	private ByteBuffer mBuffer;
	private int mFrameWidth;
	private int mFrameHeight;

	private RelativeLayout mParent;
	private float mZoom = 1.0f;
	private float mMoveX = 0.0f;
	private float mMoveY = 0.0f;
	private float mLastX;
	private float mLastY;
	private float mLastSpan;

	/**
	 * @param context android context
	 * @param renderWhenDirty true: a frame is drawn on each updateRequest, false: drawn continuously
	 * @param buffer I420 frame buffer
	 * @param width frame width
	 * @param height frame height
	 */
	public RenderDeviceGL(Context context, boolean renderWhenDirty, ByteBuffer buffer, int width, int height) {
		super(context);
		setEGLContextClientVersion(2);
		setBuffer(buffer, width, height);
		setRenderer(new YuvRenderer());
		setRenderMode(renderWhenDirty ? RENDERMODE_WHEN_DIRTY : RENDERMODE_CONTINUOUSLY);
	}

	/**
	 * The buffer and its size change together under the lock, so a draw never pairs a new buffer
	 * with the old size.
	 */
	public void setBuffer(ByteBuffer buffer, int width, int height) {
		synchronized (mLock) {
			mBuffer = buffer;
			mFrameWidth = width;
			mFrameHeight = height;
		}
	}

	/**
	 * In continuous mode frames are drawn anyway, so this only sets the pace in when-dirty mode.
	 */
	public void updateRequest() {
		requestRender();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}

	/**
	 * The layout the view is shown in; a moved picture is kept from leaving it.
	 */
	public void setParent(RelativeLayout parent) {
		mParent = parent;
	}

	public void putOnTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Records the starting finger distance, so the first two-finger move zooms
				// relative to it.
				mLastSpan = span(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger left on the screen continues the move from where it is.
				int remain = event.getActionIndex() == 0 ? 1 : 0;
				mLastX = event.getX(remain);
				mLastY = event.getY(remain);
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() >= 2) {
					float span = span(event);
					// A span of 0, as after resetTouch, would divide by zero, so the first move
					// only records the span.
					if (mLastSpan > 0)
						mZoom = Math.max(1.0f, Math.min(MAX_ZOOM, mZoom * span / mLastSpan));
					mLastSpan = span;
				} else if (getWidth() > 0 && getHeight() > 0) {
					// View pixels to GL units (the view is 2 units wide and high).
					mMoveX += (event.getX() - mLastX) * 2.0f / getWidth();
					mMoveY -= (event.getY() - mLastY) * 2.0f / getHeight();
					mLastX = event.getX();
					mLastY = event.getY();
				}
				// Also runs after a zoom, so zooming out pulls an offset back into the smaller
				// range.
				limitMove();
				requestRender();
				break;
			default:
				break;
		}
	}

	public void resetTouch() {
		mZoom = 1.0f;
		mMoveX = 0.0f;
		mMoveY = 0.0f;
		mLastSpan = 0;
		requestRender();
	}

	/**
	 * Needs at least two pointers; it is only called when a second finger is down.
	 */
	private static float span(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	// A zoomed picture may move until its edge reaches the parent's edge.
	private void limitMove() {
		// At zoom 1 both limits are 0 and the picture stays centred. Example: zoom 2, parent 1080
		// px, view 540 px: limitX is 2.
		float limitX = mZoom - 1.0f;
		float limitY = mZoom - 1.0f;
		if (mParent != null && getWidth() > 0 && getHeight() > 0) {
			limitX *= (float) mParent.getWidth() / getWidth();
			limitY *= (float) mParent.getHeight() / getHeight();
		}
		mMoveX = Math.max(-limitX, Math.min(limitX, mMoveX));
		mMoveY = Math.max(-limitY, Math.min(limitY, mMoveY));
	}

	private class YuvRenderer implements Renderer {
		private int mProgram;
		private final int[] mTextures = new int[3];
		private FloatBuffer mVertices;

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			mProgram = GLES20.glCreateProgram();
			GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
			GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
			GLES20.glLinkProgram(mProgram);

			// Four bytes per float. The vertex data must be direct and in native order for
			// glVertexAttribPointer.
			mVertices = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			mVertices.put(VERTICES).position(0);

			// One texture per plane; unit i holds mTextures[i], matching the sampler values set in
			// onDrawFrame.
			GLES20.glGenTextures(3, mTextures, 0);
			for (int texture : mTextures) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
				// Clamp-to-edge and non-mipmap filters are what OpenGL ES 2.0 needs to sample
				// non-power-of-two textures.
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			}
			// Plane rows are tightly packed. Without this, a row width that is not a multiple of
			// 4, such as 90, would be read with padding.
			GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GLES20.glViewport(0, 0, width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// Clearing happens before the buffer check, so a missing or too-small buffer shows
			// black.
			GLES20.glClearColor(0f, 0f, 0f, 1f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

			synchronized (mLock) {
				int width = mFrameWidth;
				int height = mFrameHeight;
				// An I420 frame needs width*height*3/2 bytes; for 640x480 that is 460800.
				if (mBuffer == null || width <= 0 || height <= 0 || mBuffer.capacity() < width * height * 3 / 2)
					return;
				int ySize = width * height;
				upload(0, mBuffer, 0, width, height);
				upload(1, mBuffer, ySize, width / 2, height / 2);
				// For 640x480, Y covers bytes 0 to 307199, U starts at 307200 and V at 384000.
				upload(2, mBuffer, ySize + ySize / 4, width / 2, height / 2);
			}

			GLES20.glUseProgram(mProgram);
			// Zoom and move are read here without mLock.
			GLES20.glUniform4f(GLES20.glGetUniformLocation(mProgram, "uTransform"), mZoom, 0f, mMoveX, mMoveY);
			GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uTexY"), 0);
			GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uTexU"), 1);
			GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uTexV"), 2);

			int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
			int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
			mVertices.position(0);
			GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, mVertices);
			GLES20.glEnableVertexAttribArray(position);
			mVertices.position(2);
			GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, mVertices);
			GLES20.glEnableVertexAttribArray(texCoord);

			// Four vertices in a triangle strip cover the whole quad.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		}

		// The frame buffer is read through a duplicate so the shared buffer's position stays as is.
		private void upload(int unit, ByteBuffer buffer, int offset, int width, int height) {
			// glTexImage2D reallocates each texture every frame, so a frame size change needs
			// nothing else.
			ByteBuffer plane = buffer.duplicate();
			plane.position(offset);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[unit]);
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
					GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
		}

		private int loadShader(int type, String source) {
			int shader = GLES20.glCreateShader(type);
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			return shader;
		}
	}
}
