/*
 * Plain data holder for an extended message: command number, three flags starting false, text and
 * byte payloads, receive type, sender index and cast type.
 */
package com.valbetro.mvlib.model;

/**
 * 확장 메시지에 대한 정보를 가진다.
 *
 <p/>
 android.content.Context, {@link MvLibExtendMsg}
 */
public class MvLibExtendMsg {

    ////////////////////////////////////////////////////////////////////////
    //
    // Field declaration.
    //
    ////////////////////////////////////////////////////////////////////////

    public int mExtCMD;
    public boolean mExcept = false;
    public boolean mSave = false;
    public boolean mString = false;
    public String mStrData;
    public byte[] mBinData;
    public int mRecvType;
    public int mSendUserIndex;

    public static final int E_CAST_TYPE_USER_INDEX = 0;
    public static final int E_CAST_TYPE_CLIENT_TYPE = 1;
    public static final int E_CAST_TYPE_USER_TYPE = 2;

    /**
     * Starts as E_CAST_TYPE_USER_INDEX (0), the first of the three cast-type constants above,
     * until a caller sets it.
     */
    public int mCastType = E_CAST_TYPE_USER_INDEX;
}
