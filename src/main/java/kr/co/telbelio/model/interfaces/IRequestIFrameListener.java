package kr.co.telbelio.model.interfaces;

/**
 * Called when a video channel needs a new I-frame from the sender.
 */
public interface IRequestIFrameListener {
	/**
	 * channel is the video channel that asked for the I-frame.
	 */
	void onRequestedIFrame(int channel);
}
