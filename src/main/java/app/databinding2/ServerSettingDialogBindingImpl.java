/*
 * Concrete binding for the server setting dialog. Seven views found by id fill slots 1 to 7 and
 * the root ConstraintLayout fills slot 0 of an 8-slot array, which the private constructor casts
 * into the base fields. With no observable fields, a single dirty bit is set by invalidateAll,
 * cleared by executeBindings and tested by hasPendingBindings.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

public class ServerSettingDialogBindingImpl extends ServerSettingDialogBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(kr.bodanote.R.id.dialog_server_setting_title, 1);
        sViewsWithIds.put(kr.bodanote.R.id.dialog_server_setting_info_txt, 2);
        sViewsWithIds.put(kr.bodanote.R.id.dialog_server_setting_highlight_txt, 3);
        sViewsWithIds.put(kr.bodanote.R.id.dialog_server_setting_input_edit, 4);
        sViewsWithIds.put(kr.bodanote.R.id.dialog_server_setting_modify_info_text, 5);
        sViewsWithIds.put(kr.bodanote.R.id.dialog_server_setting_exit_btn, 6);
        sViewsWithIds.put(kr.bodanote.R.id.dialog_server_setting_save_btn, 7);
    }
    private long mDirtyFlags = -1L;

    public ServerSettingDialogBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: slot 0 for the root and 1 to 7 for the id-mapped views. null is passed because
        // this layout has no includes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private ServerSettingDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (EditText) bindings[4]
            , (TextView) bindings[5]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[7]
            , (TextView) bindings[1]
            );
        // Clears the root's binding tag once it is mapped; setRootTag then records this binding on
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // No expressions are bound, so resetting the flag completes the pass.
                mDirtyFlags = 0L;
        }
    }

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
            mDirtyFlags = 1L;
        }
        requestRebind();
    }
}
