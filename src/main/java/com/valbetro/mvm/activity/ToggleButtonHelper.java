package com.valbetro.mvm.activity;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows a setting toggle's state in its label: the label of a selected toggle is bold, that of an
 * unselected one normal. A toggle is a TextView or a layout whose first TextView is its label.
 */
public class ToggleButtonHelper {

    /**
     * Nothing changes when the toggle holds no TextView. The bold or normal style follows the
     * toggle's own selected state, not the label's.
     */
    public static void updateToggleBtnText(View toggle) {
        TextView label = findLabel(toggle);
        if (label != null) {
            label.setTypeface(null, toggle.isSelected() ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /**
     * Depth-first, children in index order: the first TextView found at any depth is the label.
     * Returns null when there is none.
     */
    private static TextView findLabel(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView label = findLabel(group.getChildAt(i));
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }
}
