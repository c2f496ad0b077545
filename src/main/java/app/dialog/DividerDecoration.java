/*
 * Draws a divider drawable beneath each visible child of a RecyclerView, spanning the list's inner
 * width between its left and right padding.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kr.bodanote.R;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    public DividerDecoration(Context context) {
        divider = context.getResources().getDrawable(R.drawable.base_recyclerview_divider);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int start = parent.getPaddingLeft();
        int end = parent.getWidth() - parent.getPaddingRight();

        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams parameters = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height: a child ending at 200px with a 4px margin and a 2px-tall divider
            // gets vertical bounds 204 to 206.
            int top = child.getBottom() + parameters.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(start, top, end, bottom);
            divider.draw(canvas);
        }
    }

    private Drawable divider;
}
