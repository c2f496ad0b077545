package kr.co.telbelio.model.interfaces;

/**
 * Errors of the audio and camera devices RtpManager runs.
 */
public interface IRtpDeviceErrorListener {
	/**
	 * Audio and camera failures come through separate methods, each with its code.
	 */
	void onAudioDeviceError(int errCode);
	void onCameraDeviceError(int errCode);
}
