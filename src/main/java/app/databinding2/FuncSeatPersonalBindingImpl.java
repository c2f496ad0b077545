/*
 * Builds the personal-seat binding. mapBindings fills a six-slot array from the id table, and the
 * private constructor passes slot 0, the root, to the base class as its public rootLayout field
 * instead of keeping a private copy. It then tags the root and marks itself dirty so that a first
 * rebind is scheduled.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import kr.bodanote.R;

public class FuncSeatPersonalBindingImpl extends FuncSeatPersonalBinding  {

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.func_seat_info_text, 1);
        sViewsWithIds.put(R.id.func_seat_personal_search, 2);
        sViewsWithIds.put(R.id.func_seat_id_edit, 3);
        sViewsWithIds.put(R.id.func_seat_name_edit, 4);
        sViewsWithIds.put(R.id.func_seat_personal_confirm, 5);
    }

    public FuncSeatPersonalBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: ids 1–5 from the table plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private FuncSeatPersonalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageButton) bindings[2]
            );
        // rootLayout here is the base field assigned from bindings[0] during super(), so it is
        // already set when this line runs.
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is written to the views; clearing the flag is the whole rebind.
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
        // Collapses the all-ones start value to one bit; hasPendingBindings() still returns true until executeBindings() runs.
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
