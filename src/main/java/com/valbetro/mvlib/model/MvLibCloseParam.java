package com.valbetro.mvlib.model;

/**
 * 화상회의 서비스 종료 시 필요한 파라미터 정보를 가진다.
 *
 * <p/>
 * android.content.Context, {@link MvLibCloseParam}
 */
public class MvLibCloseParam extends MvLibParam {

    ////////////////////////////////////////////////////////////////////////
    //
    // Field declaration.
    //
    ////////////////////////////////////////////////////////////////////////

    /**
     * 서비스 종료 시 회의 코드
     */
    public String mConfCode = "";

}
