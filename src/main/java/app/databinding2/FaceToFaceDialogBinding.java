/*
 * Declares the view references for the face-to-face dialog layout. FaceToFaceDialogBindingImpl
 * fills them from its mapped view array through the protected constructor. Plain views appear as
 * public final fields. The four included layouts appear as nested bindings: one
 * FtfCallActionsBinding, one FtfChatBinding and two FtfStatusBarBinding. inflate builds an
 * unattached instance from the a300_ui_facetoface_dialog layout.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dd.ShadowLayout;

public abstract class FaceToFaceDialogBinding extends ViewDataBinding {
    @NonNull
    public final FtfCallActionsBinding messageInclude;
    @NonNull
    public final ImageView closeBtn;
    @NonNull
    public final FtfChatBinding bottomInclude;
    @NonNull
    public final FtfStatusBarBinding statusBarInclude;
    @NonNull
    public final RelativeLayout myVideoBg;
    @NonNull
    public final RelativeLayout myVideoCenterLayout;
    @NonNull
    public final RelativeLayout myVideoCenterParent;
    @NonNull
    public final RelativeLayout topBgView;
    @NonNull
    public final ShadowLayout myVideoParent;
    @NonNull
    public final FtfStatusBarBinding targetStatusBarInclude;
    @NonNull
    public final RelativeLayout videoLayoutParent;
    @NonNull
    public final RelativeLayout targetVideoLayout;
    @NonNull
    public final TextView titleTxt;
    @NonNull
    public final LinearLayout videoParentLayout;

    protected FaceToFaceDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FtfCallActionsBinding messageInclude, ImageView closeBtn, FtfChatBinding bottomInclude
        , FtfStatusBarBinding statusBarInclude, RelativeLayout myVideoBg, RelativeLayout myVideoCenterLayout
        , RelativeLayout myVideoCenterParent, RelativeLayout topBgView, ShadowLayout myVideoParent
        , FtfStatusBarBinding targetStatusBarInclude, RelativeLayout videoLayoutParent, RelativeLayout targetVideoLayout
        , TextView titleTxt, LinearLayout videoParentLayout, LinearLayout extraLayout) {
        // localFieldCount tells the base class how many observable fields this binding tracks; the
        // implementation passes 4.
        super(_bindingComponent, _root, _localFieldCount);
        this.messageInclude = messageInclude;
        // setContainedBinding registers each included binding as contained by this one. It is
        // called for all four include fields and for none of the plain views.
        setContainedBinding(messageInclude);
        this.closeBtn = closeBtn;
        this.bottomInclude = bottomInclude;
        setContainedBinding(bottomInclude);
        this.statusBarInclude = statusBarInclude;
        setContainedBinding(statusBarInclude);
        this.myVideoBg = myVideoBg;
        this.myVideoCenterLayout = myVideoCenterLayout;
        this.myVideoCenterParent = myVideoCenterParent;
        this.topBgView = topBgView;
        this.myVideoParent = myVideoParent;
        this.targetStatusBarInclude = targetStatusBarInclude;
        setContainedBinding(targetStatusBarInclude);
        this.videoLayoutParent = videoLayoutParent;
        this.targetVideoLayout = targetVideoLayout;
        this.titleTxt = titleTxt;
        this.videoParentLayout = videoParentLayout;
    }

    @NonNull
    public static FaceToFaceDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToParent false returns a detached tree that the caller must add
        // to a window or dialog. The default component supplies any binding adapters.
        return ViewDataBinding.inflateInternal(inflater, kr.bodanote.R.layout.a300_ui_facetoface_dialog, null, false,
                DataBindingUtil.getDefaultComponent());
    }
}
