/*
 * Builds the seat dialog binding. mapBindings fills a seven-slot array from the id table with the
 * LinearLayout root at slot 0, the private constructor hands slots 1–6 to the base fields, and the
 * root is then tagged with this binding. invalidateAll() marks the binding dirty and requests a
 * rebind, and executeBindings() answers it by only clearing the flag.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import kr.bodanote.R;

public class SeatDialogBindingImpl extends SeatDialogBinding  {

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.func_seat_title_layout, 1);
        sViewsWithIds.put(R.id.func_seat_title_text, 2);
        sViewsWithIds.put(R.id.func_seat_close, 3);
        sViewsWithIds.put(R.id.func_seat_tab_layout, 4);
        sViewsWithIds.put(R.id.func_seat_tab_pager_divider, 5);
        sViewsWithIds.put(R.id.func_seat_viewpager, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public SeatDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the six table ids plus the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private SeatDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3, func_seat_close, is passed first as closeButton, and slot 1, the title layout,
        // is passed fourth. A cast throws at runtime if a view's type in the layout changes.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , (android.view.View) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.viewpager2.widget.ViewPager2) bindings[6]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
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
