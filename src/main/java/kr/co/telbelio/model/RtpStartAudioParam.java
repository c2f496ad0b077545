package kr.co.telbelio.model;

/**
 * Settings of one RTP audio channel, handed to the engine by RtpManager.startRtpAudio.
 * In external mode the packets go through the external IDs instead of the ports and peer address.
 */
public class RtpStartAudioParam {
	/**
	 * Plain fields with no checks or defaults: an unset int stays 0, a flag false and mPeerAddress
	 * null.
	 */
	public int mCodecType;
	public int mPayloadIndex;
	public int mSampleRate;
	public int mPTime;
	public int mFrameCount;
	public int mKeepAliveTime;
	public boolean mHolePunchingUse;
	public int mLocalRtpPort;
	public int mLocalRtcpPort;
	public int mPeerRtpPort;
	public int mPeerRtcpPort;
	public String mPeerAddress;
	public boolean mUsePacketReordering;
	public boolean mExternalMode;
	public int mExternalRtp;
	public int mExternalRtcp;
	public int mSendSSRC;
	public boolean mDisableWhiteNoise;
}
