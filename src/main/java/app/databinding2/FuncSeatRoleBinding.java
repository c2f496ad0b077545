/*
 * Exposes the seat-role layout as final view fields. There are four option groups (presider,
 * subPresider, vip, presenter), each a LinearLayout button with an ImageView and a TextView, plus
 * a confirm Button and the root LinearLayout. A subclass supplies all fourteen views through the
 * constructor, and the static inflate creates that binding from include_func_seat_role_layout.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.bodanote.R;

public abstract class FuncSeatRoleBinding extends ViewDataBinding {
  @NonNull
  public final Button confirmButton;

  /**
   * This layout's root is exposed as a public field, so callers can reach it directly.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout presenterButton;

  @NonNull
  public final ImageView presenterImage;

  @NonNull
  public final TextView presenterText;

  @NonNull
  public final LinearLayout presiderButton;

  @NonNull
  public final ImageView presiderImage;

  @NonNull
  public final TextView presiderText;

  @NonNull
  public final LinearLayout subPresiderButton;

  @NonNull
  public final ImageView subPresiderImage;

  @NonNull
  public final TextView subPresiderText;

  @NonNull
  public final LinearLayout vipButton;

  @NonNull
  public final ImageView vipImage;

  @NonNull
  public final TextView vipText;

  /**
   * Arguments are positional: confirm and root first, then presenter, presider, subPresider and
   * vip, each given as button, image and text. Most neighbours share a type, so a misordered call
   * still compiles.
   */
  protected FuncSeatRoleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button confirmButton, LinearLayout rootLayout, LinearLayout presenterButton,
      ImageView presenterImage, TextView presenterText, LinearLayout presiderButton,
      ImageView presiderImage, TextView presiderText, LinearLayout subPresiderButton,
      ImageView subPresiderImage, TextView subPresiderText, LinearLayout vipButton,
      ImageView vipImage, TextView vipText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.rootLayout = rootLayout;
    this.presenterButton = presenterButton;
    this.presenterImage = presenterImage;
    this.presenterText = presenterText;
    this.presiderButton = presiderButton;
    this.presiderImage = presiderImage;
    this.presiderText = presiderText;
    this.subPresiderButton = subPresiderButton;
    this.subPresiderImage = subPresiderImage;
    this.subPresiderText = subPresiderText;
    this.vipButton = vipButton;
    this.vipImage = vipImage;
    this.vipText = vipText;
  }

  @NonNull
  public static FuncSeatRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Resolves the layout with the default DataBindingComponent; attachToRoot decides whether the
    // new view is added to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.include_func_seat_role_layout, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
