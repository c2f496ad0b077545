package com.valbetro.mvlib.model;

/**
 * 사용자의 권한 정보를 가진다.
 */
public class MvLibAuthInfo {



    /* 권한의 종류 */
    public static final int AUTH_ROLE = 0;
    /**
     * Kind codes are plain ints, not an enum, so a caller can pass any int. The sequence is 0, 1,
     * 3, 4, 5.
     */
    public static final int AUTH_USER_TYPE = 1;
    public static final int AUTH_SET = 3;
    public static final int AUTH_REQUEST = 4;
    public static final int AUTH_REFUSE = 5;

    /**
     * 사용자의 호스트 권한 여부
     */
    public boolean mAuthHost = false;

    /**
     * 사용자의 사회자 권한 부여 권한 여부
     */
    public boolean mAuthGrant = false;

    /**
     * 사용자의 회의 제어 권한 여부
     */
    public boolean mAuthControl = false;

    /**
     * 사용자의 회의 초대 권한 여부
     */
    public boolean mAuthInvite = false;

    /**
     * 사용자의 회의 퇴실 권한 여부
     */
    public boolean mAuthOut = false;

    /**
     * 사용자의 회의 종료 권한 여부
     */
    public boolean mAuthClose = false;

    /**
     * 사용자의 미니컨퍼런스 권한 여부
     */
    public boolean mAuthMode = false;

    /**
     * 사용자의 마이크 내기 / 웹 공유 권한 여부
     */
    public boolean mAuthShare = false;

    /**
     * 사용자의 자료 필기 권한(기본자료) 여부
     */
    public boolean mAuthDraw = false;

    /**
     * 사용자의 필기 전체 지우기 권한 여부
     */
    public boolean mAuthEraseAll = false;

    /**
     * 사용자의 오디오 제어 권한(음소거/켜기) 여부
     */
    public boolean mAuthAudio = false;

    /**
     * 사용자의 대화 권한 여부
     */
    public boolean mAuthChat = false;

    /**
     * 사용자의 쪽지 권한 여부
     */
    public boolean mAuthMessage = false;

    /**
     * 사용자의 녹화 권한 여부
     */
    public boolean mAuthRecord = false;

    /**
     * 사용자의 자료 저장 권한 여부
     */
    public boolean mAuthSave = false;

    /**
     * 사용자의 보조 채널 권한 여부
     */
    public boolean mAuthChannel = false;

    /**
     * 사용자의 레이아웃 권한 여부
     */
    public boolean mAuthLayout = false;

    /**
     * 사용자의 플로팅 비디오창 권한 여부
     */
    public boolean mAuthVideoFloat = false;

    /**
     * 사용자의 단독화면 비디오창 권한 여부
     */
    public boolean mAuthOneVideo = false;

    /**
     * 사용자의 좌측창 제어 권한 여부
     */
    public boolean mAuthLeftWindow = false;

    /**
     * 공유된 파일에 대한 제어 권한 여부
     */
    public boolean mAuthFile = false;

    /**
     * 사용자의 점수 제어 권한 여부
     */
    public boolean mAuthScore = false;

    /**
     * 사용자의 타임바 제어 권한 여부
     */
    public boolean mAuthEndAlarm = false;

    /**
     * 사용자의 데스크톱 제어 권한 여부
     */
    public boolean mAuthDesktopControl = false;

    /**
     * Starts at 65535 (0xFFFF, the largest unsigned 16-bit value) rather than 0, so an object
     * whose index was never filled can be told apart from user index 0. All flags above likewise
     * start false, so nothing is granted by default.
     */
    public int mUserIndex = 65535;


}
