package com.valbetro.mvlib.model;

/**
 * 화상회의 접속 시 필요한 파라미터 정보를 가진다.
 *
 * <p/>
 * android.content.Context, {@link MvLibJoinParam}
 */
public class MvLibJoinParam extends MvLibParam {

    ////////////////////////////////////////////////////////////////////////
    //
    // Field declaration.
    //
    ////////////////////////////////////////////////////////////////////////

    /**
     * 접속 시 확장 메시지
     */
    public String mExtraMsg = "";

    /**
     * 접속 시 비밀번호
     */
    public String mRoomPwd = "";

}
