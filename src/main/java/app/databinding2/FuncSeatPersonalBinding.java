/*
 * Exposes the views of the personal-seat layout as final fields: two EditText fields, an info
 * TextView, a confirm Button, a search ImageButton and the root LinearLayout. A static inflate
 * builds the concrete binding for include_func_seat_personal_layout.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.bodanote.R;

public abstract class FuncSeatPersonalBinding extends ViewDataBinding {
  @NonNull
  public final EditText idEdit;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final EditText nameEdit;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageButton searchButton;

  protected FuncSeatPersonalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText idEdit, TextView infoText, EditText nameEdit, Button confirmButton,
      LinearLayout rootLayout, ImageButton searchButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.idEdit = idEdit;
    this.infoText = infoText;
    this.nameEdit = nameEdit;
    this.confirmButton = confirmButton;
    this.rootLayout = rootLayout;
    this.searchButton = searchButton;
  }

  @NonNull
  public static FuncSeatPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. With attachToRoot true and a non-null root, the
    // inflated view is added to root; with root null, the layout parameters on the layout's root
    // element are not applied.
    return ViewDataBinding.inflateInternal(inflater, R.layout.include_func_seat_personal_layout, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
