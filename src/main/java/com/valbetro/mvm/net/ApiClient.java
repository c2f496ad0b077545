/*
 * Builds one shared Retrofit instance with a Gson converter and wraps its ApiService calls. Each
 * call takes a full endpoint URL and completes asynchronously through a caller-supplied Retrofit
 * Callback. Company lookups and the question query hand their results straight through. Uploads
 * build multipart bodies from the conference-room activity's web parameters and settings URLs.
 * Both login entry points go through one private method: on a response it writes the token, login
 * flags and credentials into the shared AppSettings, saves them, and copies the Set-Cookie header
 * into the WebView cookie store before notifying the caller. The constructor reads AppSettings
 * through AppContext, so AppContext must already supply a context when getInstance is first
 * called.
 */
package com.valbetro.mvm.net;

import android.webkit.CookieManager;

import app.core.AppConfig;
import app.core.AppContext;
import app.logging.AppLogger;
import app.conf.quality.AppSettings;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.vo.dto.ResNoteQuestionInfoDTO;
import com.valbetro.mvm.activity.R2.vo.dto.TcmtrlQuestionInfo;
import com.valbetro.mvm.model.login.LoginBrandingResponse;
import com.valbetro.mvm.model.login.LoginTokenResponse;
import com.valbetro.mvm.model.login.ServiceLoginResponse;
import com.valbetro.mvm.net.model.CompanyAppInfo;
import com.valbetro.mvm.net.model.CompanyUrlInfo;
import com.valbetro.mvm.net.model.LauncherResponse;
import com.valbetro.mvm.net.model.LoginRequest;
import com.valbetro.mvm.net.api.ApiService;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 
 * <ul>
 *     <li> 로그인 토큰 요청 및 로그인 정보 저장
 *     <li> 회사 정보 및 회사 스킨 조회
 *     <li> 질문 조회 및 파일 업로드
 * </ul>
 */
public class ApiClient {
    /**
     * The shared settings object supplies the login base URLs and company id, and is written and
     * saved after every login response or failure.
     */
    private final AppSettings session;
    /**
     * Static, but assigned only in the private constructor, which the holder runs once, so every
     * caller of getRetrofit or getInstance().retrofit gets the same instance.
     */
    private static Retrofit retrofit;

    private ApiClient() {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit requires a base URL at build time; each call below passes its own full endpoint
        // URL as an argument.
        builder.baseUrl("https://127.0.0.1");
        builder.addConverterFactory(GsonConverterFactory.create());

        retrofit = builder.build();

        session = AppSettings.getInstance(AppContext.getContext());
    }

