package kr.co.telbelio.model;

import android.widget.RelativeLayout;

/**
 * Settings of one RTP video channel, handed to the engine by RtpManager.startRtpVideo. mParent is
 * the layout the channel's renderer is placed in.
 */
public class RtpStartVideoParam {
	/**
	 * Plain fields with no defaults: unset ints are 0, flags false, and mParent,
	 * mSpropParameterSets and mPeerAddress null.
	 */
	public RelativeLayout mParent;
	public boolean mRendererFullScreen;
	public boolean mPauseEnc;
	public boolean mPauseDec;
	public int mCodecType;
	public int mPayloadIndex;
	public int mClockRate;
	public int mPacketizationMode;
	public int mH264PacketType;
	public String mSpropParameterSets;
	public boolean mSearchKeyFrameInPacketLoss;
	public int mKeepAliveTimeout;
	public boolean mHolePunching;
	public int mGopPeriod;
	public int mBitrate;
	public boolean mEncInputSize;
	public int mLocalRtpPort;
	public int mLocalRtcpPort;
	public int mPeerRtpPort;
	public int mPeerRtcpPort;
	public String mPeerAddress;
	public boolean mUsePacketReordering;
	public boolean mExternalMode;
	public int mExternalRtp;
	public int mExternalRtcp;
}
