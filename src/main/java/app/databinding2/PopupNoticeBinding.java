/*
 * Holds the views of a notice popup as final fields: a title layout and text, an EditText message,
 * and three Buttons, the second and third each inside its own LinearLayout. The static inflate
 * turns a300_ui_popup_notice into the concrete binding.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.bodanote.R;

public abstract class PopupNoticeBinding extends ViewDataBinding {
  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final LinearLayout secondButtonLayout;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final LinearLayout thirdButtonLayout;

  @NonNull
  public final EditText messageView;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Takes twelve views in positional order, including the two divider Views, buttonLayout and the
   * ScrollView around the message. The subclass must pass them in exactly this order.
   */
  protected PopupNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstButton, Button secondButton, LinearLayout secondButtonLayout, View secondDivider,
      Button thirdButton, LinearLayout thirdButtonLayout, View thirdDivider,
      LinearLayout buttonLayout, EditText messageView, ScrollView messageScroll,
      LinearLayout titleLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.secondButtonLayout = secondButtonLayout;
    this.thirdButton = thirdButton;
    this.thirdButtonLayout = thirdButtonLayout;
    this.messageView = messageView;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
  }

  @NonNull
  public static PopupNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned
    // binding's root to a window or view itself. The root's layout parameters are not applied
    // until then.
    return ViewDataBinding.inflateInternal(inflater, R.layout.a300_ui_popup_notice, null, false,
        DataBindingUtil.getDefaultComponent());
  }
}
