/*
 * Builds the notice popup binding. The id table numbers twelve views 1–12, mapBindings fills a
 * 13-slot array with the RelativeLayout root at slot 0, and the private constructor casts the
 * slots into the base constructor's order. The root is then tagged with this binding and
 * invalidateAll() requests the first rebind. Since executeBindings() only clears the flag, the
 * dirty state just records whether a rebind is still due.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import kr.bodanote.R;

public class PopupNoticeBindingImpl extends PopupNoticeBinding  {

    /**
     * Slots run as follows: title 1–2, message scroll and text 3–4, and the button row 5. The
     * first button is at 6, the second group at 7–9 and the third group at 10–12.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.popup_notice_title, 1);
        sViewsWithIds.put(R.id.popup_notice_title_text, 2);
        sViewsWithIds.put(R.id.popup_notice_msg_scroll, 3);
        sViewsWithIds.put(R.id.popup_notice_msg, 4);
        sViewsWithIds.put(R.id.popup_notice_btn_layout, 5);
        sViewsWithIds.put(R.id.popup_notice_1_btn, 6);
        sViewsWithIds.put(R.id.popup_notice_2_btn_layout, 7);
        sViewsWithIds.put(R.id.popup_notice_2_divider, 8);
        sViewsWithIds.put(R.id.popup_notice_2_btn, 9);
        sViewsWithIds.put(R.id.popup_notice_3_btn_layout, 10);
        sViewsWithIds.put(R.id.popup_notice_3_divider, 11);
        sViewsWithIds.put(R.id.popup_notice_3_btn, 12);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public PopupNoticeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }
    private PopupNoticeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 6 (popup_notice_1_btn) becomes firstButton and slot 9 becomes secondButton, while
        // slot 7, the second button's layout, is passed third. The two divider slots, 8 and 11,
        // are cast to plain View.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.Button) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.view.View) bindings[11]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.ScrollView) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registers the binding on the root under R.id.dataBinding so DataBindingUtil can retrieve
        // it from that view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Reports pending bindings while any bit is set; only executeBindings() clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
