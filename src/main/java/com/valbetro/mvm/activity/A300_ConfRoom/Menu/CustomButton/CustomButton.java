package com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme.ThemeManager;

/**
 * Custom menu button with icon, text label, and selection state.
 */
public class CustomButton extends FrameLayout {

    /** Button ID */
    public int buttonId;

    /** Icon ImageView */
    public ImageView iconView;

    /** Text label */
    public TextView labelView;

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        // The returned instance is not used here.
        ThemeManager.getInstance();
        boolean isToggle = false;
        switch (buttonId) {
            case 12: // conf start
            case 13: // conf pause
            case 101: // server record
            case 108: // self view
            case 135: // qna
            case 141: // voice record
                isToggle = true;
                break;
        }

        if (isToggle) {
            super.setSelected(selected);
        } else {
            if (selected) {
                super.setSelected(true);
            } else {
                super.setSelected(false);
            }
        }
    }
}
