/*
 * Runs the launcher's startup sequence once the runtime permissions are granted: a chain of checks
 * in which each step receives the next step as an Action and either calls it to continue or shows
 * a dialog and stops. The order is log file setup, signature hash check, Firebase dynamic link,
 * stand-alone launch check, scheme parsing and local setup, the update screen, environment gates,
 * remote config, and finally routing. The fields isDynamicLink, deepLinkUrl and commandUrl are
 * written by the earlier steps and read by goNextPage to pick the next screen. A step that never
 * calls its continuation ends the chain there.
 */
package com.valbetro.mvm.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import app.ui.theme.Logger;
import app.core.AppConfig;
import app.core.AppContext;
import c.d.b.callback.Action;
import c.d.b.dialog.ConnectionDialogs;
import c.d.b.dialog.FeatureFlags;
import c.d.b.dialog.LogLevelHolder;
import c.d.b.dialog.Placeholder;
import app.media.ImageUtils;
import app.media.ShmvUtil;
import app.logging.AppLogger;
import app.security.v3.V3Manager;
import app.dialog.CustomAlertDialog;
import app.theme.ThemeManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.valbetro.mvm.manager.AppManager;
import com.valbetro.mvm.net.ApiClient;
import com.valbetro.mvm.net.api.ApiService;
import com.valbetro.mvm.net.model.LauncherResponse;

