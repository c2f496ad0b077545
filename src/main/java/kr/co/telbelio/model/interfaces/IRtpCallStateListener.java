package kr.co.telbelio.model.interfaces;

import java.util.ArrayList;

/**
 * Receives the state of the running call: its audio and video streams and the application.
 */
public interface IRtpCallStateListener {
	/**
	 * Audio, video and application states come in three separate lists.
	 */
	void onRecvCallState(ArrayList<CallAudioStatus> audioInfos, ArrayList<CallVideoStatus> videoInfos, ArrayList<CallAppStatus> appInfos);
}
