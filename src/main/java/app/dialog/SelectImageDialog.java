/*
 * Shows SelectItem choices in a grid through an ImageSelectAdapter and reports a tap to an
 * OnImageSelectListener. The constructor builds the adapter empty and then calls create(), so
 * onCreate binds the views and theme colors before setTitle or showWithItems can run. The title
 * bar stays hidden until a non-empty title is set.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import app.theme.ColorRole;
import app.theme.ThemeManager;

import app.ui.theme.Logger;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

public class SelectImageDialog extends BaseDialog {
    private ViewGroup titleBar, bodyView;
    private TextView titleText;

    private GridView grid;

    private ImageSelectAdapter adapter;

    /**
     * The adapter's clicks are forwarded through selectListener as it stands at click time.
     * Calling this again replaces the listener.
     */
    public void setOnImageSelectListener(OnImageSelectListener listener) {
        this.selectListener = listener;
        adapter.setOnItemClickListener(
            item -> selectListener.onImageSelected(item)
            );
    }

    public SelectImageDialog(Context context) {
        super(context);

        if (context instanceof A300_ConfRoomActivity) {
            A300_ConfRoomActivity activity = (A300_ConfRoomActivity) context;
        } else {
            Logger.d("SHMV","SelectListDialog: not A300_ConfRoomActivity");
        }

        adapter = new ImageSelectAdapter(context, new SparseArray<>());
        // create() runs onCreate now, so titleText and titleBar exist before the first setTitle.
        create();
    }

    /**
     * A null or empty title leaves the bar as it was.
     */
    public void setTitle(String title) {
        if (StringUtils.isNotEmpty(title)) {
            this.titleText.setText(title);
            this.titleBar.setVisibility(View.VISIBLE);
        }
    }

    private OnImageSelectListener selectListener;

    public interface OnImageSelectListener {
        void onImageSelected(SelectItem value);
    }

    /**
     * An empty array neither replaces the items nor shows the dialog.
     */
    public void showWithItems(SparseArray<SelectItem> items) {
        if (this.adapter != null && items.size() != 0) {
            this.adapter.setItems(items);
            super.show();
        }
    }

    /**
     * Works like showWithItems but does not show the dialog, so it can refresh an open dialog.
     */
    public void updateItems(SparseArray<SelectItem> items) {
        if (this.adapter != null && items.size() != 0) {
            this.adapter.setItems(items);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_select_image_dialog);

        this.titleBar = (ViewGroup) findViewById(R.id.dialog_title);
        this.titleText = (TextView) findViewById(R.id.dialog_title_tv);
        this.bodyView = (ViewGroup) findViewById(R.id.dialog_body);

        // 초기상태는 감춤, 폼스트링 설정시 화면에 보임
        this.titleBar.setVisibility(View.GONE);

        this.grid = (GridView) findViewById(R.id.dialog_select_image_lv);
        this.grid.setAdapter(this.adapter);

        ThemeManager theme = ThemeManager.getInstance();

        // TITLE BAR 지정
        GradientDrawable titleBarBackground = (GradientDrawable) this.titleBar.getBackground();
        // The title bar and body backgrounds must be GradientDrawables for these casts to succeed.
        titleBarBackground.setColor(theme.getColor(ColorRole.FUNC_TITLE_BACK));
        // TITLE TEXT 지정
        this.titleText.setTextColor(theme.getColor(ColorRole.POPUP_TITLE_TEXT));
        // BODY 지정
        GradientDrawable bodyViewBackground = (GradientDrawable) this.bodyView.getBackground();
        bodyViewBackground.setColor(theme.getColor(ColorRole.FUNC_BACK));
    }

    @Override
    public void show() {
        super.show();
    }
}
