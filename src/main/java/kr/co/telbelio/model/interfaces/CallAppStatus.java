package kr.co.telbelio.model.interfaces;

/**
 * State of the application in a call, created by the RTP engine and handed on through
 * IRtpCallStateListener.
 */
public class CallAppStatus {
}
