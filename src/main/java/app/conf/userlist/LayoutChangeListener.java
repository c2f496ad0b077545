/*
 * Records a view's height into the owning LeftPanelManager's totalHeight whenever a layout pass
 * changes that view's size.
 */
package app.conf.userlist;

import android.view.View;

class LayoutChangeListener implements View.OnLayoutChangeListener
{
    final LeftPanelManager owner;


    LayoutChangeListener( LeftPanelManager owner )
    {	this.owner = owner;		}

    @Override public void onLayoutChange(
            View view,
            int left, int top, int right, int bottom,
            int prev_left, int prev_top, int prev_right, int prev_bottom
    )
    {
        // Extents are compared, not edges, so a pure move such as 0–100 shifting to 10–110 keeps
        // width 100 and changes nothing.
        boolean width_changed = right - left != prev_right - prev_left;
        boolean height_changed =bottom - top != prev_bottom - prev_top;

        if ( width_changed || height_changed ) {
            owner.totalHeight = view.getHeight();
        }
    }
}
