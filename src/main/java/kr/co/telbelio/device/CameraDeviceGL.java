/*
 * Drives one camera channel. It opens an Android Camera onto an offscreen SurfaceTexture, picks
 * and crops a capture size, and copies each preview frame into a direct ByteBuffer shared with
 * native code; native also fills a render buffer that a RenderDeviceGL view shows inside a
 * caller-supplied RelativeLayout. Public calls mostly post messages to mHandler, so camera start,
 * render view creation, reparenting and resizing run in posting order on one thread, and
 * startCamera must run first so the SurfaceTexture exists before the camera binds to it. A frame
 * goes through onPreviewFrame (rate thinning, lazy hardware encoder setup), then
 * processCaptureFrame and processPreview, which hand it to native and, when a MediaCodecEncoder is
 * active, push a copy to that encoder, falling back to native encoding if the hardware encoder
 * fails. stopCamera tears down the camera, view, buffers and queued messages, and start results
 * reach the caller as CameraErrorCallback codes.
 */
package kr.co.telbelio.device;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.telbelio.RtpDbgMsg;
import kr.co.telbelio.RtpManager;
import kr.co.telbelio.codec.MediaCodecEncoder;
import kr.co.telbelio.model.RtpStartPreviewParam;

/**
 * Camera callbacks are delivered on the looper of the thread that called Camera.open, which is
 * mHandler's thread because _startCamera runs from the handler; the start watchdog's task runs on
 * its own Timer thread. mCameraLock serialises opening, closing and the temporary camera used by
 * getCameraSize.
 */
public class CameraDeviceGL {
    /**
     * Camera ids are passed straight to Camera.open; _startCamera tries the front id first when
     * asked to and falls back to the back id.
     */
    private final int T_CAMERA_FACING_FRONT = 1;
    private final int T_CAMERA_FACING_BACK = 0;

    private int mOpenGLRenderWidth;
    private int mOpenGLRenderHeight;
    private int mBgColor = 0;

    /**
     * Cropped capture size produced by _startCamera; it stays -1 until then, and onPreviewFrame
     * drops every frame while either value is not positive.
     */
    public int mCaptureWidth = -1;
    public int mCaptureHeight = -1;
    /**
     * Size last passed to jniDrawOpenGLPreview; a different size rebinds the render buffer with
     * the new dimensions.
     */
    public int mPrevWidth = 0;
    public int mPrevHeight = 0;
    /**
     * When true and the encoder frame rate is between 1 and 15, onPreviewFrame drops frames
     * arriving within 55 ms of the last accepted one.
     */
    public boolean mIsSkipFrame = true;
    /**
     * Set by startEncoder; cleared when the MediaCodecEncoder cannot be created or reports itself
     * dead, after which native encoding is used.
     */
    public boolean mUseHWCodec = false;
    /**
     * Set when the camera lists YV12 among its preview formats; nothing in this class sets it back
     * to false, so it persists across restarts.
     */
    public boolean mSupportYV12 = false;
    public boolean mPreviewOnTop = false;

    private Camera mCamera;
    /**
     * Caller-given rotation; 0 and 180 swap width and height for the render view and the hardware
     * encoder source size, other values keep them.
     */
    private int mCameraRotateDegree = 90;
    private boolean mPauseEnc = false;
    private boolean mPausePreview = false;
    /**
     * Pending key-frame request: set on each successful start and by reserveIFrame with a hardware
     * codec, passed to native with every frame, and cleared after the next frame that
     * processPreview accepts.
     */
    private boolean mReserveIFrame = false;
    /**
     * Makes the first frame handled without a hardware encoder push the encoder settings to
     * native; _stopCamera resets it when the camera is released.
     */
    private boolean mIsFirstFrame = true;
    private boolean mReserveStartPreview = false;
    private boolean mKeepPreviewSizeRatio = true;
    /**
     * Guards mCamera while it is opened, configured or released, and while getCameraSize borrows a
     * temporary camera.
     */
    private Object mCameraLock;
    /**
     * Direct buffer of width*height*3/2 bytes, registered with native as the preview buffer and
     * handed to the render view; a new one is allocated on every camera start.
     */
    private ByteBuffer mRenderBuffer;
    /**
     * Frame copy shared with native through nativeSetCameraBuffer; allocated lazily and grown in
     * processPreview.
     */
    private ByteBuffer mCameraBuffer = null;
    private CameraErrorCallback mCameraErrorCallback;
    private RtpStartPreviewParam mPreviewParam;
    /**
     * True when startCamera received no capture size; the preview then stays hidden after the
     * camera starts.
     */
    private boolean mPreviewUse = false;
    private boolean mHidePreview = true;
    private Context mContext;
    private RelativeLayout mPreviewParent;
    /**
     * Parent layout size recorded by the last fitPreviewDevice; a different current size is what
     * triggers a refit.
     */
    private int mPreviewParentWidth = 0;
    private int mPreviewParentHeight = 0;
    private int mRtpKey;
    private int mChannelIndex;
    /**
     * Watchdog armed after startPreview; cancelled by the first valid frame or by stopCamera,
     * otherwise it reports error 2 after five seconds.
     */
    private Timer mTimerRetryCamera = null;

    private final int HANDLER_START_CAMERA = 1000,
            HANDLER_CREATE_PREVIEW_DEVICE = 1001, HANDLER_CHANGE_PREVIEW_PARENT = 1002,
            HANDLER_FIT_PREVIEW_DEVICE = 1003, HANDLER_ADD_PREVIEW_FROM_VIEW = 1004, HANDLER_REMOVE_PREVIEW_FROM_VIEW = 1005;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructed this object; every view change and camera start goes through it in posting
     * order.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_START_CAMERA:
                    printLog("HANDLER_START_CAMERA." + mPreviewParent);
                    _startCamera();
                    break;
                case HANDLER_CREATE_PREVIEW_DEVICE:
                    printLog("HANDLER_CREATE_PREVIEW_DEVICE.mPreviewParent:" + mPreviewParent);
                    // The render view needs a parent; without one the message is dropped, and only
                    // a later camera start posts creation again.
                    if (mPreviewParent != null) {
                        _createRenderView();
                    }
                    break;
                case HANDLER_CHANGE_PREVIEW_PARENT:
                    printLog("HANDLER_CHANGE_PREVIEW_PARENT. OLD:" + mPreviewParent + ", NEW:" + (RelativeLayout) msg.obj);
                    // Until the render view exists, only the new parent is recorded. The old parent
                    // is detached first because a view can have only one parent; a null new parent
                    // leaves the view detached.
                    if (mPreviewDeviceGL == null) {
                        mPreviewParent = (RelativeLayout) msg.obj;
                        return;
                    }

                    if (mPreviewParent != null) {
                        mPreviewParent.removeView(mPreviewDeviceGL);
                    }

                    mPreviewParent = (RelativeLayout) msg.obj;
                    if (mPreviewParent != null) {
                        if (mPreviewOnTop) {
                            mPreviewDeviceGL.setZOrderOnTop(true);
                        } else {
                            mPreviewDeviceGL.setZOrderMediaOverlay(true);
                        }
                        // The native preview buffer is cleared to mBgColor before the view is
                        // attached to the new parent.
                        nativeClearPreviewBuffer(mRtpKey, mChannelIndex, mBgColor);
                    } else
                        return;