    /**
     * The JVM initializes INSTANCE on the first getInstance call, and class initialization runs
     * once even under concurrent first calls.
     */
    private static class InstanceHolder {
        static final ApiClient INSTANCE = new ApiClient();
    }

    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public void getCompanySkin(String baseUrl, String companyUrl, final Callback<LoginBrandingResponse> callback) {
        String apiUri = baseUrl + "/rest/api/companyskin";
        String language = AppContext.getLanguage2();

        CompanyAppInfo companyAppInfo = new CompanyAppInfo();
        companyAppInfo.companyUrl = companyUrl;
        companyAppInfo.appName = "M";
        
        getInstance().retrofit.create(ApiService.class).getCompanySkin(apiUri, language, companyAppInfo).enqueue(new Callback<LoginBrandingResponse>() {
            @Override
            public void onResponse(Call<LoginBrandingResponse> call, Response<LoginBrandingResponse> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<LoginBrandingResponse> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * The query values come from the activity's company id and the question info's code, page,
     * order and count, and the request goes to the settings' note API URL plus "/question"; the
     * caller's callback is enqueued directly.
     */
    public void getQuestions(A300_ConfRoomActivity act, TcmtrlQuestionInfo questionInfo, final Callback<ResNoteQuestionInfoDTO> callback) {
        ApiService retrofitService = getInstance().retrofit.create(ApiService.class);

        HashMap queryMap = new HashMap<>();
        queryMap.put("companyId", act.webParams.getCompanyId());
        queryMap.put("tcmtrlCode", questionInfo.tcmtrlCode);
        queryMap.put("pageNumber", questionInfo.pageNumber);
        queryMap.put("orderNumber", questionInfo.orderNumber);
        queryMap.put("questionCount", questionInfo.questionCount);

        retrofitService.fetchRoomList(act.settings.urls.noteApiUrl + "/question", queryMap).enqueue(callback);
    }

    public void getCompanyInfo(String baseUrl, final String companyPath, final Callback<ServiceLoginResponse> callback) {
        final String apiUri = baseUrl + "/rest/api/companyInfo";

        CompanyUrlInfo companyUrlInfo = new CompanyUrlInfo();
        companyUrlInfo.companyUrl = baseUrl + "/" + companyPath;

        getInstance().retrofit.create(ApiService.class).getCompanyInfo(apiUri, companyUrlInfo).enqueue(new Callback<ServiceLoginResponse>() {
            @Override
            public void onResponse(Call<ServiceLoginResponse> call, Response<ServiceLoginResponse> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ServiceLoginResponse> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

	/**
	 * Unlike the other lookups, the host comes from the global AppConfig.serverUrl rather than a
	 * parameter.
	 */
	public void getAppLauncherMode(final Callback<LauncherResponse> callback) {
		final String apiUri = AppConfig.serverUrl + "/rest/api/appLauncherMode";
		getInstance().retrofit.create(ApiService.class).getAppLauncherMode(apiUri).enqueue(callback);
	}

    /**
     * Returns after a warning, without invoking the callback, when the session has no homework
     * note or its uuid is null, so the caller gets no response in that case.
     */
    public void uploadHomework(A300_ConfRoomActivity act, File f, int stateCode, Callback<Object> callback) {
    	if(act.sessionManager.homeworkNote == null || act.sessionManager.homeworkNote.noteHomeworkUuid == null) {
			AppLogger.logWarning("\uc219\uc81c \uc800\uc7a5 \uc815\ubcf4\uac00 \uc5c6\uc2b5\ub2c8\ub2e4. noteHomeworkUuid = null");
			return;
		}

        // The file goes in the "file" form field under its own file name; every other value is
        // sent as a UTF-8 text part built by toTextBody.
        RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), f);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", f.getName(), reqFile);

        ApiService retrofitService = getInstance().retrofit.create(ApiService.class);
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("noteHomeworkUuid", toTextBody(act.sessionManager.homeworkNote.noteHomeworkUuid));
        params.put("companyId", toTextBody(act.webParams.getCompanyId()));
        params.put("roomCode", toTextBody(act.webParams.getRoomCode()));
        params.put("roomTitle", toTextBody(act.webParams.getRoomTitle()));
        params.put("userId", toTextBody(act.webParams.getUserId()));
        params.put("userName", toTextBody(act.webParams.getUserName()));
        // The open time is sent in whole seconds, truncated: 5999 ms becomes "5".
        params.put("openTimestamp", toTextBody(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()))));
        params.put("stateCode", toTextBody(String.valueOf(stateCode)));

        retrofitService.uploadMultipart(
                act.settings.urls.noteApiUrl + "/homework"
                , file
                , params
        ).enqueue(callback);
    }

    /**
     * Returns silently, with no callback, when the activity has no current user; otherwise
     * fileType picks the endpoint and its URL from the activity settings.
     */
    public <T> void uploadFile(A300_ConfRoomActivity act, File f, final int fileType, final String regDate, final Callback<T> callback) {
        if (act.getMyUser() == null)
            return;

        RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), f);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", f.getName(), reqFile);

        // Raw Call, so the callback's type T is not checked against what the chosen endpoint
        // returns.
        Call uploadCall = null;

        ApiService retrofitService = getInstance().retrofit.create(ApiService.class);
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("fileType", toTextBody(String.valueOf(fileType)));
        params.put("companyCode", toTextBody(act.webParams.getCompanyCode()));
        params.put("roomCode", toTextBody(act.webParams.getRoomCode()));
        params.put("userId", toTextBody(act.getMyUser().getUserId()));
        params.put("regDate", toTextBody(regDate));

        // Types 1 to 4 map to attachment, form data, document and form part uploads; the same file
        // part and text parameters go to each.
        switch (fileType) {
            case 1:
                uploadCall = retrofitService.uploadAttachment(act.settings.urls.attachmentUploadUrl, file, params);
                break;
            case 2:
                uploadCall = retrofitService.uploadFormData(act.settings.urls.formDataUploadUrl, file, params);
                break;
            case 3:
                uploadCall = retrofitService.uploadDocument(act.settings.urls.documentUploadUrl, file, params);
                break;
            case 4:
                uploadCall = retrofitService.uploadFormPart(act.settings.urls.formPartUploadUrl, file, params);
                break;
        }

        // uploadCall stays null for any fileType outside 1 to 4, e.g. 0 or 5, so nothing is sent
        // and the callback is never invoked.
        if (uploadCall != null)
            uploadCall.enqueue(callback);
    }

    /**
     * Wraps a string as a text part: "text/plain" carries no charset, so charset() is null and the
     * type becomes "text/plain; charset=utf-8" with UTF-8 encoding; "abc" gives a 3-byte body.
     */
    public RequestBody toTextBody(String val) {
        MediaType mediaType = MediaType.parse("text/plain");
        Charset charset = StandardCharsets.UTF_8;
            if (mediaType != null) {
                charset = mediaType.charset();
                if (charset == null) {
                    charset = StandardCharsets.UTF_8;
                    mediaType = MediaType.parse(mediaType + "; charset=utf-8");
                }
            }

        byte[] bytes = val.getBytes(charset);

        return RequestBody.create(mediaType, bytes);
    }
    /**
     * Password login against the settings' connect URL; with no loginInfo, a successful response
     * marks the session as a password login.
     */
    public void login(String loginId, String userPwd, String guestCode, Callback<LoginTokenResponse> callback) {
        requestLoginToken(session.webServerConnectUrl, loginId, userPwd, guestCode, null, callback);
    }

    /**
     * Token login against the settings' input URL with no id, password or guest code; an empty
     * loginInfo is sent as absent and, on success, still counts as a password login.
     */
    public void loginWithToken(String loginInfo, Callback<LoginTokenResponse> callback) {
        requestLoginToken(session.webServerInputUrl, null, null, null, loginInfo, callback);
    }

    /**
     * Shared by both login paths; baseUrl + "/rest/api/login/token" is the endpoint and also the
     * URL the returned cookie is stored under.
     */
    private void requestLoginToken(String baseUrl, String loginId, String userPwd, String guestCode, String loginInfo, Callback<LoginTokenResponse> callback) {
        String strUrl = baseUrl + "/rest/api/login/token";

        final String companyId = session.webServerCompanyId;

        // Headers carry the JSON content type, the stored company id and the current language
        // code.
        HashMap<String, String> headers = new HashMap<>();
        LoginRequest loginReq = new LoginRequest();
        headers.put("Content-Type", "application/json");
        headers.put("ezview-ci", companyId);
        headers.put("ezview-lc", AppContext.getLanguage2());

        loginReq.companyId = companyId;
        // Empty strings become null; the default Gson from GsonConverterFactory.create() omits
        // null fields, so unused credentials are left out of the JSON body.
        loginReq.loginId = StringUtils.isNotEmpty(loginId) ? loginId : null;
        loginReq.userPwd = StringUtils.isNotEmpty(userPwd) ? userPwd : null;
        // Device info is attached only when the configured site id equals 42.
        if (AppConfig.getSiteId() == 42) {
            loginReq.deviceId = session.getDeviceInfo();
        }
        loginReq.guestCode = StringUtils.isNotEmpty(guestCode) ? guestCode : null;
        loginReq.loginInfo = StringUtils.isNotEmpty(loginInfo) ? loginInfo : null;

        final String url = strUrl;

        getInstance().retrofit.create(ApiService.class).loginToken(strUrl, headers, loginReq).enqueue(new Callback<LoginTokenResponse>() {
            @Override
            public void onResponse(Call<LoginTokenResponse> call, Response<LoginTokenResponse> response) {
                // Only a 2xx response with a body whose success flag is true updates the login
                // state; every other outcome just clears the password-login flag and saves.
                if (response.isSuccessful() && response.body() != null) {
                    LoginTokenResponse result = response.body();
                    if (result.success) {
                        // 세션 정보 저장 및 최종 로그인 정보 업데이트
                        session.scratchText = result.token;
                        // True when no loginInfo was given, i.e. a password or guest login.
                        session.setPasswordLogin(StringUtils.isEmpty(loginInfo));
                        session.setLoggedIn(true);

                        // Only non-empty credentials overwrite stored ones, so a token login keeps
                        // the previously saved id and password.
                        if (StringUtils.isNotEmpty(loginId)) {
                            session.setLoginId(loginId);
                        }
                        if (StringUtils.isNotEmpty(userPwd)) {
                            session.setUserPwd(userPwd);
                        }

                        // Saved before the cookie copy and the caller's callback, so the callback
                        // sees persisted session state.
                        session.save();
                        // Only one Set-Cookie value is read and stored against the login URL for
                        // later WebView requests.
                        String setCookie = response.headers().get("Set-Cookie");
                        CookieManager.getInstance().setCookie(url, setCookie);
                    }
                    else {
                        session.setPasswordLogin(false);
                        session.save();
                    }
                }
                else {
                    session.setPasswordLogin(false);
                    session.save();
                }

                // Reached on every response path, after the session updates above.
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<LoginTokenResponse> call, Throwable t) {
                // A transport failure also clears the password-login flag before the caller's
                // onFailure runs.
                session.setPasswordLogin(false);
                session.save();

                callback.onFailure(call, t);
            }
        });
    }
}
