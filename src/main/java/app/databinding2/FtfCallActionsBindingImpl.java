/*
 * Binds the call-action layout by filling the base class's view fields in one pass over the
 * inflated tree. The static table gives each view id a slot in a 15-entry array, and the public
 * constructor has mapBindings fill that array. The private constructor then casts each slot into
 * the base constructor's parameter order. The binding registers itself on the root and marks
 * itself dirty; executeBindings() later only clears the flag, so the dirty state just tracks
 * whether a rebind has run.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import kr.bodanote.R;

public class FtfCallActionsBindingImpl extends FtfCallActionsBinding  {

    /**
     * Maps each layout view id to its slot in the bindings array. Slots 1–14 are used and slot 0
     * is kept for the root, so every index here must stay below the count passed to mapBindings.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ftf_join_confirm_request_txt, 1);
        sViewsWithIds.put(R.id.ftf_capture_send_txt, 2);
        sViewsWithIds.put(R.id.ftf_reject_txt, 3);
        sViewsWithIds.put(R.id.ftf_accept_txt, 4);
        sViewsWithIds.put(R.id.ftf_ai_txt, 5);
        sViewsWithIds.put(R.id.ftf_btn_cam, 6);
        sViewsWithIds.put(R.id.ftf_btn_cam_img, 7);
        sViewsWithIds.put(R.id.ftf_btn_cam_text, 8);
        sViewsWithIds.put(R.id.ftf_btn_mic, 9);
        sViewsWithIds.put(R.id.ftf_btn_mic_img, 10);
        sViewsWithIds.put(R.id.ftf_btn_mic_text, 11);
        sViewsWithIds.put(R.id.ftf_btn_spk, 12);
        sViewsWithIds.put(R.id.ftf_btn_spk_img, 13);
        sViewsWithIds.put(R.id.ftf_btn_spk_text, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FtfCallActionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }
    private FtfCallActionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index order follows the table, not the parameter list: slot 4 is ftf_accept_txt and goes
        // first as acceptText, while slot 1, ftf_join_confirm_request_txt, comes second to last.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding under the R.id.dataBinding key so DataBindingUtil can later find it
        // from the root view.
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
