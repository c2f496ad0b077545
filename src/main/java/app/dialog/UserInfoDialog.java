/*
 * Full-screen dialog describing one conference participant: a title with the user's name, a role
 * label, the user type and a grid of authority items. The role comes from the room manager's
 * participant list. A check in the grid marks each authority the room manager says the user holds,
 * evaluated by AuthAdapter as rows are drawn. The constructor creates the dialog at once, so
 * onCreate builds the fixed item list and hands it to the adapter before the dialog is shown.
 */
package app.dialog;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.conf.user.ConfUser;
import app.model.UserRole;
import app.theme.ColorRole;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import java.util.LinkedList;
import java.util.List;

import kr.bodanote.R;

public class UserInfoDialog extends BaseDialog {

    /**
     * The adapter starts with an empty list; create() runs onCreate immediately, which replaces it
     * with the full authority list.
     */
    public UserInfoDialog(A300_ConfRoomActivity activity, ConfUser userInfo) {
        super(activity);

        this.activity = activity;
        this.userInfo = userInfo;
        authAdapter = new AuthAdapter(this.activity, this.userInfo, new LinkedList<>());
        create();
    }

    /**
     * Appends the presenter label in parentheses when the user also has the 발표자 role, so a 진행자 who
     * presents shows the presider label followed by the presenter label in brackets.
     */
    private String decorateRole(String text) {
        if (activity.roomManager.participants.hasRole(userInfo.getUserIndex(), UserRole.발표자)) {
            return text + " (" + activity.getString(R.string.LANG_PRESENTER) + ")";
        }
        return text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_dialog);
        // The window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container = findViewById(R.id.userinfo_dialog_title);
        backButton = findViewById(R.id.userinfo_dialog_back_btn);
        titleText = findViewById(R.id.userinfo_dialog_title_txt);
        roleText = findViewById(R.id.userinfo_dialog_role_txt);
        userTypeText = findViewById(R.id.userinfo_dialog_user_type_txt);
        authGrid = findViewById(R.id.userinfo_dialog_auth_grid_view);
        authGrid.setAdapter(authAdapter);
        backButton.setOnClickListener((view) -> dismiss());
        ThemeManager theme = ThemeManager.getInstance();
        // Header background and title colours come from the theme; the back button only dismisses
        // the dialog.
        container.setBackgroundColor(theme.getColor(ColorRole.POPUP_TITLE_BACK));
        titleText.setTextColor(theme.getColor(ColorRole.POPUP_TITLE_TEXT));
        // The title string resource takes the user name as its format argument.
        titleText.setText(activity.getString(R.string.LANG_USER_INFO_TITLE, userInfo.getUserName()));
        String roleStr;
        // 발표자, 부진행자, 진행자 and VIP each get their own label passed through decorateRole; any other
        // role shows the panel label with no presenter suffix.
        switch (activity.roomManager.participants.getRole(userInfo.getUserIndex())) {
            case 발표자:
                roleStr = decorateRole(activity.getString(R.string.LANG_PRESENTER));
                break;
            case 부진행자:
                roleStr = decorateRole(activity.getString(R.string.LANG_SUBPRESIDER));
                break;
            case 진행자:
                roleStr = decorateRole(activity.getString(R.string.LANG_PRESIDER));
                break;
            case VIP:
                roleStr = decorateRole(activity.getString(R.string.LANG_VIP));
                break;
            default:
                roleStr = activity.getString(R.string.LANG_PANEL);
                break;
        }

        roleText.setText(roleStr);
        // The user type text is read straight from ConfUser, with no lookup in the room manager.
        userTypeText.setText(userInfo.getUserTypeName());
        // Authority flags listed in the grid, in display order.
        List<AuthItem> authItems = new LinkedList<>();
        // The flags are consecutive codes from 16384 to 16407, 24 entries in all; each one is
        // checked with roomManager.hasUserPermission when its row is drawn.
        authItems.add(new AuthItem(16384, activity.getString(R.string.LANG_AUTH_HOST)));
        authItems.add(new AuthItem(16385, activity.getString(R.string.LANG_AUTH_GRANT)));
        authItems.add(new AuthItem(16386, activity.getString(R.string.LANG_AUTH_CONTROL)));
        authItems.add(new AuthItem(16387, activity.getString(R.string.LANG_AUTH_INVITE)));
        authItems.add(new AuthItem(16388, activity.getString(R.string.LANG_AUTH_OUT)));
        authItems.add(new AuthItem(16389, activity.getString(R.string.LANG_AUTH_CLOSE)));
        authItems.add(new AuthItem(16390, activity.getString(R.string.LANG_AUTH_MODE)));
        authItems.add(new AuthItem(16391, activity.getString(R.string.LANG_AUTH_SHARE)));
        authItems.add(new AuthItem(16392, activity.getString(R.string.LANG_AUTH_DRAW)));
        authItems.add(new AuthItem(16393, activity.getString(R.string.LANG_AUTH_ERASE_ALL)));
        authItems.add(new AuthItem(16394, activity.getString(R.string.LANG_AUTH_MIC)));
        authItems.add(new AuthItem(16395, activity.getString(R.string.LANG_AUTH_CHAT)));
        authItems.add(new AuthItem(16396, activity.getString(R.string.LANG_AUTH_MESSAGE)));
        authItems.add(new AuthItem(16397, activity.getString(R.string.LANG_AUTH_RECORD)));
        authItems.add(new AuthItem(16398, activity.getString(R.string.LANG_AUTH_SAVE_PRINT)));
        authItems.add(new AuthItem(16399, activity.getString(R.string.LANG_AUTH_CHANNEL)));
        authItems.add(new AuthItem(16400, activity.getString(R.string.LANG_AUTH_LAYOUT)));
        authItems.add(new AuthItem(16401, activity.getString(R.string.LANG_AUTH_VIDEO_FLOAT)));
        authItems.add(new AuthItem(16402, activity.getString(R.string.LANG_AUTH_ONE_VIDEO)));
        authItems.add(new AuthItem(16403, activity.getString(R.string.LANG_AUTH_LEFT_WINDOW)));
        authItems.add(new AuthItem(16404, activity.getString(R.string.LANG_AUTH_FILE)));
        authItems.add(new AuthItem(16405, activity.getString(R.string.LANG_AUTH_SCORE)));
        authItems.add(new AuthItem(16406, activity.getString(R.string.LANG_AUTH_END_ALARM)));
        authItems.add(new AuthItem(16407, activity.getString(R.string.LANG_AUTH_DESKTOP_CONTROL)));
        // setItems replaces the adapter's list and calls notifyDataSetChanged, so the grid
        // rebuilds from this list.
        authAdapter.setItems(authItems);
    }

    /**
     * activity supplies both the strings and the room manager consulted for roles and permissions.
     */
    A300_ConfRoomActivity activity;
    ConfUser userInfo;
    ViewGroup container;
    TextView titleText;
    TextView roleText;
    TextView userTypeText;
    ImageView backButton;
    GridView authGrid;
    AuthAdapter authAdapter;

    /**
     * Pairs a permission flag with its display label; AuthAdapter reads both fields directly when
     * drawing a row.
     */
    static class AuthItem {

        AuthItem(int authFlag, String label) {
            this.authFlag = authFlag;
            this.label = label;
        }

        public int authFlag;
        public String label;
    }
}
