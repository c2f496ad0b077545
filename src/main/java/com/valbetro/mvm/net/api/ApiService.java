/*
 * Declares the Retrofit endpoints the app calls. Every method takes its full target address
 * through @Url, so the caller supplies the address on each call and the Retrofit base URL is
 * overridden. Each method returns an unexecuted Call that the caller runs synchronously or
 * enqueues. GET methods send their input as query parameters, and POST methods send either a
 * request body object through the configured converter or a multipart form. The five multipart
 * upload methods share one shape: one file part plus a map of named text parts.
 */
package com.valbetro.mvm.net.api;

import com.valbetro.mvm.activity.R2.vo.dto.ResNoteQuestionInfoDTO;
import com.valbetro.mvm.model.login.LoginBrandingResponse;
import com.valbetro.mvm.model.login.LoginTokenResponse;
import com.valbetro.mvm.model.login.ServiceLoginResponse;
import com.valbetro.mvm.net.model.CompanyAppInfo;
import com.valbetro.mvm.net.model.CompanyUrlInfo;
import com.valbetro.mvm.net.model.LauncherResponse;
import com.valbetro.mvm.net.model.LoginRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * The response stays a raw JsonObject, so callers read its fields by name. Retrofit leaves out
     * a query parameter whose value is null.
     */
    @GET
    Call<com.google.gson.JsonObject> verifyHash(
            @Url String url,
            @Query("osTypeCd") Integer osType,
            @Query("packageNm") String packageName
    );

    @GET
    Call<LauncherResponse> getAppLauncherMode(@Url String url);

    /**
     * Each map entry becomes one query parameter, with the value sent as its string form. Retrofit
     * rejects the call if a key or value is null.
     */
    @GET
    Call<ResNoteQuestionInfoDTO> fetchRoomList(@Url String url, @QueryMap HashMap<String, Object> params);

    /**
     * Call<Object> leaves the response shape to the converter, so callers must inspect or cast the
     * result themselves.
     */
    @Multipart
    @POST
    Call<Object> uploadMultipart(@Url String url, @Part MultipartBody.Part file, @PartMap HashMap<String, RequestBody> params);

    @POST
    Call<ServiceLoginResponse> getCompanyInfo(@Url String url, @Body CompanyUrlInfo urlInfo);

    /**
     * The lang argument is sent as the Accept-Language header. Retrofit skips the header when lang
     * is null.
     */
    @POST
    Call<LoginBrandingResponse> getCompanySkin(@Url String url, @Header("Accept-Language") String lang, @Body CompanyAppInfo appInfo);

    /**
     * Every map entry is added as a request header next to the JSON login body. Retrofit rejects a
     * null key or value.
     */
    @POST
    Call<LoginTokenResponse> loginToken(@Url String url, @HeaderMap Map<String, String> headers, @Body LoginRequest loginRequest);


    @Multipart
    @POST
    Call<Object> uploadDocument(@Url String url, @Part MultipartBody.Part file, @PartMap HashMap<String, RequestBody> params);

    /**
     * 공용 업로드 API
     *
     * @param url    업로드 대상 URL
     * @param file   업로드할 파일
     * @param params 업로드 파라미터
     * @return 업로드 응답
     */
    @Multipart
    @POST
    Call<Object> uploadFormPart(@Url String url, @Part MultipartBody.Part file, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<Object> uploadFormData(@Url String url, @Part MultipartBody.Part file, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<Object> uploadAttachment(@Url String url, @Part MultipartBody.Part file, @PartMap HashMap<String, RequestBody> params);

}
