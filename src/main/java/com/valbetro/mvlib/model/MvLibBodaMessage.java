package com.valbetro.mvlib.model;

/**
 * boda모듈로 부터 받은 메시지 정보.<br>
 * <p/>
 * 수신한 스트링 메시지와 알람 메시지 전용.
 */
public class MvLibBodaMessage {

    /**
     * Index of the user who sent the message, in the same index space as MvLibAuthInfo.mUserIndex.
     */
    public int mSenderUserIndex;


    /**
     * Distinguishes string messages from alarm messages, the two kinds this class carries.
     */
    public int mMsgType;


    public int mLangType;

}