import java.io.File;
import java.util.Arrays;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class A010_HubActivity extends BaseLobbyActivity {
    /**
     * Static so that A020_UpdateActivity can copy it into prevSchemeData before an update, letting
     * checkSchemeData restore the launch URI on the next start.
     */
    public static String lastSchemeUri;

    /**
     * Built in onCreate but run only from onRequestPermissionsResult, after every requested
     * permission is granted.
     */
    private Action startFlow;

    /**
     * When the flag is on and Firebase cannot be initialised, the app shows a build configuration
     * error and exits. Otherwise the link lookup is asynchronous, and both success and failure
     * continue the chain, so a dynamic link is optional. A link found here sets isDynamicLink,
     * which goNextPage checks first.
     */
    private void checkDynamicLink(Action next) {
        FirebaseApp app = FirebaseApp.initializeApp(getApplicationContext());

        if( FeatureFlags.dynamicLinkEnabled ){
            if (app == null) {
                Logger.d("SHMV", "SHLAUNCH CheckDynamicLink : no firebase plugin.");
                showDialog("@@@ BUILD ERROR @@@\nplease apply plugin: 'com.google.gms.google-services'",
                    dialog -> exitApp(), null);
                return;
            }
            try {
                AppLogger.debugWithCategory("DYNAMIC_LINK", AppLogger.LogCategory.REST);


                FirebaseDynamicLinks os = FirebaseDynamicLinks.getInstance();
                Task<PendingDynamicLinkData> task = os.getDynamicLink(getIntent());

                task.addOnSuccessListener(this, (OnSuccessListener<PendingDynamicLinkData>) pendingDynamicLinkData -> {
                    if (pendingDynamicLinkData != null && pendingDynamicLinkData.getLink() != null) {
                        Uri deepLink = pendingDynamicLinkData.getLink();
                        AppLogger.logTrace("DYNAMIC_LINK" + " SUCCESS deepLink deepLink = " + deepLink);
                        isDynamicLink = true;
                        deepLinkUrl = deepLink.toString();
                    }else {
                        AppLogger.logTrace("DYNAMIC_LINK" + " SUCCESS deepLink is null");
                    }
                    // Runs inside the listener, so the rest of the chain waits for the task to
                    // complete instead of running right away.
                    next.execute();
                });
                task.addOnFailureListener(this, e -> {
                    AppLogger.logWarningWithException("DYNAMIC_LINK" + " : ", e);
                    next.execute();
                });

            } catch (IllegalStateException e) {
                AppLogger.logWarningWithException("DYNAMIC_LINK : ", e);
                next.execute();
            }
        }else{
            Logger.d("SHMV","DYNAMIC_LINK : skip");
            next.execute();
        }
    }

    /**
     * Applies only when the intent carries no data URI and the check is enabled. If stand-alone
     * launch is disallowed, a dialog finishes the activity. If it is allowed, the server decides:
     * mode 1 blocks, using the server's message or the default string.
     */
    private void checkAloneExecution(Action next){
        if (getIntent().getData() == null && FeatureFlags.aloneCheckEnabled) {
            if (!FeatureFlags.aloneAllowed) {
                String message = getResources().getString(R.string.LANG_ERROR_CANNOT_BE_RUN_ALONE);
                // Site ids 35 and 43 replace the default message with their own text, and other
                // ids keep the resource string.
                switch (AppConfig.getSiteId()) {
                    case 35:
                        message = "스마트 오피스로 접속 해주세요";
                        break;
                    case 43:
                        message = "VPN 통해서 접속바랍니다.";
                        break;
                }
                showDialog(message, dialog -> finish(), null);
            }else {
                // 실행 가능성 추가 서버 확인

                AppLogger.debugWithCategory("EXECUTE_ALONE", AppLogger.LogCategory.REST);

                ApiClient.getInstance().getAppLauncherMode(new Callback<LauncherResponse>() {
                    @Override
                    public void onResponse(Call<LauncherResponse> call, Response<LauncherResponse> response) {
                        AppLogger.logTrace("EXECUTE_ALONE" + " onSuccess response = " + response);
                        try{
                            LauncherResponse resData = response.body();
                            if(resData !=null){
                                if(resData.mode == 1){
                                    String message = (resData.message != null? resData.message : getResources().getString(R.string.LANG_ERROR_CANNOT_BE_RUN_ALONE));
                                    showDialog(message, dialog -> A010_HubActivity.this.finish(), null);
                                    return;
                                }
                            }else{
                                AppLogger.logWarning("EXECUTE_ALONE" + " resData isNull " + response);
                            }
                        }catch (Exception ex){
                            AppLogger.logWarning("EXECUTE_ALONE" + " thrown Exception " + ex);
                        }
                        // Reached for any mode other than 1, for a null body and when reading the
                        // body throws, so these cases all let the launch proceed.
                        next.execute();
                    }

                    @Override
                    public void onFailure(Call<LauncherResponse> call, Throwable t) {
                        AppLogger.logWarning("EXECUTE_ALONE" + " onFailure : " + t);
                        next.execute();
                    }
                });
            }
        }else {
            next.execute();
        }
    }

    /**
     * Skipped entirely when homeUrl is empty. Otherwise the trimmed signature hash of this package
     * is compared with the server's "data" value. Unlike the other steps, a mismatch, a null or
     * JSON-null body, or a network failure all end in a dialog that exits the app.
     */
    private void checkAppHash(Action next){
        if( StringUtils.isEmpty(AppConfig.homeUrl)){
            next.execute();
            return;
        }

        // Computed before the request is sent and captured by the callback, so the comparison uses
        // the hash taken at launch.
        String appHash = ShmvUtil.getSignatureHash(AppContext.getContext().getPackageName()).trim();
        AppLogger.debugWithCategoryMessage("HASH_CHECK", AppLogger.LogCategory.REST, "appHash = " + appHash);


        String url = AppConfig.homeUrl + "/rest/api/verify/hash";
        ApiClient.getInstance().getRetrofit().create(ApiService.class).verifyHash(url, 1, AppConfig.packageName)
            .enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JsonObject resData = response.body();
                    if( resData == null|| (Object) resData instanceof JsonNull){
                        AppLogger.logErrorMessage("HASH_CHECK resData is Null");
                        A010_HubActivity.this.showDialog(A010_HubActivity.this.getString(R.string.LANG_MSG_CANT_INTEGRITY_CHECK), dialog -> A010_HubActivity.this.exitApp(), null);
                        return;
                    }
                    // StringUtils.equals is null-safe, so any value that differs from the local
                    // hash leads to the forged-app dialog.
                    String hash = resData.get("data").getAsString();
                    if(StringUtils.equals(appHash,hash)) {
                        AppLogger.logTrace("HASH_CHECK OK");
                        next.execute();
                    }else {
                        AppLogger.logErrorMessage("HASH_CHECK no Matched..");
                        A010_HubActivity.this.showDialog(A010_HubActivity.this.getString(R.string.LANG_MSG_FORGED_APP), dialog -> A010_HubActivity.this.exitApp(), null);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    AppLogger.logErrorMessage("HASH_CHECK onFailure response = " + t);
                    A010_HubActivity.this.showDialog(A010_HubActivity.this.getString(R.string.LANG_MSG_CANT_INTEGRITY_CHECK), dialog -> A010_HubActivity.this.exitApp(), null);
                }
            });
    }

    /**
     * Keeps the continuation in a field because the update screen reports back through
     * onActivityResult with request code 20.
     */
    private void goUpdateCheck(Action next){
        updateCallback = next;
        startActivityForResult(new Intent(this, A020_UpdateActivity.class), 20);
    }

    private Action updateCallback;
    /**
     * With a non-empty storeBuildUrl, the continuation is handed to V3Manager.notifyOnStart, which
     * decides when the chain resumes; otherwise the chain goes straight to routing.
     */
    private void checkRemoteConfig(Action next){
        if( StringUtils.isNotEmpty(LogLevelHolder.storeBuildUrl)){
            adManager = V3Manager.getInstance();
            adManager.notifyOnStart(next);

        }else{
            next.execute();
        }
    }

    /**
     * Routing goes in priority order: a dynamic link opens the web-load screen, a deepLinkUrl
     * alone opens the lobby, a commandUrl goes through scheme login, and otherwise the main web
     * page or the login screen opens. For example, a launch URI containing command=webLoad with
     * directWebInfo set leaves isDynamicLink false with deepLinkUrl filled, so the lobby branch is
     * taken.
     */
    private void goNextPage(){
        if( isDynamicLink ){
            logDebug("NextPage : Goto WebLoad Page : " + deepLinkUrl);
            String initOption = deepLinkUrl;
            Intent intent = new Intent(this, A110_WebLoadActivity.class);
            intent.putExtra("directWebInfo", initOption);
            intent.putExtra("isDynamicLink", isDynamicLink);
            startActivity(intent);
            finish();
            // Passing zero for both animations removes the transition when this hub finishes.
            overridePendingTransition(0, 0);
        }else if( StringUtils.isNotEmpty(deepLinkUrl) ){
            logDebug("NextPage : Goto Main Page");
            openLobby(deepLinkUrl, false);
        }else if( StringUtils.isNotEmpty(commandUrl) ){
            logDebug("NextPage : Goto ConfRoom Page");
            handleSchemeLogin(decodeScheme(commandUrl), true);
        }else {
            if (FeatureFlags.mainWebPageEnabled) {
                logDebug("NextPage : SHOW_MAIN_WEB_PAGE");
                String initOption = AppConfig.loginUrl;
                Intent intent = new Intent(this, A110_WebLoadActivity.class);
                intent.putExtra("directWebInfo", initOption);
                intent.putExtra("isDynamicLink", false);
                startActivity(intent);
            } else {
                logDebug("NextPage : Goto Login Page");
                startActivity(new Intent(this, A100_LoginActivity.class));
            }
            finish();
            overridePendingTransition(0, 0);
        }

    }

    /**
     * Creates the three configured directories if they are absent; mkdirs also creates missing
     * parents.
     */
    private void createAppDirectories(){
        File deptDir = new File(AppConfig.department);
        if (!deptDir.exists()) deptDir.mkdirs();
        File orgDir = new File(AppConfig.organization);
        if (!orgDir.exists()) orgDir.mkdirs();
        File tempDir = new File(AppConfig.password);
        if (!tempDir.exists()) tempDir.mkdirs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a010_hub);
        // A fresh AppManager is installed on every creation of this activity.
        AppManager.setInstance(new AppManager());

        // The nesting fixes the order of the steps. The work inside checkAloneExecution's
        // continuation runs synchronously before the update screen starts.
        startFlow = () -> {
            AppLogger.initLogFile();
            checkAppHash( () -> {
                checkDynamicLink( () -> {
                    checkAloneExecution( () -> {
                        checkSchemeData();
                        ImageUtils.createBlurImages();
                        createAppDirectories();
                        ThemeManager.getInstance();
                        goUpdateCheck( () -> {
                            checkEnvironment( () -> {
                                checkRemoteConfig( () -> {
                                    goNextPage();
                                });
                            });
                        });
                    });
                });
            });
        };

        // Request code 101 is the one matched in onRequestPermissionsResult.
        requestPermissions(REQUIRED_PERMISSIONS, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 101){

            Logger.d("SHMV", "Permission , " + Arrays.toString(grantResults) + ", " + Arrays.toString(permissions));
            // A single denied permission shows a toast, opens the app settings and finishes, so
            // startFlow never runs. An empty result array passes the loop and starts the flow.
            for (int res : grantResults) {
                if (res == PackageManager.PERMISSION_DENIED) {
                    ShmvUtil.showToast(getString(R.string.LANG_SET_PERMISSION));
                    openAppSettings(10);
                    finish();
                    return;
                }
            }

            Logger.d("SHMV", "SHLAUNCH CheckPermission : OK");
            startFlow.execute();
        }
    }

    /**
     * Routing state shared by the chain's steps and read by goNextPage.
     */
    boolean isDynamicLink;
    String deepLinkUrl;
    String commandUrl;
    /**
     * A non-empty prevSchemeData saved before an update is restored only when the intent has no
     * URI. A value containing "command" is parsed as a URI, and any other value is treated as a
     * dynamic link URL. The saved value is then cleared and persisted, so it is used once.
     */
    protected void checkSchemeData(){
        Uri data = getIntent().getData();

        AppLogger.debugWithCategoryMessage("CHECK_SCHEME", AppLogger.LogCategory.SCHEME, "uri = " + data);
        if( StringUtils.isNotEmpty(this.appState.prevSchemeData)){
            if(data== null){
                String schemeCommand = this.appState.prevSchemeData;
                if(schemeCommand.contains("command")){
                    data = Uri.parse(schemeCommand);
                }else {
                    isDynamicLink = true;
                    deepLinkUrl = schemeCommand;
                }
            }
            this.appState.prevSchemeData = "";
            this.appState.saveAll();
        }

        if (data != null) {
            try {
                lastSchemeUri = data.toString();

                // the part after "mv?" holds the command parameters
                String scheme = lastSchemeUri.substring(lastSchemeUri.indexOf("mv?")+3);

                // For site id 42, only the part before the first "|" is stored; for example, "A|B"
                // stores "A".
                if(AppConfig.getSiteId()==42 && data.toString().contains("deviceInfo=")){
                    String deviceInfo = data.getQueryParameter("deviceInfo");
                    if(deviceInfo.contains("|")){
                        String[] deviceInfos = deviceInfo.split("\\|");
                        appState.setDeviceInfo(deviceInfos[0]);
                        appState.saveAll();
                    }else {
                        appState.setDeviceInfo(deviceInfo);
                        appState.saveAll();
                    }
                }

                // The query part is kept raw and decoded later by decodeScheme in goNextPage.
                if (scheme.contains("command")) {
                    commandUrl = scheme;

                    // directWebInfo is decoded into deepLinkUrl with isDynamicLink cleared, which
                    // sends goNextPage to the lobby branch instead of scheme login.
                    if( data.toString().contains("command=webLoad")){
                        String urlInfo =data.getQueryParameter("directWebInfo");
                        if(StringUtils.isNotEmpty(urlInfo)){
                            isDynamicLink = false;
                            deepLinkUrl = ShmvUtil.decodeSpecialChars(urlInfo);
                        }
                    }
                }
            } catch (NullPointerException e) {
                // A null during parsing stops the remaining parsing; fields already set keep their
                // values.
                Logger.logException(A010_HubActivity.class.getName(), "CheckSchemeData", e);
            }
        }
    }

    /**
     * A sequence of site and flag gates. The first one that blocks shows a dialog and returns
     * without calling next.
     */
    protected void checkEnvironment(Action next) {
        ShmvUtil.isNetworkWifi();
        if( AppConfig.getSiteId() == 11){
            // mdm 체크
            Placeholder placeholder = new Placeholder();
            placeholder.getClass();
            // Site id 11 requires a launch intent for at least one of the two named packages.
            boolean hasSsmMdm = getPackageManager().getLaunchIntentForPackage("com.sktelecom.ssm") != null;
            placeholder.getClass();
            boolean hasMguardMdm = getPackageManager().getLaunchIntentForPackage("com.raonsecure.touchen_mguard_4_0") != null;
            if( !(hasSsmMdm || hasMguardMdm)){
                showDialog("MDM 어플리케이션이 설치되지 않은 기기는 사용할 수 없습니다.", dialog -> finish(), null);
                return;
            }
        }

        // Site id 3 asks a question on the UI thread. The labels are set in the same order as the
        // handlers, as in the update dialog, so the first button exits and the second continues.
        if( AppConfig.getSiteId() == 3){
            runOnUiThread(( ) -> {
                CustomAlertDialog dialog = showDialog( A010_HubActivity.this.getString(R.string.LANG_REQ_CONNECT_VIDEO_COMM), d2 -> exitApp(), d2 -> next.execute() );
                dialog.setMessageTexts(getString(R.string.LANG_NO), getString(R.string.LANG_YES));
                dialog.setButtonColor(getResources().getColor(R.color.multiview_gray));
            });
            return;
        }

        // The site code becomes the default company id only when none is stored yet. It is not
        // saved here.
        if( StringUtils.isNotEmpty(AppConfig.siteCode) && appState.webServerCompanyId.isEmpty()){
            appState.webServerCompanyId = AppConfig.siteCode;
        }

        if( FeatureFlags.appLinkRequired && StringUtils.isEmpty(commandUrl)){
            runOnUiThread( () -> showDialog( "앱 연동 페이지를 통해 실행해주시기 바랍니다.", dialog -> exitApp(), null) );
            return;
        }

        if( FeatureFlags.chatOptionsEnabled && StringUtils.isEmpty(deepLinkUrl) && StringUtils.isEmpty(commandUrl) ) {

            // The chosen value becomes commandUrl, so goNextPage takes the scheme-login branch.
            ConnectionDialogs.showChatOptionsDialog(this, (result) -> {
                commandUrl = (String) result;
                next.execute();
            });
            return;
        }

        next.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Resumes the chain whatever the result code, so an update screen that simply finishes
        // lets the launch go on.
        if( requestCode == 20){
            logDebug("SHLAUNCH CheckUpdate : OK");
            updateCallback.execute();
        }

    }
}