                    mPreviewParent.addView(mPreviewDeviceGL);
                    break;
                case HANDLER_FIT_PREVIEW_DEVICE:
                    // Refits only with ratio keeping on, a parent size already recorded, and a
                    // parent whose layout size differs from the recorded one; updatePreview posts
                    // this after the same check.
                    if (!mKeepPreviewSizeRatio || mPreviewParent == null || mPreviewParentWidth <= 0 || mPreviewParentHeight <= 0)
                        return;
                    ViewGroup.LayoutParams layoutParams = mPreviewParent.getLayoutParams();
                    if (layoutParams.width == mPreviewParentWidth
                            && layoutParams.height == mPreviewParentHeight)
                        return;
                    fitPreviewDevice();
                    break;
                case HANDLER_ADD_PREVIEW_FROM_VIEW:
                    // Both add and remove do nothing until a render view and a parent exist; add
                    // applies z-order before attaching, as the other attach paths do.
                    if (mPreviewParent == null || mPreviewDeviceGL == null)
                        return;
                    if (mPreviewOnTop) {
                        mPreviewDeviceGL.setZOrderOnTop(true);
                    } else {
                        mPreviewDeviceGL.setZOrderMediaOverlay(true);
                    }
                    mPreviewParent.addView(mPreviewDeviceGL);
                    break;
                case HANDLER_REMOVE_PREVIEW_FROM_VIEW:
                    if (mPreviewParent == null || mPreviewDeviceGL == null)
                        return;
                    mPreviewParent.removeView(mPreviewDeviceGL);
                    break;

            }
        }
    };

    /**
     * _startCamera reports 1 when no camera could be opened, 2 when no frame arrived within five
     * seconds, 3 when startPreview threw, 4 when binding the preview texture failed, and -1 when
     * the camera started.
     */
    public interface CameraErrorCallback {
        public void onCameraError(int errCode);
    }

    /**
     * Returning true tells _createRenderView that the callback configured and attached the view
     * itself, so the default layout, z-order, attach and initial hiding are skipped.
     */
    public interface PreviewRenderCallback {
        public boolean onCreatePreviewRender(RenderDeviceGL renderDevice);
    }

    /**
     * Only stores the arguments; nothing is opened until startCamera. A null parent is allowed and
     * can be supplied later through changePreviewParent.
     */
    public CameraDeviceGL(int rtpKey, Context context, int channelIndex, RelativeLayout previewParent, boolean keepPreviewSizeRatio) throws Exception {
        mRtpKey = rtpKey;

        mChannelIndex = channelIndex;

        printLog("[" + mChannelIndex + "] previewParent:" + previewParent);

        mContext = context;
        mPreviewParent = previewParent;

        mKeepPreviewSizeRatio = keepPreviewSizeRatio;

        mCameraLock = new Object();
    }

    // public function

    public void setCameraRotateDegree(int degree) {
        // Only recorded; it affects the next render view creation and hardware encoder setup, not
        // a camera that is already open.
        if (mCameraRotateDegree == degree)
            return;
        printLog("setCameraRotateDegree. camera:" + mCamera + ", degree:" + degree);
        mCameraRotateDegree = degree;
    }

    /**
     * Updates the flag, the view if one exists, and native; for a view created later,
     * _createRenderView reads the flag to decide its initial visibility.
     */
    public void showPreview() {
        printLog("showPreview");
        mHidePreview = false;
        if (mPreviewDeviceGL != null) {
            mPreviewDeviceGL.show();
        }

        nativeHidePreview(mRtpKey, mChannelIndex, false);
    }

    public void hidePreview() {
        printLog("hidePreview");
        mHidePreview = true;
        if (mPreviewDeviceGL != null) {
            mPreviewDeviceGL.hide();
        }

        nativeHidePreview(mRtpKey, mChannelIndex, true);
    }

    public boolean isHidePreview() {
        return mHidePreview;
    }

    /**
     * Teardown order: the watchdog is cancelled first so it cannot report error 2 for a camera
     * stopped on purpose, the camera and its frame callback stop before the buffers they fill are
     * freed, and native's preview pointer is cleared before that buffer is destroyed.
     */
    public void stopCamera() {
        printLog("stopCamera");
        if (mTimerRetryCamera != null) {
            mTimerRetryCamera.cancel();
            mTimerRetryCamera = null;
        }
        _stopCamera();

        if (mPreviewDeviceGL != null) {
            if (mPreviewParent != null) {
                mPreviewParent.removeView(mPreviewDeviceGL);
            }
            mPreviewDeviceGL = null;
        }

        if (mRenderBuffer != null) {
            nativeSetPreviewBuffer(mRtpKey, mChannelIndex, null, 0);
            RtpManager.destroyBuffer(mRenderBuffer);
            mRenderBuffer = null;
        }

        if (mCameraBuffer != null) {
            RtpManager.destroyBuffer(mCameraBuffer);
            mCameraBuffer = null;
        }

        // Releasing the texture makes the next startCamera create a fresh one; restartCamera alone
        // keeps the existing texture.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        // Drops any queued start, create or layout message so none of them acts on the torn-down
        // state.
        mHandler.removeCallbacksAndMessages(null);

        printLog("stopCamera End");
    }

    /**
     * Re-posts the current parent as a parent change, which detaches and re-attaches the view and
     * clears the native preview buffer; does nothing without a parent.
     */
    public void reloadPreview() {
        printLog("reloadPreview.");

        if (mPreviewParent != null) {
            Message msg = new Message();
            msg.what = HANDLER_CHANGE_PREVIEW_PARENT;
            msg.obj = mPreviewParent;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Returns false while no render view exists; otherwise it posts a refit if the parent was
     * resized and then asks the view to redraw.
     */
    public boolean updatePreview() {
        if (mPreviewDeviceGL == null)
            return false;

        // Resize detection here runs only when ratio keeping is on, matching the handler case it
        // posts.
        if (mKeepPreviewSizeRatio && mPreviewParent != null && mPreviewParentWidth > 0 && mPreviewParentHeight > 0) {
            ViewGroup.LayoutParams layoutParams = mPreviewParent.getLayoutParams();
            if (layoutParams.width != mPreviewParentWidth
                    || layoutParams.height != mPreviewParentHeight) {
                printLog("VideoControl. preview parent size changing detected.");
                mHandler.sendEmptyMessage(HANDLER_FIT_PREVIEW_DEVICE);
            }
        }

        mPreviewDeviceGL.updateRequest();

        return true;
    }

    /**
     * Tracks the preview size given on each draw; the view's buffer is rebound only when the size
     * changes, for example from 640x480 to 480x640, while a redraw is requested on every call.
     */
    public void jniDrawOpenGLPreview(int previewWidth, int previewHeight) {
        if (mPrevWidth != previewWidth || mPrevHeight != previewHeight) {
            printLog("preview size changed. " + previewWidth + "x" + previewHeight);
            mPrevWidth = previewWidth;
            mPrevHeight = previewHeight;

            if (mPreviewDeviceGL != null && mRenderBuffer != null) {
                mPreviewDeviceGL.setBuffer(mRenderBuffer, mPrevWidth, mPrevHeight);
            }
        }

        updatePreview();
    }

    /**
     * Takes effect only with the hardware codec; the flag is consumed by the next frame that
     * processPreview accepts.
     */
    public void reserveIFrame() {
        printLog("reserveIFrame");
        if (mUseHWCodec) {
            mReserveIFrame = true;
        }
    }

    /**
     * While paused, frames still arrive, but processCaptureFrame only clears the native preview to
     * mBgColor; no frame data is copied, handed to native or encoded.
     */
    public void setPauseEnc(boolean pause) {
        printLog("setPauseEnc. pause:" + pause);
        mPauseEnc = pause;
    }

    public boolean getPauseEnc() {
        return mPauseEnc;
    }

    /**
     * Stops or restarts the camera's preview stream itself, so unlike setPauseEnc no frames arrive
     * at all while paused; the start watchdog is not re-armed on resume.
     */
    public void setPausePreview(boolean pause) {
        printLog("setPausePreview. pause:" + pause);
        mPausePreview = pause;

        if (mCamera != null) {
            if (pause) {
                mCamera.stopPreview();
            } else {
                mCamera.startPreview();
            }
        }
    }

    /**
     * Used whenever the native preview buffer is cleared: while encoding is paused and when the
     * view changes parent.
     */
    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
    }

    // public function end

    // Renderer

    private RenderDeviceGL mPreviewDeviceGL;
    private PreviewRenderCallback mPreviewRenderCallback;

    /**
     * Runs on the handler after _startCamera has finished. Odd sizes are rounded down to even, so
     * a 720x405 capture renders as 720x404; for 0 and 180 degrees width and height are swapped
     * before the view is built, and on a restart the existing view is kept and only given the new
     * buffer and size.
     */
    private void _createRenderView() {
        int renderWidth, renderHeight;

        if (mOpenGLRenderWidth % 2 == 1 || mOpenGLRenderHeight % 2 == 1) {
            printLog("odd size entered. mOpenGLRenderWidth:" + mOpenGLRenderWidth + ", height:" + mOpenGLRenderHeight);
            mOpenGLRenderWidth = (mOpenGLRenderWidth / 2) * 2;
            mOpenGLRenderHeight = (mOpenGLRenderHeight / 2) * 2;
        }

        printLog("_createRenderView. OpenGLRenderSize:" + mOpenGLRenderWidth + "x" + mOpenGLRenderHeight + ", CameraRotateDegree:" + mCameraRotateDegree);

        if (mPreviewDeviceGL == null) {
            if (mCameraRotateDegree == 0 || mCameraRotateDegree == 180) {
                renderWidth = mOpenGLRenderHeight;
                renderHeight = mOpenGLRenderWidth;
            } else {
                renderWidth = mOpenGLRenderWidth;
                renderHeight = mOpenGLRenderHeight;
            }

            if (mCameraRotateDegree == 0 || mCameraRotateDegree == 180) {
                mPreviewDeviceGL = new RenderDeviceGL(mContext, true, mRenderBuffer, renderWidth, renderHeight);
            } else
                mPreviewDeviceGL = new RenderDeviceGL(mContext, true, mRenderBuffer, renderWidth, renderHeight);

            mPreviewDeviceGL.setParent(mPreviewParent);

            boolean setDefaultConfig = true;
            if (mPreviewRenderCallback != null) {
                setDefaultConfig = !mPreviewRenderCallback.onCreatePreviewRender(mPreviewDeviceGL);
            }

            if (setDefaultConfig) {
                // Without ratio keeping the view fills its parent; with it, fitPreviewDevice sizes
                // and centres it to the render aspect ratio.
                if (!mKeepPreviewSizeRatio) {
                    mPreviewDeviceGL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    fitPreviewDevice();
                }

                if (mPreviewOnTop) {
                    mPreviewDeviceGL.setZOrderOnTop(true);
                } else {
                    mPreviewDeviceGL.setZOrderMediaOverlay(true);
                }

                mPreviewParent.addView(mPreviewDeviceGL);

                printLog("_createRenderView. mHidePreview:" + mHidePreview);

                // A preview hidden before the view existed is applied as INVISIBLE, which keeps
                // the view in the layout while not drawing it.
                if (mHidePreview) {
                    mPreviewDeviceGL.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (mCameraRotateDegree == 0 || mCameraRotateDegree == 180) {
                mPreviewDeviceGL.setBuffer(mRenderBuffer, mOpenGLRenderHeight, mOpenGLRenderWidth);
            } else
                mPreviewDeviceGL.setBuffer(mRenderBuffer, mOpenGLRenderWidth, mOpenGLRenderHeight);
        }
    }

    /**
     * Scales the view to the render aspect ratio inside the parent's layout size and centres it
     * with margins. For a 640x480 render (ratio 1.333) in a 1920x1080 parent, 1920/1.333=1440
     * exceeds 1080, so the view becomes 1440x1080 with a left margin of 240; in a 1080x1920 parent
     * it becomes 1080x810 with a top margin of 555.
     */
    private void fitPreviewDevice() {
        printLog("fitPreviewDevice");
        if (!mKeepPreviewSizeRatio)
            return;
        if (mPreviewParent == null)
            return;
        if (mPreviewDeviceGL == null)
            return;
        ViewGroup.LayoutParams layoutParams = mPreviewParent.getLayoutParams();
        // Recording the parent size here is what lets the handler and updatePreview notice a later
        // resize.
        mPreviewParentWidth = layoutParams.width;
        mPreviewParentHeight = layoutParams.height;

        float captureRatio = (float) mOpenGLRenderWidth / mOpenGLRenderHeight;

        int deviceWidth = mPreviewParentWidth, deviceHeight = mPreviewParentHeight;
        int deviceMarginLeft, deviceMarginTop;

        if ((int) (deviceWidth / captureRatio) > deviceHeight) {
            deviceWidth = (int) (deviceHeight * captureRatio);
        }

        deviceHeight = (int) (deviceWidth / captureRatio);

        if (deviceHeight > mPreviewParentHeight) {
            deviceHeight = mPreviewParentHeight;
        }

        // Shifting right by one halves the spare space, so equal margins remain on both sides.
        deviceMarginLeft = (mPreviewParentWidth - deviceWidth) >> 1;
        deviceMarginTop = (mPreviewParentHeight - deviceHeight) >> 1;

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(deviceWidth, deviceHeight);
        relativeLayoutParams.leftMargin = deviceMarginLeft;
        relativeLayoutParams.topMargin = deviceMarginTop;

        mPreviewDeviceGL.setLayoutParams(relativeLayoutParams);
    }

    // Renderer end

    // Camera
    private SurfaceTexture mSurfaceTexture;

    /**
     * Opens the camera, derives capture and render sizes, allocates the render buffer, posts
     * render view creation, then configures and starts the preview, all under mCameraLock on the
     * handler thread. Failing to open, size or bind the camera leaves mCamera null.
     */
    private void _startCamera() {
        printLog("_startCamera. frontCameraUse:" + mPreviewParam.mFrontCameraUse + ", captureWidth:" + mPreviewParam.mCaptureWidth + ", captureHeight:" + mPreviewParam.mCaptureHeight);

        int captureWidth, captureHeight;

        synchronized (mCameraLock) {
            {
                // mFrontCameraUse is rewritten to match the camera actually opened, so after a
                // failed front open the back camera is used and the mirror setting below follows
                // it.
                if (mPreviewParam.mFrontCameraUse) {
                    try {
                        mCamera = Camera.open(T_CAMERA_FACING_FRONT);
                        mPreviewParam.mFrontCameraUse = true;
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                        if (mCamera != null) {
                            mCamera.release();
                            mCamera = null;
                        }
                    }
                }

                if (mCamera == null) {
                    try {
                        mCamera = Camera.open(T_CAMERA_FACING_BACK);
                        mPreviewParam.mFrontCameraUse = false;
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                        if (mCamera != null) {
                            mCamera.release();
                            mCamera = null;
                        }
                    }
                }

                // Neither camera could be opened: error 1 is reported and nothing else is set up.
                if (mCamera == null) {
                    RtpDbgMsg.printDbgErrMsg(65536, "ERROR. _startCamera. Cannot open the camera.");
                    if (mCameraErrorCallback != null) {
                        mCameraErrorCallback.onCameraError(1);
                    }
                    return;
                }

                mCamera.setErrorCallback(mErrorCallback);
            }

            // Channel 0 picks from the camera's supported preview sizes through getCameraSize;
            // other channels use the requested size as given.
            Camera.Size camSize = mCamera.new Size(mPreviewParam.mCaptureWidth, mPreviewParam.mCaptureHeight);
            if (mChannelIndex == 0) {
                camSize = getCameraSize(mCamera, mPreviewParam.mCaptureWidth, mPreviewParam.mCaptureHeight);
            }

            if (camSize == null) {
                RtpDbgMsg.printDbgErrMsg(65536, "CameraDeviceGL. " + "camSize is null. " + mPreviewParam.mCaptureWidth + ":" + mPreviewParam.mCaptureHeight);
                mCamera.release();
                mCamera = null;
                return;
            }

            printLog("_startCamera. front camera:" + mPreviewParam.mFrontCameraUse + ", cam width:" + camSize.width + ", height:" + camSize.height);
            nativeSetFrontCamUse(mRtpKey, mChannelIndex, mPreviewParam.mFrontCameraUse);

            captureWidth = camSize.width;
            captureHeight = camSize.height;

            // When the requested and delivered sizes differ in orientation, the capture is cropped
            // to the requested aspect ratio inside the camera frame and the width is rounded down
            // to a multiple of 16. Requested 640x480 with a 480x640 camera gives
            // 480x(480*480/640)=480x360; requested 1280x720 with 720x1280 gives 720x405. Otherwise
            // the camera size is used unchanged.
            if (mPreviewParam.mCaptureWidth > 0 && mPreviewParam.mCaptureHeight > 0
                    && ((mPreviewParam.mCaptureWidth > mPreviewParam.mCaptureHeight && captureWidth < captureHeight)
                    || (mPreviewParam.mCaptureWidth < mPreviewParam.mCaptureHeight && captureWidth > captureHeight))) {
                if (mPreviewParam.mCaptureWidth > 0 && mPreviewParam.mCaptureHeight > 0) {
                    mCaptureWidth = captureWidth;
                    mCaptureHeight = (int) ((float) mPreviewParam.mCaptureHeight * captureWidth / mPreviewParam.mCaptureWidth);

                    // If the derived height does not fit in the camera frame, the height is pinned
                    // to the camera height and the width is derived from it instead.
                    if (mCaptureHeight > captureHeight) {
                        mCaptureWidth = (int) ((float) mPreviewParam.mCaptureWidth * captureHeight / mPreviewParam.mCaptureHeight);
                        mCaptureHeight = captureHeight;
                    }
                } else {
                    mCaptureWidth = captureWidth;
                    mCaptureHeight = captureHeight;
                }

                mCaptureWidth = (mCaptureWidth / 16) * 16;
            } else {
                mCaptureWidth = captureWidth;
                mCaptureHeight = captureHeight;
            }

            printLog("    mCaptureWidth:" + mCaptureWidth + ", mCaptureHeight:" + mCaptureHeight);
            printLog("    camSize width:" + captureWidth + ", height:" + captureHeight);

            // Native is given the cropped size, which also becomes the render size.
            nativeSetCameraCaptureSize(mRtpKey, mChannelIndex, mCaptureWidth, mCaptureHeight);
            mOpenGLRenderWidth = mCaptureWidth;
            mOpenGLRenderHeight = mCaptureHeight;

            // One YUV 4:2:0 frame: a full-size luma plane plus two quarter-size chroma planes, so
            // 640x480 needs 460800 bytes.
            int capacity = mOpenGLRenderWidth * mOpenGLRenderHeight * 3 / 2;
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(capacity);

            // Native receives the new buffer before mRenderBuffer switches to it and before the
            // render view is created from it.
            nativeSetPreviewBuffer(mRtpKey, mChannelIndex, byteBuffer, byteBuffer.capacity());

            if (mRenderBuffer != null && mRenderBuffer.isDirect()) {
                mRenderBuffer = null;
            }
            mRenderBuffer = byteBuffer;

            // Mirroring is applied only for the front camera; the back camera always gets false.
            if (mPreviewParam.mFrontCameraUse) {
                setPreviewMirror(mPreviewParam.mPreviewMirror);
            } else {
                setPreviewMirror(false);
            }

            // Posted rather than called, so the view is created after this method returns, from
            // the buffer and sizes set above.
            mHandler.sendEmptyMessage(HANDLER_CREATE_PREVIEW_DEVICE);

            // These keep the uncropped camera size, used by processPreview and the channel 1
            // encoder path, while mCaptureWidth and mCaptureHeight hold the cropped size.
            mCameraWidth = camSize.width;
            mCameraHeight = camSize.height;

            Camera.Parameters params;

            params = mCamera.getParameters();
            // Looks for camSize among the supported picture sizes, then for the first size with
            // exactly the same aspect ratio; the picture size is set again from camSize further
            // down, and that later value is what setParameters applies.
            List<Camera.Size> sizes = params.getSupportedPictureSizes();
            Camera.Size characterSize = null;
            for (Camera.Size size : sizes) {
                if (size == camSize) {
                    characterSize = size;
                    break;
                }
            }

            if (characterSize == null) {
                double aspectRatio = (double) camSize.width / camSize.height;
                for (Camera.Size size : sizes) {
                    double ratio = (double) size.width / size.height;
                    if (aspectRatio == ratio) {
                        characterSize = size;
                        break;
                    }
                }
            }

            if (characterSize != null) {
                params.setPictureSize(characterSize.width, characterSize.height);
            }

            // Reads and logs the supported preview fps ranges; the try block keeps an empty or
            // unreadable list from stopping the start.
            try {
                int frameRate = mPreviewParam.mFrameRate;

                List<int[]> supportedFps = params.getSupportedPreviewFpsRange();
                printLog("support framerate count:" + supportedFps.size());
                int max = 0;
                int min = supportedFps.get(0)[0];
                int maxMin = supportedFps.get(0)[1];

                if (supportedFps.size() > 1) {
                    for (int i = 0; i < supportedFps.size(); i++) {
                        max = supportedFps.get(i)[0];
                        maxMin = supportedFps.get(i)[1];
                        printLog("support framerate. [" + i + "] min:" + max + ", max:" + maxMin);
                    }
                }
            } catch (Exception ex) {
                printLog("getSupportedPreviewFpsRange exception");
            }

            params.setPreviewSize(camSize.width, camSize.height);
            params.setPictureSize(camSize.width, camSize.height);

            // Frames are routed to the SurfaceTexture made in startCamera; if binding fails the
            // camera is released and error 4 is reported.
            try {
                mCamera.setPreviewTexture(mSurfaceTexture);
            } catch (IOException e) {
                mCamera.release();
                mCamera = null;
                mCameraErrorCallback.onCameraError(4);
                return;
            }

            try {
                List<Integer> imageFormatList = params.getSupportedPreviewFormats();
                for (int i = 0; i < imageFormatList.size(); i++) {
                    printLog("support imageFormat: [" + i + "] " + imageFormatList.get(i).toString());

                    if (imageFormatList.get(i) == ImageFormat.YV12) {
                        printLog("support YV12 color.");
                        mSupportYV12 = true;
                    }
                }
            } catch (Exception ex) {
                printLog("getSupportedPreviewFormats exception");
            }

            // YV12 is chosen whenever the camera lists it and NV21 otherwise; processPreview
            // reorders chroma planes only for YV12.
            if (mSupportYV12) {
                params.setPreviewFormat(ImageFormat.YV12);
            } else {
                params.setPreviewFormat(ImageFormat.NV21);
            }

            // Continuous video focus is requested only for channel 0 and only if the camera lists
            // that mode.
            if (mChannelIndex == 0) {
                try {
                    List<String> focusModeList = params.getSupportedFocusModes();
                    for (int i = 0; i < focusModeList.size(); i++) {
                        printLog("support focusMode: [" + i + "] " + focusModeList.get(i));
                        if (focusModeList.get(i).equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                            params.set("focus-mode", "continuous-video");
                        }
                    }
                } catch (Exception ex) {
                    printLog("getSupportedPreviewFormats exception");
                }
            }

            mCamera.setParameters(params);

            // Hidden when the caller asked for it or no capture size was given; both branches also
            // tell native whether to draw.
            if (mHidePreview || mPreviewUse) {
                hidePreview();
            } else {
                showPreview();
            }

            try {
                // The frame callback is set before startPreview; any earlier watchdog is replaced
                // by a new five-second one that onPreviewFrame cancels.
                mCamera.setPreviewCallback(mPreviewCallback);
                mCamera.startPreview();
                printLog("_startCamera. startPreview " + mCamera);
                if (mTimerRetryCamera != null) {
                    mTimerRetryCamera.cancel();
                    mTimerRetryCamera = null;
                }
                mTimerRetryCamera = new Timer();
                mTimerRetryCamera.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mCameraErrorCallback != null) {
                            printLog("_startCamera. error. not captured frame.");
                            mCameraErrorCallback.onCameraError(2);
                        }
                    }
                }, 1000 * 5);
            } catch (Exception e) {
                e.printStackTrace();
                printLog(e.toString());
                if (mCameraErrorCallback != null) {
                    printLog("_startCamera. error. startPreview Failed.");
                    mCameraErrorCallback.onCameraError(3);
                }
                return;
            }

            // Requests a key frame for the first frames after each start, then reports success as
            // -1.
            mReserveIFrame = true;

            if (mCameraErrorCallback != null) {
                printLog("_startCamera. Start Camera Success.");
                mCameraErrorCallback.onCameraError(-1);
            }
        }
    }

    /**
     * Releases the camera and stops the hardware encoder under the lock; mCamera ends null even if
     * a release step throws. With no camera open it drops queued handler messages instead.
     * Buffers, view and texture are left alone, which is what lets restartCamera reuse them.
     */
    private void _stopCamera() {
        synchronized (mCameraLock) {
            printLog("_stopCamera. " + mCamera);

            if (mCamera != null) {
                try {
                    mCamera.stopPreview();
                    mCamera.setPreviewCallback(null);
                    mCamera.setErrorCallback(null);
                    mCamera.release();
                    mCamera = null;
                    mIsFirstFrame = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    mCamera = null;
                }
            } else {
                mHandler.removeCallbacksAndMessages(null);
            }

            // Dropping the encoder makes the next frame build a new one from the current encoder
            // parameters.
            if (mEncoder != null) {
                mEncoder.stop();
                mEncoder = null;
            }

            printLog("_stopCamera. End");
        }
    }

    /**
     * Uncropped camera preview size from the last start; encoder source sizes and frame copies are
     * computed from it.
     */
    int mCameraWidth, mCameraHeight;
    private MediaCodecEncoder mEncoder;
    /**
     * lastAccess is the time of the last frame let through the rate limiter; captureFps holds the
     * frame count of the previous one-second window.
     */
    private long lastAccess = 0;
    private int frameTime, captureFps, pushCount, curCaptureCount;
    private long prevCheckFps = 0;
    private long frameIndex = 0;

    /**
     * Runs once per preview frame on the camera's callback thread and decides whether the frame is
     * encoded, by which encoder, and with what settings.
     */
    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames arriving after a stop, before a capture size exists, or without preview
            // parameters are dropped.
            if (data == null || camera == null || mCamera == null || mPreviewParam == null || mCaptureWidth <= 0 || mCaptureHeight <= 0) {
                printLog("JDS onPreviewFrame. Failed.");
                return;
            }

            // The first valid frame disarms the start watchdog, so error 2 is reported only when
            // no frame arrives at all.
            if (mTimerRetryCamera != null) {
                mTimerRetryCamera.cancel();
                mTimerRetryCamera = null;
                printLog("Capture started. Recv First Frame.");
            }

            long time = System.currentTimeMillis();

            // One-second counting window: when it elapses, captureFps takes the count and counting
            // restarts at 1 for the current frame; frameIndex advances only within a window.
            if (prevCheckFps == 0)
                prevCheckFps = time;
            else if ((time - prevCheckFps) >= 1000) {
                captureFps = curCaptureCount;
                prevCheckFps = time;
                curCaptureCount = 1;
                pushCount = 0;
            } else {
                curCaptureCount++;
                frameIndex++;
            }

            // Thinning applies only for low encoder rates: frames less than 55 ms after the last
            // accepted one return early, which caps delivery near 18 per second (1000/55).
            if (mIsSkipFrame && (mPreviewParam.mPreviewEncoderParam.mEncFramerate > 0 && mPreviewParam.mPreviewEncoderParam.mEncFramerate <= 15)) {
                frameTime = 55;

                if (frameTime == 0) {
                    frameTime = 1000;
                }

                if (time - lastAccess < frameTime) {
                    return;
                }
                lastAccess = time;
            }

            // The hardware encoder is built on the first frame after it is enabled. For 0 and 180
            // degrees its source size is given swapped; a missing encoder size, rate and bitrate
            // default to the camera size, the capture frame rate and 128.
            if (mUseHWCodec && mEncoder == null) {
                // payload type depends on the channel
                if (mChannelIndex == 0) {
                    mEncoder = new MediaCodecEncoder(mRtpKey, mChannelIndex, 2147483392);
                } else {
                    mEncoder = new MediaCodecEncoder(mRtpKey, mChannelIndex, 2147483394);
                }

                if (mCameraRotateDegree == 0 || mCameraRotateDegree == 180) {
                    mEncoder.setSrcSize(mCameraHeight, mCameraWidth);
                } else {
                    mEncoder.setSrcSize(mCameraWidth, mCameraHeight);
                }

                if (mPreviewParam.mPreviewEncoderParam.mEncWidth <= 0 || mPreviewParam.mPreviewEncoderParam.mEncHeight <= 0) {
                    mPreviewParam.mPreviewEncoderParam.mEncWidth = mCameraWidth;
                    mPreviewParam.mPreviewEncoderParam.mEncHeight = mCameraHeight;
                }

                if (mPreviewParam.mPreviewEncoderParam.mEncFramerate <= 0) {
                    mPreviewParam.mPreviewEncoderParam.mEncFramerate = mPreviewParam.mFrameRate;
                }

                if (mPreviewParam.mPreviewEncoderParam.mEncBitrate <= 0) {
                    mPreviewParam.mPreviewEncoderParam.mEncBitrate = 128;
                }

                // On failure mUseHWCodec is cleared and native encoding stays in use until
                // startEncoder enables hardware again; on success native is told not to run its
                // own encoder.
                if (!mEncoder.createMediaEncoder(mPreviewParam.mPreviewEncoderParam.mEncWidth, mPreviewParam.mPreviewEncoderParam.mEncHeight, mPreviewParam.mPreviewEncoderParam.mEncFramerate, mPreviewParam.mPreviewEncoderParam.mEncBitrate,
                        0)) {
                    mEncoder.stop();
                    mEncoder = null;
                    mUseHWCodec = false;
                    printLog("MediaCodecEncoder create failed. Change Native Encoder.");
                }

                if (mEncoder != null) {
                    nativeSetUseNativeVideoEncoder(mRtpKey, mChannelIndex, false);
                }
            }

            // Without a hardware encoder, native receives the encoder settings once after each
            // start; with one, its source size is kept equal to the cropped capture size,
            // replacing the size set when it was created.
            if (mEncoder == null) {
                if (mIsFirstFrame) {
                    nativeChangeEncInfo(mRtpKey, mChannelIndex, mPreviewParam.mPreviewEncoderParam.mEncWidth, mPreviewParam.mPreviewEncoderParam.mEncHeight, mPreviewParam.mPreviewEncoderParam.mEncBitrate, mPreviewParam.mPreviewEncoderParam.mEncFramerate);
                    mIsFirstFrame = false;
                }
            } else {
                if (mEncoder.getSrcWidth() != mCaptureWidth || mEncoder.getSrcHeight() != mCaptureHeight) {
                    mEncoder.setSrcSize(mCaptureWidth, mCaptureHeight);
                }
            }

            processCaptureFrame(data);
        }
    };

    /**
     * Encoding is gated by processPreview's result: only frames native accepted are pushed to the
     * hardware encoder.
     */
    private void processCaptureFrame(byte[] data) {
        if (mPauseEnc) {
            nativeClearPreviewBuffer(mRtpKey, mChannelIndex, mBgColor);
        } else {
            if (processPreview(data)) {
                if (mEncoder != null) {
                    if (mReserveIFrame) {
                        mEncoder.reserveIFrame();
                    }

                    // Channel 0 copies a frame sized by native's processed dimensions for codec
                    // index 1, channel 1 the full uncropped camera frame, both from the start of
                    // mCameraBuffer; a 640x480 channel 1 frame copies 460800 bytes.
                    if (mChannelIndex == 0) {
                        int convertWidth = nativeGetCameraProcWidth(mRtpKey, mChannelIndex, 1);
                        int convertHeight = nativeGetCameraProcHeight(mRtpKey, mChannelIndex, 1);
                        int videoFrameSize;
                        byte[] videoFrame;

                        videoFrameSize = convertWidth * convertHeight * 3 / 2;
                        videoFrame = new byte[videoFrameSize];

                        mCameraBuffer.rewind();
                        mCameraBuffer.get(videoFrame, 0, videoFrameSize);
                        mEncoder.pushVideoFrame(videoFrame, videoFrameSize, convertWidth, convertHeight, true);
                    } else {
                        int convertWidth, convertHeight, videoFrameSize;
                        byte[] videoFrame;

                        convertWidth = mCameraWidth;
                        convertHeight = mCameraHeight;

                        videoFrameSize = mCameraWidth * mCameraHeight * 3 / 2;
                        videoFrame = new byte[videoFrameSize];

                        mCameraBuffer.rewind();
                        mCameraBuffer.get(videoFrame, 0, (mCameraWidth * mCameraHeight * 3 / 2));
                        mEncoder.pushVideoFrame(videoFrame, videoFrameSize, convertWidth, convertHeight, true);
                    }

                    // An encoder that reports itself dead is dropped and native takes over
                    // encoding from the next frame.
                    if (!mEncoder.isAliveEncoder()) {
                        mEncoder.stop();
                        mEncoder = null;
                        mUseHWCodec = false;
                        printLog("Change Native Encoder.");
                        nativeSetUseNativeVideoEncoder(mRtpKey, mChannelIndex, true);
                    }

                }

                // The I-frame request is cleared after one processed frame, whichever encoder is
                // in use.
                mReserveIFrame = false;
            }
        }
    }

    /**
     * Copies the frame into mCameraBuffer, reallocating it with 16 spare bytes and re-registering
     * it with native whenever it is too small, then hands the frame to native. Returns false while
     * encoding is paused or the camera size is unknown.
     */
    private boolean processPreview(byte[] data) {
        if (mPauseEnc) {
            return false;
        } else {
            if (mCameraWidth <= 0 || mCameraHeight <= 0) {
                printLog("procPreview. invalid capture size detected. [" + mCameraWidth + "x" + mCameraHeight + "]");
                return false;
            }

            int capacity = mCameraWidth * mCameraHeight * 3 / 2;

            if (mCameraBuffer == null || mCameraBuffer.capacity() < capacity) {
                mCameraBuffer = RtpManager.allocateByteBuffer(mCameraBuffer, capacity + 16);
                nativeSetCameraBuffer(mRtpKey, mChannelIndex, mCameraBuffer, mCameraBuffer.capacity());
            }

            mCameraBuffer.rewind();

            if (mSupportYV12) {
                // YV12 stores V before U; copy the planes as Y, U, V
                int dataSize = mCameraWidth * mCameraHeight;
                // For 640x480 the Y plane is 307200 bytes and each chroma plane 76800; U is read
                // from offset 384000 and V from offset 307200.
                int dataSizeQuad = dataSize / 4;
                mCameraBuffer.put(data, 0, dataSize);
                mCameraBuffer.put(data, dataSize + dataSizeQuad, dataSizeQuad);
                mCameraBuffer.put(data, dataSize, dataSizeQuad);
            } else {
                // NV21 frames are copied as delivered.
                mCameraBuffer.put(data);
            }

            // bufferOnly is true only for channel 1 with a hardware encoder.
            boolean result = nativeSetCameraData(mRtpKey, mChannelIndex, data.length, mCameraWidth, mCameraHeight, mReserveIFrame, mSupportYV12, (mChannelIndex == 1 && mUseHWCodec));

            return result;
        }
    }

    private long access = 0;
    private int frame = 0;

    /**
     * Counts calls within one-second windows, restarting the count when a second has passed since
     * the last reset.
     */
    private void checkFrameRate() {
        if (System.currentTimeMillis() - access >= 1000) {
            access = System.currentTimeMillis();
            frame = 0;
        }

        frame++;
    }

    /**
     * Set when an autofocus pass completes; while it is false no new pass is started.
     */
    private boolean mAutoFocus = false;

    private final Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            printLog("onAutoFocus. success:" + success);
            mAutoFocus = true;
        }
    };

    /**
     * If autofocus has completed and any axis moved by more than 0.5 since the previous reading,
     * another pass is started; mAutoFocus stays false until that pass calls back, so passes cannot
     * overlap. The first reading is compared against zero.
     */
    private SensorEventListener mSensorEventListener = new SensorEventListener() {
        private float mLastX = 0, mLastY = 0, mLastZ = 0;

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];

            float dX = Math.abs(mLastX - x);
            float dY = Math.abs(mLastY - y);
            float dZ = Math.abs(mLastZ - z);

            if (mAutoFocus && (dX > 0.5 || dY > 0.5 || dZ > 0.5)) {
                mAutoFocus = false;
                mCamera.autoFocus(mAutoFocusCallback);
            }

            mLastX = x;
            mLastY = y;
            mLastZ = z;
        }
    };

    private void printLog(String msg) {
        RtpDbgMsg.printDbgMsg(65536, "CameraDeviceGL. " + msg);
    }

    public void setPreviewRenderCallback(PreviewRenderCallback callback) {
        mPreviewRenderCallback = callback;
    }

    /**
     * Must run on a thread with a current GL context. Creates one texture name, binds it to the
     * target and sets linear filtering with edge clamping; startCamera uses it for the external
     * texture behind the SurfaceTexture.
     */
    private static int generateTexture(int target) {
        int texture;
        int[] textures = new int[1];

        GLES20.glGenTextures(1, textures, 0);

        texture = textures[0];
        GLES20.glBindTexture(target, texture);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        return texture;
    }

    /**
     * Only a media server death triggers recovery, by stopping and re-posting a start; other
     * errors are only logged.
     */
    private Camera.ErrorCallback mErrorCallback = new Camera.ErrorCallback() {
        @Override
        public void onError(int error, Camera camera) {
            printLog("Camera Error:" + error);
            if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
                restartCamera();
            }
        }
    };

    public void setCameraErrorCallback(CameraErrorCallback cb) {
        mCameraErrorCallback = cb;
    }

    public void setKeepPreviewSizeRatio(boolean keepPreviewSizeRatio) {
        mKeepPreviewSizeRatio = keepPreviewSizeRatio;
    }

    /**
     * Only records the choice; the hardware encoder itself is built on the next frame.
     */
    public void startEncoder(boolean useHWCodec) {
        mUseHWCodec = useHWCodec;
    }

    /**
     * A null param is replaced by defaults, and a missing capture size hides the preview for this
     * run. The SurfaceTexture is created once here, before the start is posted, because
     * _startCamera binds the camera to it.
     */
    public void startCamera(RtpStartPreviewParam param) {
        mPreviewParam = param;

        if (mPreviewParam == null) {
            mPreviewParam = new RtpStartPreviewParam();
        }

        if (mPreviewParam.mCaptureWidth <= 0 || mPreviewParam.mCaptureHeight <= 0) {
            hidePreview();
            mPreviewUse = true;
        } else {
            mPreviewUse = false;
        }

        if (mSurfaceTexture == null) {
            int texture = generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            mSurfaceTexture = new SurfaceTexture(texture);
        }

        Message msg = new Message();
        msg.what = HANDLER_START_CAMERA;
        mHandler.sendMessage(msg);
    }

    /**
     * Stops synchronously, then posts a start, so the camera reopens with the current
     * mPreviewParam while the existing texture, buffers and view are kept.
     */
    public void restartCamera() {
        printLog("restartCamera. mCamera:" + mCamera);
        _stopCamera();

        Message msg = new Message();
        msg.what = HANDLER_START_CAMERA;
        mHandler.sendMessage(msg);
    }

    /**
     * Requested encoder sizes up to 640x512 select a 640x480 capture and larger ones 1280x720,
     * restarting the camera only when the current cropped size differs. For example, 320x240 with
     * a 1280x720 capture restarts at 640x480.
     */
    public void changePreviewEncInfo(int encWidth, int encHeight, int encFramerate, int encBitrate, int iFrameInterval) {
        printLog("current capture_size[" + mCaptureWidth + "x" + mCaptureHeight + "], req_enc_size[" + encWidth + "x" + encHeight + "]");
        if (encWidth <= 640 && encHeight <= 512) {
            if (640 != mCaptureWidth || 480 != mCaptureHeight) {
                mPreviewParam.mCaptureWidth = 640;
                mPreviewParam.mCaptureHeight = 480;
                printLog("change capture_size[" + mPreviewParam.mCaptureWidth + "x" + mPreviewParam.mCaptureHeight + "]");
                restartCamera();
            }
        } else {
            if (1280 != mCaptureWidth || 720 != mCaptureHeight) {
                mPreviewParam.mCaptureWidth = 1280;
                mPreviewParam.mCaptureHeight = 720;
                printLog("change capture_size[" + mPreviewParam.mCaptureWidth + "x" + mPreviewParam.mCaptureHeight + "]");
                restartCamera();
            }
        }

        // The new encoder parameters are stored before the posted start runs, so the restarted
        // camera and any encoder rebuilt on the next frame use them.
        mPreviewParam.mPreviewEncoderParam.mEncWidth = encWidth;
        mPreviewParam.mPreviewEncoderParam.mEncHeight = encHeight;
        mPreviewParam.mPreviewEncoderParam.mEncFramerate = encFramerate;
        mPreviewParam.mPreviewEncoderParam.mEncBitrate = encBitrate;

        nativeChangeEncInfo(mRtpKey, mChannelIndex, encWidth, encHeight, encBitrate, encFramerate);
        // After a restart _stopCamera has already cleared mEncoder, so only native receives the
        // change here.
        if (mEncoder != null) {
            mEncoder.changeEncInfo(encWidth, encHeight, encFramerate, encBitrate, iFrameInterval);
        }
    }

    /**
     * Read as the default encoder frame rate when a hardware encoder is next built.
     */
    public void changeCaptureFramerate(int framerate) {
        mPreviewParam.mFrameRate = framerate;
    }

    /**
     * Needs startCamera to have set mPreviewParam; the requested mirror applies only to the front
     * camera.
     */
    public void setPreviewMirror(boolean mirror) {
        if (mPreviewParam.mFrontCameraUse) {
            nativeSetPreviewMirror(mRtpKey, mChannelIndex, mirror);
        } else {
            nativeSetPreviewMirror(mRtpKey, mChannelIndex, false);
        }
    }

    /**
     * Posted, so it runs after any pending start or view creation.
     */
    public void changePreviewParent(RelativeLayout previewParent) {
        printLog("changePreviewParent.");
        Message msg = new Message();
        msg.what = HANDLER_CHANGE_PREVIEW_PARENT;
        msg.obj = previewParent;
        mHandler.sendMessage(msg);
    }

    /**
     * Chooses a preview size for the request. A null camera makes it briefly open one just to read
     * the supported sizes. Both search branches go from the smallest size to the largest: a
     * non-positive width returns the smallest, otherwise an exact match wins, then the first size
     * at least as large in both dimensions with an aspect ratio within 0.2, then a fallback.
     */
    public Camera.Size getCameraSize(Camera camera, int captureWidth, int captureHeight) {
        int requestOrientation = 0;
        Camera tempCamera = null;
        List<Camera.Size> cameraSize = null;

        if (camera == null) {
            synchronized (mCameraLock) {
                // With the front camera in use or no parameters, the back camera is tried first;
                // otherwise the front camera is opened directly, and it is also the fallback.
                if (mPreviewParam == null || mPreviewParam.mFrontCameraUse) {
                    try {
                        tempCamera = Camera.open(T_CAMERA_FACING_BACK);
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    tempCamera = null;
                }

                if (tempCamera == null) {
                    try {
                        tempCamera = Camera.open(T_CAMERA_FACING_FRONT);
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                        if (tempCamera != null) {
                            tempCamera.release();
                            tempCamera = null;
                        }
                    }
                }

                if (tempCamera == null) {
                    RtpDbgMsg.printDbgErrMsg(65536, "ERROR. _getCameraSize. Cannot open the camera.");
                    return null;
                }

                camera = tempCamera;
            }
        }

        cameraSize = camera.getParameters().getSupportedPreviewSizes();

        // The temporary camera is released as soon as its size list has been read.
        if (tempCamera != null) {
            tempCamera.release();
            tempCamera = null;
        }

        printLog("getPreviewSize");
        printLog("    Supported preview size count:" + cameraSize.size() + ", capture width:" + captureWidth + ", height:" + captureHeight);

        for (int i = cameraSize.size() - 1; i >= 0; i--) {
            Camera.Size s = cameraSize.get(i);
            printLog("    [" + i + "] width:" + s.width + ", height:" + s.height);
        }

        // The orientation derived here is only logged; selection below does not use it.
        if (captureWidth > 0 && captureHeight > 0) {
            if (captureWidth > captureHeight) {
                printLog("Requested captureWidth:" + captureWidth + ", captureHeight:" + captureHeight + ", orientation:horizontal.");
                requestOrientation = 1;
            } else {
                printLog("Requested captureWidth:" + captureWidth + ", captureHeight:" + captureHeight + ", orientation:vertical.");
                requestOrientation = 2;
            }
        }

        if (requestOrientation == 0) {
            printLog("Requested captureWidth:" + captureWidth + ", captureHeight:" + captureHeight + ", orientation is zero.");
        }

        float captureRatio = captureWidth / (float) captureHeight;
        Camera.Size minCameraSize = cameraSize.get(0);
        Camera.Size maxCameraSize = cameraSize.get(cameraSize.size() - 1);
        int width, height;

        // The list order is inferred from its first and last widths, and each branch walks it from
        // the smallest size upward.
        if (minCameraSize.width < maxCameraSize.width) { // sizes listed in ascending order
            for (int i = 0; i < cameraSize.size(); i++) {
                Camera.Size s = cameraSize.get(i);

                if (captureWidth <= 0) {
                    return s;
                } else if (s.width == captureWidth && s.height == captureHeight) {
                    return s;
                }
            }

            // Request 800x450 (ratio 1.778) with sizes 640x480, 960x540, 1280x720: 640 is too
            // narrow, and 960x540 has ratio 1.778, so it is returned.
            for (int i = 0; i < cameraSize.size(); i++) {
                Camera.Size s = cameraSize.get(i);

                // Fallback: the largest size whose width equals the requested height, otherwise
                // the largest listed size.
                if (s.width == captureHeight) {
                    maxCameraSize = s;
                }

                width = s.width;
                height = s.height;

                if (width >= captureWidth && height >= captureHeight && (Math.abs(captureRatio - (float) width / height) < 0.2)) {
                    return s;
                }
            }
        } else { // sizes listed in descending order
            for (int i = cameraSize.size() - 1; i >= 0; i--) {
                Camera.Size s = cameraSize.get(i);

                if (captureWidth <= 0) {
                    return s;
                } else if (s.width == captureWidth && s.height == captureHeight) {
                    return s;
                }
            }

            for (int i = cameraSize.size() - 1; i >= 0; i--) {
                Camera.Size s = cameraSize.get(i);

                // Same fallback as the ascending branch; minCameraSize starts as the largest size
                // here and ends as the largest one whose width equals the requested height.
                if (s.width == captureHeight) {
                    minCameraSize = s;
                }

                width = s.width;
                height = s.height;

                if (width >= captureWidth && height >= captureHeight && (Math.abs(captureRatio - (float) width / height) < 0.2)) {
                    return s;
                }
            }

            maxCameraSize = minCameraSize;
        }

        printLog("Not found proper capture size. return width:" + maxCameraSize.width + ", height:" + maxCameraSize.height);
        return maxCameraSize;
    }

    /**
     * Rotation and mirroring of sent video and preview are applied by native; these methods only
     * forward the values.
     */
    public void setSendVideoRotateDegree(int degree) {
        nativeSetSendVideoRotateDegree(mRtpKey, mChannelIndex, degree);
    }

    public void setPreviewRotateDegree(int degree) {
        nativeSetPreviewRotateDegree(mRtpKey, mChannelIndex, degree);
    }

    public void setSendVideoMirror(boolean mirror) {
        nativeSetSendVideoMirror(mRtpKey, mChannelIndex, mirror);
    }

    /**
     * Affects only attachments made afterwards, since z-order is applied when the view is added to
     * a parent.
     */
    public void setPreviewOnTop() {
        mPreviewOnTop = true;
    }

    /**
     * No effect before startCamera or when nothing changes; otherwise the camera restarts with the
     * other facing.
     */
    public void setFrontCamUse(boolean frontCamUse) {
        if (mPreviewParam == null || mPreviewParam.mFrontCameraUse == frontCamUse)
            return;
        mPreviewParam.mFrontCameraUse = frontCamUse;
        restartCamera();
    }

    public RenderDeviceGL getPreviewRender() {
        return mPreviewDeviceGL;
    }

    /**
     * Both post to the handler; the add path re-applies z-order before attaching.
     */
    public void addPreviewFromView() {
        printLog("VideoControl. addPreviewFromView");
        mHandler.sendEmptyMessage(HANDLER_ADD_PREVIEW_FROM_VIEW);
    }

    public void removePreviewFromView() {
        printLog("VideoControl. removePreviewFromView");
        mHandler.sendEmptyMessage(HANDLER_REMOVE_PREVIEW_FROM_VIEW);
    }

    /**
     * Needs an open camera; torch mode keeps the flash lit continuously.
     */
    public void setFlash(boolean on) {
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }

    public int getChannelIndex() {
        return mChannelIndex;
    }

    // JNI function
    native void nativeSetPreviewBuffer(int rtpKey, int channelIndex, ByteBuffer buffer, int size);

    /**
     * Called from processPreview each time mCameraBuffer is reallocated.
     */
    native void nativeSetCameraBuffer(int rtpKey, int channelIndex, ByteBuffer buffer, int size);

    native void nativeSetCameraCaptureSize(int rtpKey, int channelIndex, int width, int height);

    native void nativeSetFrontCamUse(int rtpKey, int channelIndex, boolean frontCamUse);

    native void nativeChangeEncInfo(int rtpKey, int channelIndex, int encWidth, int encHeight, int encBitrate, int encFramerate);

    /**
     * Queried with codec index 1 by the channel 0 hardware encoder path to size the frame copied
     * out of mCameraBuffer.
     */
    native int nativeGetCameraProcWidth(int rtpKey, int channelIndex, int codecIndex);

    native int nativeGetCameraProcHeight(int rtpKey, int channelIndex, int codecIndex);

    /**
     * Called once per frame with the raw frame length, the uncropped camera size, the pending
     * key-frame flag and the YV12 flag; the result decides whether the frame is encoded.
     */
    native boolean nativeSetCameraData(int rtpKey, int channelIndex, int length, int width, int height, boolean sendIFrame, boolean yv12, boolean bufferOnly);

    native void nativeHidePreview(int rtpKey, int channelIndex, boolean hide);

    native void nativeSetPreviewMirror(int rtpKey, int channelIndex, boolean mirror);

    native void nativeSetSendVideoRotateDegree(int rtpKey, int channelIndex, int degree);

    native void nativeSetPreviewRotateDegree(int rtpKey, int channelIndex, int degree);

    native void nativeSetSendVideoMirror(int rtpKey, int channelIndex, boolean mirror);

    native void nativeSetUseNativeVideoEncoder(int rtpKey, int channelIndex, boolean useNativeVideoEncoder);

    /**
     * Called while encoding is paused and on reparenting, with mBgColor.
     */
    native void nativeClearPreviewBuffer(int rtpKey, int channelIndex, int bgColor);
    // JNI function END
}
