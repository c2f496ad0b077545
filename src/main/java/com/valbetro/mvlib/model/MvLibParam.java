package com.valbetro.mvlib.model;

import android.graphics.Color;
import android.widget.RelativeLayout;

/**
 * 화상회의 서비스 시작 시 필요한 파라미터 정보를 가진다.
 *
 * <p/>
 * android.content.Context, {@link MvLibParam}
 */
public class MvLibParam {

    /**
     * Forces the closing path to go through the banish command.
     */
    public boolean mForceBanish = false;      // Closing 과정에서 Banish 명령 강제 in 에서 클로징 한다.
    /**
     * Marks this connection as a reconnect rather than a first connect.
     */
    public boolean mIsReconnect = false;

    /**
     * 회의실 고유번호
     */
    public String mConfCode = "";

    /**
     * 단말타입
     */
    public int mUserType = 1;

    /**
     * 사용자 ID
     */
    public String mUserID;

    /**
     * 사용자 이름
     */
    public String mUserName;

    /**
     * CPS 서버 접속 주소(번호)
     */
    public int mCpsIndex = 0;

    /**
     * 사용자 암호
     */
    public String mPasswd;
    /**
     * Numeric credentials and grouping are left at 0 unless the caller sets them.
     */
    public int mAuthenticode;
    /**
     * Department number, 0 by default.
     */
    public int mDepartNo;
    /**
     * Group code, 0 by default.
     */
    public int mGroupCode;
    /**
     * Language type is a string here, while MvLibBodaMessage keeps mLangType as an int.
     */
    public String mLangType = "";

    // 화상 채팅
    public int mCaptureWidth;
    /**
     * The capture and encode sizes are separate, so the frames sent can differ in size from the
     * camera frames. Unset values are 0.
     */
    public int mCaptureHeight;
    /**
     * Encode width, 0 unless set.
     */
    public int mEncWidth;
    /**
     * Encode height, 0 unless set.
     */
    public int mEncHeight;
    /**
     * Bitrate, 0 unless set.
     */
    public int mBitrate;
    /**
     * Frame rate, 0 unless set.
     */
    public int mFrameRate;

    /**
     * Defaults use the front camera with a mirrored, non-full-screen preview.
     */
    public boolean mFrontCamUse = true;
    /**
     * Preview is mirrored by default.
     */
    public boolean mPreviewMirror = true;
    /**
     * The preview, peer and media views all start non-full-screen.
     */
    public boolean mPreviewFullScreen = false;
    /**
     * Peer view is not full screen by default.
     */
    public boolean mPeerViewFullScreen = false;
    /**
     * Media view is not full screen by default.
     */
    public boolean mMediaViewFullScreen = false;

    // Video Mixer
    /**
     * 비디오 믹서 정보
     */
    public MvLibParam.VideoMixerParam mVideoMixerParam = new MvLibParam.VideoMixerParam();

    // Audio
    public boolean mUseEchoCancel = false;
    /**
     * Audio and video behaviour flags default to off, except mUseVoiceCallMode, which defaults to
     * on.
     */
    public boolean mDisableWhiteNoise = false;
    /**
     * Encode video size is not fixed by default.
     */
    public boolean mFixEncVideoSize = false;
    /**
     * Voice call mode is the one audio flag that defaults to on.
     */
    public boolean mUseVoiceCallMode = true;
    /**
     * Native audio is off by default.
     */
    public boolean mUseNativeAudio = false;

    /**
     * Mic and speaker start unpaused by default.
     */
    public boolean mPauseStartMic = false;
    /**
     * Speaker starts unpaused by default.
     */
    public boolean mPauseStartSpk = false;
    /**
     * RTP is used unless this is set to true.
     */
    public boolean mNoRtp = false;

    /**
     * Video and audio mixing both default to off.
     */
    public boolean mUseVideoMixing = false;
    /**
     * Audio mixing is off by default.
     */
    public boolean mUseAudioMixing = false;

    /**
     * The second IP is not used by default.
     */
    public boolean mUseSecondIP = false;

    /**
     * Host containers for the local, peer and media views. They are null unless the caller
     * supplies them.
     */
    public RelativeLayout mLocalViewParent;
    /**
     * Container for the peer view, null unless supplied.
     */
    public RelativeLayout mPeerViewParent;
    /**
     * Container for the media view, null unless supplied.
     */
    public RelativeLayout mMediaViewParent;

    /**
     * Options string, empty rather than null by default.
     */
    public String mOptions = "";

    /**
     * This is a non-static inner class, so an instance needs an enclosing MvLibParam, as the field
     * initializer above provides.
     */
    public class VideoMixerParam {
        /**
         * Defaults to 15 frames per second.
         */
        public int mFrameRate = 15;                            // 초당 프래임 수
        /**
         * Defaults to a black background.
         */
        public int mBgColor = Color.BLACK;                    // 화면 배경색
        /**
         * Image paths are null unless set.
         */
        public String mBgFilePath;                            // 화면 배경 이미지 파일 절대 경로

        /**
         * Background image path for while the camera is recording on the app screen.
         */
        public String mAppBgCamFilePath;                    // APP 화면에 카메라가 녹화 중일 때 배경 이미지 파일 절대 경로.
        /**
         * Background image path for when there is no camera permission.
         */
        public String mNoCamFilePath;                        // 카메라 사용 권한이 없을 때 배경 이미지 파일 절대 경로.
        /**
         * Background image path for when the camera has been stopped.
         */
        public String mStopCampFilePath;                    // 카메라를 사용하다 중지 시켰을 때 배경 이미지 파일 절대 경로.

        /**
         * False (the default) keeps the lower-left mode available, and true disables it.
         */
        public boolean mDisableLeftVideoMode = false;    // 사용불가:true, 사용가능:false: (좌측하단 노출 모드)
    }


}
