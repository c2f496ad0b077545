/*
 * Handles the reply to a branding request for a company's login screen. A successful reply with a
 * body starts the logo download, whose completion starts the background download, whose completion
 * shows the login screen on the UI thread. Any other status shows an error dialog whose button
 * reopens the server input dialog.
 */
package com.valbetro.mvm.activity;

import app.logging.AppLogger;

import com.valbetro.mvm.model.login.LoginBrandingResponse;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CompanyLogoCallback implements Callback<LoginBrandingResponse> {
    final A100_LoginActivity activity;

    final String companyId;

    /**
     * Put in front of each path from the reply to form that file's download URL.
     */
    final String logoUrlPrefix;

    CompanyLogoCallback(A100_LoginActivity loginActivity, String urlPrefix, String id) {
        activity = loginActivity;
        logoUrlPrefix = urlPrefix;
        companyId = id;
    }

    @Override
    public void onResponse(Call<LoginBrandingResponse> call, Response<LoginBrandingResponse> serverResponse) {
        AppLogger.debugWithCategoryMessage("COMPANY_LOGO", AppLogger.LogCategory.REST, "response code = " + serverResponse.code());
        if (serverResponse.isSuccessful()) {
            LoginBrandingResponse response = serverResponse.body();
            if (response == null) {
                return;
            }
            // Both files are saved under names prefixed with the company id and an underscore, so
            // company ab with logo.png is saved as ab_logo.png.
            activity.downloadLogoFile(response.resourceId, logoUrlPrefix + response.logoPath, companyId + "_" + response.logoFileName, () -> {
                activity.downloadBgFile(response.resourceId, logoUrlPrefix + response.bgPath, companyId + "_" + response.bgFileName, () -> {
                    activity.runOnUiThread(() -> activity.showLoginScreen());
                });
            });
            return;
        }
        // The default text stays for 400, 404 and any other code without a server message.
        String message = activity.getString(R.string.LANG_ERROR_LOGIN_CHECK_COMPANY_ID);
        LoginBrandingResponse response2 = serverResponse.body();
        switch (serverResponse.code()) {
            case 0:
                message = activity.getString(R.string.LANG_ERROR_LOGIN_FAILED);
                break;
            case 400:
            case 404:
                break;
            case 500:
                message = activity.getString(R.string.LANG_ERROR_LOGIN_FAILED);
                break;
            // Other codes show the server's own message, with each literal backslash-n turned into
            // a real line break.
            default:
                if (response2 != null && StringUtils.isNotEmpty(response2.message)) {
                    message = response2.message.replace("\\n", "\n");
                }
                break;
        }
        // Copied into a final local because the lambda cannot capture the reassigned message.
        String finalMessage = message;
        activity.runOnUiThread(() -> activity.showDialog(finalMessage, i -> activity.serverInputDialog.show(), null));
    }

    @Override
    public void onFailure(Call<LoginBrandingResponse> call, Throwable throwable) {
        AppLogger.logWarning("COMPANY_LOGO Login_2_getCompanyLogo onFailure");
        String message = activity.getString(R.string.LANG_ERROR_LOGIN_CHECK_COMPANY_ID);
        activity.runOnUiThread(() -> activity.showDialog(message, i -> activity.serverInputDialog.show(), null));
    }
}
