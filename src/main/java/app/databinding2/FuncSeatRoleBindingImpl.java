/*
 * Builds the seat-role binding from one inflated tree. The id table places each option group's
 * button, image and text in three consecutive slots, and mapBindings fills a 14-slot array with
 * the root in slot 0. The private constructor reorders those slots into the base constructor's
 * sequence. The root is then tagged with this binding, and invalidateAll() schedules the first
 * rebind, which only clears the dirty flag.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import kr.bodanote.R;

public class FuncSeatRoleBindingImpl extends FuncSeatRoleBinding  {

    /**
     * Table order sets the slots: presider 1–3, subPresider 4–6, vip 7–9, presenter 10–12 and
     * confirm 13.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.func_seat_role_presider_btn, 1);
        sViewsWithIds.put(R.id.func_Seat_role_presider_img, 2);
        sViewsWithIds.put(R.id.func_Seat_role_presider_text, 3);
        sViewsWithIds.put(R.id.func_seat_role_subpresider_btn, 4);
        sViewsWithIds.put(R.id.func_Seat_role_subpresider_img, 5);
        sViewsWithIds.put(R.id.func_Seat_role_subpresider_text, 6);
        sViewsWithIds.put(R.id.func_seat_role_vip_btn, 7);
        sViewsWithIds.put(R.id.func_Seat_role_vip_img, 8);
        sViewsWithIds.put(R.id.func_Seat_role_vip_text, 9);
        sViewsWithIds.put(R.id.func_seat_role_presenter_btn, 10);
        sViewsWithIds.put(R.id.func_Seat_role_presenter_img, 11);
        sViewsWithIds.put(R.id.func_Seat_role_presenter_text, 12);
        sViewsWithIds.put(R.id.func_seat_role_confirm, 13);
    }

    public FuncSeatRoleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }
    private FuncSeatRoleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 13, the confirm button, is passed first and slot 0, the root, second. The presenter
        // triple from slots 10–12 comes before the presider triple from slots 1–3.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[13]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Changes the flag from all ones to 1 and requests a rebind; hasPendingBindings() stays
        // true until that rebind runs.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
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
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
