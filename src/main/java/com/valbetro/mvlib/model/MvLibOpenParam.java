package com.valbetro.mvlib.model;

/**
 * 화상회의 서비스 시작 시 필요한 파라미터 정보를 가진다.
 *
 * <p/>
 * android.content.Context, {@link MvLibOpenParam}
 */
public class MvLibOpenParam extends MvLibParam {

    ////////////////////////////////////////////////////////////////////////
    //
    // Field declaration.
    //
    ////////////////////////////////////////////////////////////////////////

    /**
     * 회의 제목
     */
    public String mTitle = "";

    /**
     * 본회의 참석 여부(false : 회의방 생성, true : 생성된 회의방에 접속)
     */
    public boolean mIsJoin = false;

    /**
     * 템플릿 번호(미니컨퍼런스)
     */
    public int mTemplateNumber = 0;

    /**
     * 회의방 생성 시 중복회의방 생성 관련(false : 생성, true : 생성 안함)
     */
    public boolean mBanDup = false;

}
