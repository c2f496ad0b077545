/*
 * Bridge listener that reads a link from a web page message and, when it finds a non-empty one,
 * asks through BannerAdController.openBrowserConfirm whether to open it.
 */
package app.media;

import com.valbetro.mvm.activity.bridge.WebBridge;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

class OpenUrlJsHandler extends WebBridge.WebBridgeListener {

    final BannerAdController controller;

    @Override
    public void onWebMessage(String data) // JSON string whose "openURL" object holds the link under "href"
    {
        String url = null;
        if (StringUtils.isNotEmpty(data)) {
            try {
                // Expects {"openURL":{"href":"..."}}. A missing key makes get or getString throw
                // JSONException, which is printed and leaves url null, so nothing opens. A
                // non-object openURL value is skipped the same way.
                Object openUrl = new JSONObject(data).get("openURL");
                if (openUrl instanceof JSONObject) {
                    String href = ((JSONObject) openUrl).getString("href");
                    if (StringUtils.isNotEmpty(href)) {
                        url = href;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (StringUtils.isNotEmpty(url)) {
            BannerAdController.openBrowserConfirm(controller, url);
        }
    }

    OpenUrlJsHandler(BannerAdController controller) {
        super();
        this.controller = controller;
    }
}
