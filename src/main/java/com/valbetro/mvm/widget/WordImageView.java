package com.valbetro.mvm.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * An image button whose placeholder art has no word: it shows its content description as its
 * word, centred on its shape, dark on a light colour and white on a dark one (outlined in the
 * other), and is at least as wide as the word unless its width is fixed. {@link Button} does the
 * same for an ImageButton.
 */
public class WordImageView extends ImageView {
    /**
     * One Paint serves measure and draw. drawWord changes its style and colour on every draw and
     * leaves it on FILL.
     */
    private final Paint paint;

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = wordPaint(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width grows to fit the word, while the height stays as the image measured it.
        setMeasuredDimension(wordWidth(this, paint, widthMeasureSpec), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWord(this, paint, canvas);
    }

    public static class Button extends ImageButton {
        private final Paint paint;

        public Button(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint = wordPaint(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(wordWidth(this, paint, widthMeasureSpec), getMeasuredHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawWord(this, paint, canvas);
        }
    }

    private static Paint wordPaint(View view) {
        // 10 sp is converted to pixels for this display, so the word follows the user's font
        // scale.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                view.getResources().getDisplayMetrics()));
        return paint;
    }

    /**
     * The needed width is the text width plus one text size of padding, split between the two
     * sides. For example, 42.3 px of text at size 27 gives 43 + 27 = 70. resolveSize keeps an
     * EXACTLY width and caps at an AT_MOST one.
     */
    private static int wordWidth(View view, Paint paint, int widthMeasureSpec) {
        CharSequence word = view.getContentDescription();
        // Without a content description the view measures as a plain image.
        if (word == null) {
            return view.getMeasuredWidth();
        }
        int width = (int) Math.ceil(paint.measureText(word.toString())) + (int) paint.getTextSize();
        return resolveSize(Math.max(view.getMeasuredWidth(), width), widthMeasureSpec);
    }

    private static void drawWord(View view, Paint paint, Canvas canvas) {
        CharSequence word = view.getContentDescription();
        if (word == null) {
            return;
        }
        // The word takes the colour that reads best on the shape under its middle: the image, or
        // the background where there is none (luminance 0.18 gives black and white text the same
        // contrast).
        Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        int shape = image != null ? shapeColor(image) : Color.TRANSPARENT;
        if (Color.alpha(shape) == 0 && view.getBackground() != null) {
            shape = shapeColor(view.getBackground());
        }
        // true means dark text, used on a shape lighter than 0.18. A shape with no colour found
        // gets white text with a dark outline.
        boolean dark = Color.alpha(shape) != 0 && Color.luminance(shape) > 0.18f;
        // ascent is negative, so this baseline centres the glyph box. Height 100, ascent -20 and
        // descent 5 give 50 + 7.5 = 57.5.
        float y = view.getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f;
        // An outline of the other colour keeps the word readable where it runs past a shape
        // smaller than itself (a thin line, a triangle's tip).
        paint.setStyle(Paint.Style.STROKE);
        // The outline is drawn first and the fill over it, so the stroke shows only around the
        // glyphs. Its width is one eighth of the text size.
        paint.setStrokeWidth(paint.getTextSize() / 8);
        paint.setColor(dark ? Color.WHITE : 0xFF1E1E1E);
        canvas.drawText(word.toString(), view.getWidth() / 2f, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dark ? 0xFF1E1E1E : Color.WHITE);
        canvas.drawText(word.toString(), view.getWidth() / 2f, y, paint);
    }

    /**
     * Uses the state's current drawable: a solid colour, a gradient's default colour, or a
     * bitmap's centre pixel. Anything else gives TRANSPARENT, which callers treat as no colour.
     */
    private static int shapeColor(Drawable drawable) {
        Drawable shape = drawable.getCurrent();
        if (shape instanceof ColorDrawable) {
            return ((ColorDrawable) shape).getColor();
        }
        if (shape instanceof GradientDrawable && ((GradientDrawable) shape).getColor() != null) {
            return ((GradientDrawable) shape).getColor().getDefaultColor();
        }
        if (shape instanceof BitmapDrawable && ((BitmapDrawable) shape).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) shape).getBitmap();
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
        return Color.TRANSPARENT;
    }
}
