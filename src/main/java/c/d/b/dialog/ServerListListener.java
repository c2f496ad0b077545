/*
 * Handles a pick in the developer server list. Id 1 opens a web page through an ACTION_VIEW intent
 * and leaves both dialogs open. Ids 2, 3 and 123 store a new server and site code through
 * ConnectionDialogs.saveServerSettings. Every id other than 1 then dismisses the server list and
 * the test menu on the UI thread, and the menu's dismissal fires its dismiss callback.
 */
package c.d.b.dialog;

import android.content.Intent;
import android.net.Uri;

import app.dialog.SelectListDialog;

import com.valbetro.mvm.activity.BaseLobbyActivity;

final class ServerListListener implements SelectListDialog.OnItemClickListener {
    final BaseLobbyActivity activity;
    /**
     * dialog is the server list; secondDialog is the outer test menu it was opened from.
     */
    final SelectListDialog dialog;
    final SelectListDialog secondDialog;

    ServerListListener(BaseLobbyActivity activity, SelectListDialog dialog, SelectListDialog dialog2) {
        this.activity = activity;
        this.dialog = dialog;
        this.secondDialog = dialog2;
    }

    @Override
    public void onItemClick(int i) {
        String str = null;
        if (i == 1) {
            str = "http://172.16.34.93:744/dev";
        } else if (i == 2) {
            ConnectionDialogs.saveServerSettings("https://dev744.example", "closed");
        } else if (i == 3) {
            ConnectionDialogs.saveServerSettings("https://devnote.example", "bodanote");
        } else if (i == 123) {
            ConnectionDialogs.saveServerSettings("http://172.16.34.91:9999", "note744");
        }
        // Only id 1 sets str, so an unknown id saves nothing but still closes both dialogs.
        if (str != null) {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
        } else {
            this.activity.runOnUiThread((Runnable) () -> {
                dialog.dismiss();
                this.secondDialog.dismiss();
            });
        }
    }

}
