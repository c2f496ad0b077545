package kr.co.telbelio.model.interfaces;

/**
 * Tells when the first audio and video packets of an RTP channel arrive.
 */
public interface IRtpFirstDataRecvListener {
	void onRecvFirstRtpAudio(int rtpChannel, int channel);
	/**
	 * The video call carries the picture width and height instead of a second channel.
	 */
	void onRecvFirstRtpVideo(int rtpChannel, int width, int height);
}
