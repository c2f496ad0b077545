package com.valbetro.mvm.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * 로그인 브래딩 응답 Model
 * </pre>
 */
public class LoginBrandingResponse {

    /**
     * success true / false
     */
    @SerializedName("success")
    public boolean success;

    /**
     * 회사 코드
     */
    @SerializedName("companyId")
    public String resourceId;

    /**
     * 로그인 로고 URL
     */
    @SerializedName("loginLogoImgUrl")
    public String logoPath;

    /**
     *  로그인 로고 File Id
     */
    @SerializedName("loginLogoImgFileId")
    public String logoFileName;

    /**
     * 배경 이미지 URL
     */
    @SerializedName("backgroundImgUrl")
    public String bgPath;

    /**
     * 배경이미지 File Id
     */
    @SerializedName("backgroundImgFileId")
    public String bgFileName;

    /**
     * 에러 시에 사용
     */
    @SerializedName("errorCode")
    public String errorCode;

    /**
     * 에러 시에 사용
     */
    @SerializedName("errorMessage")
    public String message;

}
