/*
 * Builds the chat binding. mapBindings walks the root view and fills a five-slot array using the
 * id table, and the private constructor casts slots 1–4 into the base fields and slot 0 into
 * rootLayout. The binding then tags the root with itself and calls invalidateAll() to schedule its
 * first rebind.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import kr.bodanote.R;

public class FtfChatBindingImpl extends FtfChatBinding  {

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ftf_recyclerview, 1);
        sViewsWithIds.put(R.id.ftf_msg_edit_box, 2);
        sViewsWithIds.put(R.id.ftf_msg_edit, 3);
        sViewsWithIds.put(R.id.ftf_msg_send_btn, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FtfChatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the four ids in the table plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private FtfChatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is ftf_msg_edit and becomes messageView, and slot 2, ftf_msg_edit_box, becomes
        // messageBoxLayout. Each cast throws at runtime if the view type in the layout changes.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageButton) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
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
