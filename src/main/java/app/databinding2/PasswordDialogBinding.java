/*
 * Base binding for the password dialog layout. It holds nine views as public final fields: the
 * title, input field, error text, cancel and OK buttons, and a checkbox made of a Group, an image
 * and a label. PasswordDialogBindingImpl supplies them from its mapped view array, and inflate
 * creates a detached instance from a000_password_dialog.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class PasswordDialogBinding extends ViewDataBinding {

    @NonNull
    public final TextView cancelBtn;

    @NonNull
    public final Group checkboxGroup;

    @NonNull
    public final ImageView checkboxImg;

    @NonNull
    public final TextView checkboxTxt;

    @NonNull
    public final TextView errorTxt;

    @NonNull
    public final EditText inputEdit;

    @NonNull
    public final TextView okBtn;

    /**
     * The implementation passes slot 0, the layout's root, for this field.
     */
    @NonNull
    public final LinearLayout checkboxLayout;

    @NonNull
    public final TextView titleTxt;

    protected PasswordDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView cancelBtn, Group checkboxGroup, ImageView checkboxImg, TextView checkboxTxt
        , TextView errorTxt, EditText inputEdit, TextView okBtn, LinearLayout checkboxLayout
        , TextView titleTxt) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelBtn = cancelBtn;
        this.checkboxGroup = checkboxGroup;
        this.checkboxImg = checkboxImg;
        this.checkboxTxt = checkboxTxt;
        this.errorTxt = errorTxt;
        this.inputEdit = inputEdit;
        this.okBtn = okBtn;
        this.checkboxLayout = checkboxLayout;
        this.titleTxt = titleTxt;
    }

    @NonNull
    public static PasswordDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToParent false gives a tree that the caller must attach.
        return ViewDataBinding.inflateInternal(inflater, kr.bodanote.R.layout.a000_password_dialog, null, false,
                DataBindingUtil.getDefaultComponent());
    }
}
