/*
 * Holds ready references to the views of one call-action layout: five text views (acceptText,
 * aiText, captureSendText, joinConfirmRequestText, rejectText) and the camButton, micButton and
 * spkButton layouts, each paired with its ImageView. A concrete subclass finds the views in an
 * inflated tree and hands them to the constructor, which assigns each final field once. Callers
 * can then read the views directly instead of searching by id.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FtfCallActionsBinding extends ViewDataBinding {
  @NonNull
  public final TextView acceptText;

  @NonNull
  public final TextView aiText;

  @NonNull
  public final LinearLayout camButton;

  @NonNull
  public final ImageView camImage;

  @NonNull
  public final LinearLayout micButton;

  @NonNull
  public final ImageView micImage;

  @NonNull
  public final LinearLayout spkButton;

  @NonNull
  public final ImageView spkImage;

  @NonNull
  public final TextView captureSendText;

  @NonNull
  public final TextView joinConfirmRequestText;

  @NonNull
  public final TextView rejectText;

  /**
   * Arguments are positional and many share a type, so passing two TextViews in swapped order
   * still compiles but binds the wrong view. The subclass must supply its bindings indices in
   * exactly this order.
   */
  protected FtfCallActionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView acceptText, TextView aiText, LinearLayout camButton, ImageView camImage,
      TextView camText, LinearLayout micButton, ImageView micImage, TextView micText,
      LinearLayout spkButton, ImageView spkImage, TextView spkText, TextView captureSendText,
      TextView joinConfirmRequestText, TextView rejectText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptText = acceptText;
    this.aiText = aiText;
    this.camButton = camButton;
    this.camImage = camImage;
    this.micButton = micButton;
    this.micImage = micImage;
    this.spkButton = spkButton;
    this.spkImage = spkImage;
    this.captureSendText = captureSendText;
    this.joinConfirmRequestText = joinConfirmRequestText;
    this.rejectText = rejectText;
  }
}
