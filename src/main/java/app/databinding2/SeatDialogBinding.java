/*
 * Holds the views of a seat dialog as final fields: a close ImageView, a TabLayout, a divider
 * View, a title layout and text, and a ViewPager2. The static inflate builds the concrete binding
 * for a300_ui_func_seat_dialog.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import kr.bodanote.R;

public abstract class SeatDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final View tabPagerDivider;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Takes six views in positional order. The subclass must pass its bindings slots in exactly this
   * sequence, and a swap between same-typed parameters would still compile.
   */
  protected SeatDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeButton, TabLayout tabLayout, View tabPagerDivider, RelativeLayout titleLayout,
      TextView titleText, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.tabLayout = tabLayout;
    this.tabPagerDivider = tabPagerDivider;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
    this.viewPager = viewPager;
  }

  @NonNull
  public static SeatDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and attachToRoot false: the caller must attach the returned root itself, and the
    // root's layout parameters are not applied until then.
    return ViewDataBinding.inflateInternal(inflater, R.layout.a300_ui_func_seat_dialog, null, false,
        DataBindingUtil.getDefaultComponent());
  }
}
