/*
 * Builds a test-only menu for the lobby screen and applies developer server choices to stored
 * settings. showChatOptionsDialog shows four options, and its dismiss listener hands the caller an
 * empty string. The first option is the exception: it swaps in a no-op dismiss listener and later
 * hands over the saved entry info instead. The server sub-menu is handled by ServerListListener,
 * which calls saveServerSettings and then closes both menus. saveServerSettings writes AppConfig
 * and AppSettings together, so both hold the same server URL and site code.
 */
package c.d.b.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;

import app.conf.quality.AppSettings;
import app.core.AppConfig;
import app.core.AppContext;
import app.dialog.InputDialog;
import app.dialog.SelectListDialog;
import app.media.ShmvUtil;

import c.d.b.callback.ObjectCallback;

import com.valbetro.mvm.activity.BaseLobbyActivity;

import java.util.LinkedList;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

public class ConnectionDialogs {

    // Switches the stored server and clears cached branding and login data
    static void saveServerSettings(String serverUrl, String siteCode) {
        AppSettings settings = AppSettings.getInstance(AppContext.getContext());
        // StringUtils.equals is null-safe, so two nulls count as equal. When both the URL and the
        // site code already match, the method returns without clearing anything and the stored
        // login is kept.
        if (StringUtils.equals(settings.webServerInputUrl, serverUrl) &&
                StringUtils.equals(settings.webServerCompanyId, siteCode)) {
            return;
        }

        // Any real change resets the logo, background and theme color, turns off auto login and
        // blanks the stored credentials, all before a single saveAll.
        AppConfig.serverUrl = serverUrl;
        AppConfig.siteCode = siteCode;
        settings.logoFilePath = "";
        settings.bgFilePath = "";
        settings.webServerServiceCodeThemeColor = "";
        settings.webServerInputUrl = AppConfig.serverUrl;
        settings.webServerCompanyId = AppConfig.siteCode;
        settings.setAutoLogin(false);
        settings.setLoginId("");
        settings.setLoginPwd("");
        settings.setLoginInfo("");
        settings.saveAll();
    }

    /**
     * Shows the test menu. callback receives the saved entry info for option 0, or an empty string
     * from the dismiss listener when the menu closes any other way.
     */
    public static void showChatOptionsDialog(final BaseLobbyActivity activity, final ObjectCallback callback) {
        final LinkedList<SelectListDialog.SelectListItem> linkedList = new LinkedList<>();
        // Item ids 0 to 3 match the branches checked in onItemClick below.
        SelectListDialog.SelectListItem selectListItem = new SelectListDialog.SelectListItem(0, "같은방 입장하기");
        SelectListDialog.SelectListItem selectListItem2 = new SelectListDialog.SelectListItem(1, "이전 입장 정보 보기");
        SelectListDialog.SelectListItem selectListItem3 = new SelectListDialog.SelectListItem(2, "개발서버 이동하기");
        SelectListDialog.SelectListItem selectListItem4 = new SelectListDialog.SelectListItem(3, "팝업 닫고 계속하기");
        linkedList.add(selectListItem);
        linkedList.add(selectListItem2);
        linkedList.add(selectListItem3);
        linkedList.add(selectListItem4);
        final SelectListDialog selectListDialog = new SelectListDialog(activity);
        selectListDialog.setTitle("@@@ 테스트 전용 팝업 @@@");
        selectListDialog.setOnItemClickListener(new SelectListDialog.OnItemClickListener() {

            void openCallback(BaseLobbyActivity activity, ObjectCallback callback) {
                callback.accept(activity.appState.entryInfo);
            }

            @Override
            public void onItemClick(int i) {
                if (i == 0) {
                    // Without saved entry info, the menu stays open and only a toast is shown.
                    if (StringUtils.isEmpty(activity.appState.entryInfo)) {
                        ShmvUtil.showToast("이전 입장 정보가 없습니다.");
                        return;
                    }
                    // Swapping in the no-op listener stops dismiss() from sending "" to the
                    // callback. The callback then fires once, with the entry info, after a 500 ms
                    // delay.
                    selectListDialog.setOnDismissListener(NoOpDismissListener.INSTANCE);
                    selectListDialog.dismiss();
                    new Handler().postDelayed((Runnable) () -> openCallback(activity, callback), 500L);
                    return;
                } else if (i == 1) {
                    // Opens a text dialog showing the saved entry info, while the menu itself
                    // stays open.
                    final InputDialog inputDialog = new InputDialog(activity, "이전 입장 정보", "이전 입장 정보 없음");

                    inputDialog.setMessageTexts("복사하기", "닫기");
                    // The confirm handler copies the string it receives to the clipboard and
                    // reports the copy with a toast.
                    inputDialog.setConfirmListener((dialogInterface, str2) -> {
                        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("이전 입장 정보", str2));
                        ShmvUtil.showToast(activity.getString(R.string.LANG_COPIED_CLIPBOARD));
                    });
                    inputDialog.setOnPositiveClickListener(DialogInterface::dismiss);

                    inputDialog.autoFocus = false;
                    inputDialog.dismissOnButtonClick = false;
                    inputDialog.show();

                    // These edit-text limits are applied after show() and allow multi-line text
                    // with 5 visible lines and up to 500 characters.
                    inputDialog.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    inputDialog.setMaxLines(5);
                    inputDialog.setMaxLength(500);
                    inputDialog.setText(activity.appState.entryInfo);
                    return;
                } else if (i == 2) {
                    final BaseLobbyActivity baseLobbyActivity = activity;
                    final SelectListDialog selectListDialog2 = selectListDialog;
                    // Sub-menu ids 1, 2, 3 and 123 are the values ServerListListener switches on;
                    // the list shows them in the order 1, 2, 3, 123.
                    final SelectListDialog.SelectListItem selectListItem = new SelectListDialog.SelectListItem(3, "devnote 보다노트");

                    final SelectListDialog.SelectListItem selectListItem22 = new SelectListDialog.SelectListItem(123, "홍길동 차장님 보다노트");

                    final SelectListDialog.SelectListItem selectListItem3 = new SelectListDialog.SelectListItem(2, "dev744 서비스");

                    final SelectListDialog.SelectListItem selectListItem4 = new SelectListDialog.SelectListItem(1, "dev744 솔루션");
                    final LinkedList<SelectListDialog.SelectListItem> linkedList = new LinkedList<>();
                    linkedList.add(selectListItem4);
                    linkedList.add(selectListItem3);
                    linkedList.add(selectListItem);
                    linkedList.add(selectListItem22);
                    final SelectListDialog selectListDialog4 = new SelectListDialog(baseLobbyActivity);
                    selectListDialog4.setTitle("개발 서버 이동하기");
                    // The listener gets both menus so it can close them together after a choice.
                    selectListDialog4.setOnItemClickListener(new ServerListListener(baseLobbyActivity, selectListDialog4, selectListDialog2));
                    selectListDialog4.showItems(linkedList);
                    return;
                } else if (i != 3) {
                    return;
                } else {
                    selectListDialog.dismiss();
                    return;
                }
            }
        });
        selectListDialog.setOnDismissListener(new CallbackDismissListener(callback));
        selectListDialog.showItems(linkedList);
    }

}
