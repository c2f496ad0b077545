/*
 * Holds five status-bar views as final fields (aiMatchText, bgFullImage, bgImage, packetDropImage
 * and videoCover). They are set once, when a subclass passes in the views it found in an inflated
 * layout.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.valbetro.mvm.widget.PeakmeterView;

public abstract class FtfStatusBarBinding extends ViewDataBinding {
  @NonNull
  public final TextView aiMatchText;

  @NonNull
  public final ImageView bgFullImage;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final ImageView packetDropImage;

  @NonNull
  public final LinearLayout videoCover;

  /**
   * Takes sixteen views in a fixed positional order, including four Guideline objects and a
   * PeakmeterView. The subclass must supply them in exactly this order, since several parameters
   * share a type and a swap would still compile.
   */
  protected FtfStatusBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView aiMatchText, ImageView bgFullImage, ImageView bgImage, Guideline horiBeginGuideline,
      Guideline horiEndGuideline, Guideline vertBeginGuideline, Guideline vertEndGuideline,
      ImageView micImage, RelativeLayout nameBlankLayout, LinearLayout namePeakContainer,
      LinearLayout nameView, ImageView packetDropImage, RelativeLayout peakmeterContainer,
      PeakmeterView peakmeterView, TextView statusText, LinearLayout videoCover) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aiMatchText = aiMatchText;
    this.bgFullImage = bgFullImage;
    this.bgImage = bgImage;
    this.packetDropImage = packetDropImage;
    this.videoCover = videoCover;
  }
}
