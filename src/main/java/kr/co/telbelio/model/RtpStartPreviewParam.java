package kr.co.telbelio.model;

import android.widget.RelativeLayout;

/**
 * Camera preview settings for RtpManager.startPreview and CameraDeviceGL. A capture size of 0 or
 * less starts the camera with its preview hidden.
 */
public class RtpStartPreviewParam {
	public RelativeLayout mParent;
	public int mFrameRate;
	public boolean mFrontCameraUse;
	public int mCaptureWidth;
	public int mCaptureHeight;
	public boolean mPreviewFullScreen;
	public boolean mPreviewMirror;
	/**
	 * Created with the param, so it is not null unless replaced. Its zero values are filled in
	 * from the camera.
	 */
	public PreviewEncoderParam mPreviewEncoderParam = new PreviewEncoderParam();

	/**
	 * Encoder settings of the preview. Values of 0 or less are filled in from the camera when it
	 * starts.
	 */
	public static class PreviewEncoderParam {
		public int mEncWidth;
		public int mEncHeight;
		public int mEncFramerate;
		public int mEncBitrate;
	}
}
