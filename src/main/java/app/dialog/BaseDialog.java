/*
 * Base for the app's dialogs: it applies the DialogBase style unless a theme is given, and both
 * constructors remove the window title.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import kr.bodanote.R;

public class BaseDialog extends AppCompatDialog {

    public interface OnDialogInputListener {
        void onInput(DialogInterface sender, String text);
    }

    public interface OnDialogActionListener {
        void onAction(DialogInterface sender);
    }

    public BaseDialog(Context context) {
        super(context, R.style.DialogBase);
        // Window features must be requested before content is set, so this runs in the constructor
        // ahead of any onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
