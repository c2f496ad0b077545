/*
 * Builds the status-bar binding from one inflated tree. The id table assigns sixteen views to
 * slots 1–16, and mapBindings fills a 17-slot array with the ConstraintLayout root at slot 0. The
 * private constructor casts the slots into the base constructor's order, then tags the root and
 * schedules a rebind. invalidateAll() sets the dirty flag to 1, executeBindings() clears it, and
 * hasPendingBindings() reports whether it is nonzero.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import kr.bodanote.R;

public class FtfStatusBarBindingImpl extends FtfStatusBarBinding  {

    /**
     * Slot numbers follow the table order; the four guideline ids take the last slots, 13–16.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ftf_video_cover, 1);
        sViewsWithIds.put(R.id.ftf_statusbar_bg_iv, 2);
        sViewsWithIds.put(R.id.ftf_statusbar_bg_full_iv, 3);
        sViewsWithIds.put(R.id.ftf_statusbar_bg_ai_match, 4);
        sViewsWithIds.put(R.id.ftf_statusbar_packet_drop, 5);
        sViewsWithIds.put(R.id.ftf_statusbar_name_peak_container, 6);
        sViewsWithIds.put(R.id.ftf_statusbar_name_blank, 7);
        sViewsWithIds.put(R.id.ftf_statusbar_nameview, 8);
        sViewsWithIds.put(R.id.ftf_statusbar_tv, 9);
        sViewsWithIds.put(R.id.ftf_statusbar_peakmeter_container, 10);
        sViewsWithIds.put(R.id.ftf_statusbar_mic_img, 11);
        sViewsWithIds.put(R.id.ftf_statusbar_peakmeter_view, 12);
        sViewsWithIds.put(R.id.ftf_statusbar_bg_iv_guide_hori_begin, 13);
        sViewsWithIds.put(R.id.ftf_statusbar_bg_iv_guide_hori_end, 14);
        sViewsWithIds.put(R.id.ftf_statusbar_bg_iv_guide_vert_begin, 15);
        sViewsWithIds.put(R.id.ftf_statusbar_bg_iv_guide_vert_end, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FtfStatusBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the sixteen mapped ids plus the root at slot 0; the count must exceed the highest
        // slot in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
    }
    private FtfStatusBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order differs from slot order. Slot 4 (ftf_statusbar_bg_ai_match) is passed
        // first as aiMatchText, slots 3 and 2 follow as bgFullImage and bgImage, and the
        // guidelines from slots 13–16 come next.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[10]
            , (com.valbetro.mvm.widget.PeakmeterView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // The mDirtyFlags initializer has already run by the time super() returns, so this call
        // turns its all-ones value into 1 and requests a rebind. The binding stays pending until
        // executeBindings() clears the flag.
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
        // The read is locked like the writes because Java does not guarantee that an
        // unsynchronized read of a 64-bit long is atomic.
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
