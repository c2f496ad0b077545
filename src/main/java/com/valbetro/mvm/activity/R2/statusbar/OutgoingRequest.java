/*
 * Draws a rectangle around its own bounds, then draws each region of a layout as an outline.
 * Region sizes and origins are stored in units where 10000 spans the whole anchor button, and they
 * are scaled to the button's current pixel size.
 */
package com.valbetro.mvm.activity.R2.statusbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageButton;

public class OutgoingRequest extends View {

    private ImageButton anchorButton;

    private UserPosition[] regions;
    private Paint paint = new Paint();

    public OutgoingRequest(Context context, ImageButton imgbtn, LayoutItem layout, int overlayColor) {
        super(context);

        this.anchorButton = imgbtn;

        if (layout != null)
            this.regions = layout.positions;

        paint.setColor(overlayColor);
        invalidate();
        // The stroke style applies to every rectangle drawn later, so regions show as outlines
        // rather than filled boxes.
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }
    @Override
    public void onDraw(Canvas canvas) {
        paint.setStrokeWidth(4);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        // Without a layout, only the outer border is drawn.
        if (regions == null)
            return;

        float x, y;
        float length_x, length_y;

        paint.setStrokeWidth(2);

        for (int i = 0; i < regions.length; i++) {
            length_x = ((float) regions[i].width / (float) 10000);
            length_y = ((float) regions[i].height / (float) 10000);

            int pos = regions[i].position;
            x = (float) regions[i].x / (float) 10000;
            y = (float) regions[i].y / (float) 10000;

            // Regions scale by the anchor button's size, not by this view's size. With x 2500 and
            // width 5000 on a 200 px wide button, the rectangle runs from 50 to 150.
            x = x * anchorButton.getWidth();
            y = y * anchorButton.getHeight();

            canvas.drawRect(x,
                    y,
                    length_x * anchorButton.getWidth() + x,
                    length_y * anchorButton.getHeight() + y,
                    paint);
        }
    }
}
