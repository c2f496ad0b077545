package kr.co.telbelio.model.interfaces;

/**
 * State of one audio stream in a call, created by the RTP engine and handed on through
 * IRtpCallStateListener.
 */
public class CallAudioStatus {
}
