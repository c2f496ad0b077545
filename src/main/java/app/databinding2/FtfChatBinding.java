/*
 * Exposes four chat views (messageView, messageBoxLayout, sendButton and recyclerView) as final
 * fields. A subclass fills them once through the constructor, so callers use them without looking
 * views up.
 */
package app.databinding2;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FtfChatBinding extends ViewDataBinding {
  @NonNull
  public final EditText messageView;

  @NonNull
  public final LinearLayout messageBoxLayout;

  @NonNull
  public final ImageButton sendButton;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Parameters are positional; the subclass's array indices must match this order exactly.
   */
  protected FtfChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText messageView, LinearLayout messageBoxLayout, ImageButton sendButton,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageView = messageView;
    this.messageBoxLayout = messageBoxLayout;
    this.sendButton = sendButton;
    this.recyclerView = recyclerView;
  }
}
