/*
 * Concrete binding for the face-to-face dialog. The constructor calls mapBindings to collect the
 * root ConstraintLayout, two tagged containers, four included bindings and nine views with ids
 * into a 16-slot array, then casts each slot into the fields of FaceToFaceDialogBinding. It has no
 * expressions of its own, so the dirty-flag methods mostly pass work down to the four includes.
 * invalidateAll marks this binding and each include dirty and schedules a rebind, executeBindings
 * clears the flag and runs each include, and hasPendingBindings reports whether this binding or
 * any include still has work.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

public class FaceToFaceDialogBindingImpl extends FaceToFaceDialogBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 0, 1 and 2 are the tagged parents that host includes. Slot 0 holds the message and
        // bottom includes at slots 3 and 6; slots 1 and 2 each hold one status bar include, at
        // slots 4 and 5.
        sIncludes = new IncludedLayouts(16);
        sIncludes.setIncludes(0, new String[]{"include_facetoface_message", "include_facetoface_bottom"},
                new int[]{3, 6},
                new int[]{kr.bodanote.R.layout.include_facetoface_message,
                    kr.bodanote.R.layout.include_facetoface_bottom});
        sIncludes.setIncludes(1, new String[]{"include_facetoface_statusbar"},
                new int[]{4},
                new int[]{kr.bodanote.R.layout.include_facetoface_statusbar});
        sIncludes.setIncludes(2, new String[]{"include_facetoface_statusbar"},
                new int[]{5},
                new int[]{kr.bodanote.R.layout.include_facetoface_statusbar});
        // Views found by id take slots 7 to 15; together with slots 0 to 6 above, this fills all
        // 16.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(kr.bodanote.R.id.ftf_top_bg, 7);
        sViewsWithIds.put(kr.bodanote.R.id.ftf_title_txt, 8);
        sViewsWithIds.put(kr.bodanote.R.id.ftf_close, 9);
        sViewsWithIds.put(kr.bodanote.R.id.ftf_video_layout_parent, 10);
        sViewsWithIds.put(kr.bodanote.R.id.ftf_target_video_layout, 11);
        sViewsWithIds.put(kr.bodanote.R.id.ftf_my_video_parent, 12);
        sViewsWithIds.put(kr.bodanote.R.id.ftf_my_video_bg, 13);
        sViewsWithIds.put(kr.bodanote.R.id.ftf_my_video_center_parent, 14);
        sViewsWithIds.put(kr.bodanote.R.id.ftf_my_video_center_layout, 15);
    }
    /**
     * The value -1 marks every bit dirty until the constructor's invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout mboundView0;

    public FaceToFaceDialogBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the array size, matching the 16 passed to IncludedLayouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FaceToFaceDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
            , (FtfCallActionsBinding) bindings[6]
            , (ImageView) bindings[9]
            , (FtfChatBinding) bindings[3]
            , (FtfStatusBarBinding) bindings[5]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.dd.ShadowLayout) bindings[12]
            , (FtfStatusBarBinding) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[11]
            , (TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[10]
            );
        // The tagged containers and the root have their tags cleared once mapped. setRootTag then
        // stores this binding on the root, so it can later be found from the view.
        this.topBgView.setTag(null);
        this.videoLayoutParent.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Flags are cleared under the lock before the includes run, so an invalidation
                // that arrives during execution sets them again instead of being lost.
                mDirtyFlags = 0L;
        }
        executeBindingsOn(bottomInclude);
        executeBindingsOn(targetStatusBarInclude);
        executeBindingsOn(statusBarInclude);
        executeBindingsOn(messageInclude);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This binding's own flags are checked first; after that, any include with pending work
        // makes the whole dialog pending.
        if (bottomInclude.hasPendingBindings()) {
            return true;
        }
        if (targetStatusBarInclude.hasPendingBindings()) {
            return true;
        }
        if (statusBarInclude.hasPendingBindings()) {
            return true;
        }
        if (messageInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is bit 4, the first bit past the four local field slots given to the base
            // constructor.
            mDirtyFlags = 0x10L;
        }
        bottomInclude.invalidateAll();
        targetStatusBarInclude.invalidateAll();
        statusBarInclude.invalidateAll();
        messageInclude.invalidateAll();
        // Includes are invalidated before requestRebind, so the scheduled pass finds them dirty as
        // well.
        requestRebind();
    }
}
