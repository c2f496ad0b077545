/*
 * Base binding for the server setting dialog layout, built by ServerSettingDialogBindingImpl from
 * its mapped views. Of the eight views its constructor receives, it exposes five as public final
 * fields: the exit and save buttons, the highlight text, the input field and the root layout.
 * inflate creates a detached instance from a100_login_server_setting_dialog.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ServerSettingDialogBinding extends ViewDataBinding {

    @NonNull
    public final TextView exitBtn;

    @NonNull
    public final TextView highlightTxt;

    @NonNull
    public final EditText inputEdit;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView saveBtn;

    protected ServerSettingDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView exitBtn, TextView highlightTxt, TextView infoTxt, EditText inputEdit
        , TextView modifyInfoText, ConstraintLayout rootLayout, TextView saveBtn, TextView titleTxt
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.exitBtn = exitBtn;
        this.highlightTxt = highlightTxt;
        this.inputEdit = inputEdit;
        this.rootLayout = rootLayout;
        this.saveBtn = saveBtn;
    }

    @NonNull
    public static ServerSettingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the returned tree is unattached; the default component supplies the
        // binding adapters.
        return ViewDataBinding.inflateInternal(inflater, kr.bodanote.R.layout.a100_login_server_setting_dialog, null, false,
                DataBindingUtil.getDefaultComponent());
    }
}
