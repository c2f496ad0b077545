/*
 * Places a JavaScript-enabled banner WebView on the conference room screen and loads its page from
 * the room's server. loadBannerAd must run first. It picks the top or bottom WebView from the
 * layout settings, hides the other one and stores the chosen view in the webView field.
 * loadBannerUrl and reloadBanner then work on that field, which stays null on a narrow layout.
 * Messages the page sends through the "callbackHandler" bridge reach OpenUrlJsHandler, which calls
 * back into openBrowserConfirm to ask before opening an external browser.
 */
package app.media;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.crypto.seed.SeedCipher;
import app.core.AppContext;
import app.dialog.CustomAlertDialog;
import app.theme.ThemeManager;

import com.loopj.android.http.RequestParams;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.bridge.WebBridge;

import kr.bodanote.R;

public class BannerAdController {

    /**
     * Banner view chosen by loadBannerAd. It is null until then, or when no banner fits the
     * layout, and in that case the load and reload methods return false.
     */
    private WebView webView = null;
    private A300_ConfRoomActivity activity = null;

    public BannerAdController(A300_ConfRoomActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks the user to confirm before handing url to an ACTION_VIEW intent. The "no" button gets
     * the shared no-op listener, so declining starts nothing.
     */
    static void openBrowserConfirm(final BannerAdController controller, final String url) {
        final A300_ConfRoomActivity root = controller.activity;

        root.showConfirmDialog(root.getString(R.string.LANG_ALERT_REQ_OPEN_BROWSER), new CustomAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                controller.activity.startActivity(intent);
            }
        }, NoOpDialogListener.INSTANCE)
                .setMessageTexts(root.getString(R.string.LANG_YES), root.getString(R.string.LANG_NO));
    }

    /**
     * Chooses the banner slot. Wide layouts show the top or bottom WebView according to
     * isTopBanner and hide the other one, while other layouts hide both. A null activity or a
     * narrow layout leaves the field null.
     */
    public void loadBannerAd() {
        WebView webView = null;
        final A300_ConfRoomActivity root = this.activity;
        if (root != null) {
            if (root.settings.layout.isWideLayout()) {
                final boolean isTop = root.settings.layout.isTopBanner();
                if (isTop) {
                    webView = root.findViewById(R.id.conf_banner_ad_top);
                    root.findViewById(R.id.conf_banner_ad_bottom).setVisibility(View.GONE);
                } else {
                    webView = root.findViewById(R.id.conf_banner_ad_bottom);
                    root.findViewById(R.id.conf_banner_ad_top).setVisibility(View.GONE);
                }
            } else {
                root.findViewById(R.id.conf_banner_ad_top).setVisibility(View.GONE);
                root.findViewById(R.id.conf_banner_ad_bottom).setVisibility(View.GONE);
                webView = null;
            }
        }

        if (webView == null) {
            this.webView = null;
            return;
        }

        if (root != null) {
            this.webView = webView;
            webView.getSettings().setJavaScriptEnabled(true);
            // Registered under "callbackHandler" so page scripts can post messages, which
            // OpenUrlJsHandler turns into browser-open prompts.
            this.webView.addJavascriptInterface(new WebBridge(root, new OpenUrlJsHandler(this)), "callbackHandler");

            final ViewGroup.LayoutParams params = webView.getLayoutParams();
            // The banner height comes from the layout settings and replaces whatever height the
            // view had.
            params.height = root.settings.layout.getBannerHeight();
            webView.setLayoutParams(params);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds host + "/func/banner.do?" + query, where the query holds the theme color pack, the
     * language, the room id as g and the SeedCipher-encrypted company code as c, then loads it.
     * Returns false when loadBannerAd found no banner view.
     */
    public boolean loadBannerUrl() {
        final A300_ConfRoomActivity root = this.activity;
        if (root != null && this.webView != null) {
            final String host = root.webParams.getServerUrl();
            RequestParams q = new RequestParams();
            q.add("theme", String.valueOf(ThemeManager.getInstance().colorPack));
            q.add("language", AppContext.getLanguage2());
            q.add("g", root.webParams.getRoomId());
            q.add("c", SeedCipher.encryptUrlSafe(root.webParams.getCompanyCode()));
            final String qstring = "?" + q.toString();
            final String url = host + "/func/banner.do" + qstring;

            this.webView.loadUrl(url);
            return true;
        }
        return false;
    }

    /**
     * Reloads the current page in the stored banner view, or returns false when there is none.
     */
    public boolean reloadBanner() {
        final WebView webView = this.webView;
        if (this.activity != null && webView != null) {
            webView.reload();
            return true;
        }
        return false;
    }
}
