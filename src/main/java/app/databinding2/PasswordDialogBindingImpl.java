/*
 * Concrete password dialog binding. Eight views found by id fill slots 1 to 8 and the root
 * LinearLayout fills slot 0 of a 9-slot array, which the private constructor casts into the base
 * fields. With no observable fields, one dirty bit drives binding: invalidateAll sets it and
 * requests a rebind, executeBindings clears it, and hasPendingBindings tests it.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;

public class PasswordDialogBindingImpl extends PasswordDialogBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(kr.bodanote.R.id.dialog_password_title, 1);
        sViewsWithIds.put(kr.bodanote.R.id.dialog_password_input_edit, 2);
        sViewsWithIds.put(kr.bodanote.R.id.dialog_password_error_text, 3);
        sViewsWithIds.put(kr.bodanote.R.id.dialog_password_cancel_btn, 4);
        sViewsWithIds.put(kr.bodanote.R.id.dialog_password_ok_btn, 5);
        sViewsWithIds.put(kr.bodanote.R.id.dialog_password_checkbox_group, 6);
        sViewsWithIds.put(kr.bodanote.R.id.dialog_password_checkbox_img, 7);
        sViewsWithIds.put(kr.bodanote.R.id.dialog_password_checkbox_txt, 8);
    }
    /**
     * The value -1 keeps every bit dirty until the constructor's invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = -1L;

    public PasswordDialogBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root plus eight id-mapped views, with no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private PasswordDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (Group) bindings[6]
            , (ImageView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[3]
            , (EditText) bindings[2]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[1]
            );
        // checkboxLayout is the root (slot 0), so this clears the root's binding tag before
        // setRootTag attaches this binding to it.
        this.checkboxLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Nothing is bound from data, so clearing the flag is the entire pass.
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
