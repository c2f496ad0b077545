/*
 * Paints a shared whiteboard into an offscreen bitmap, shows it through a zoom matrix, and turns
 * local finger, stylus and smart-pen input into drawing packets while replaying packets received
 * from others. Touch input arrives through initTouch and handleTouch, and pen dots through
 * onDotReceived. Strokes are previewed in pendingPath, committed to boardCanvas by flushPending or
 * drawSmoothStroke, and sent as SendDrawData through the BoardListener. Incoming DrawData enters
 * onPacket, which filters by documentId and dispatches on draw type to the draw helpers. Stroke
 * coordinates go out multiplied by sampleScale and most incoming coordinates are divided by it.
 * initViewport must run before initTouch, changeBitmap or any draw, because it creates
 * matrixState.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.document.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.AppContext;
import app.media.ImageUtils;
import app.media.ShmvUtil;
import app.logging.AppLogger;
import app.ui.theme.Logger;
import app.util.TextBuilder;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.answersheet.NoteSyncManager;
import com.valbetro.mvm.activity.R2.canvas.DocCanvasFragment;

import kr.bodanote.R;
import kr.neolab.samplecode.PackageConstants;

import app.pen.sdk.core.action.PenAction;
import pen.sdk.ink.model.dot.StrokeData;
import pen.sdk.ink.model.dot.StrokePoint;
import pen.sdk.ink.model.dot.TouchSample;
import pen.sdk.ink.page.PageDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * onDraw never calls the superclass, so the ImageView's own drawable is not shown; boardBitmap is
 * painted through matrixState's matrix instead.
 */
public class ShareDrawBoardView extends AppCompatImageView {

    private String logTag = "SHMV:ShareDrawBoardView";

    private BoardListener listener;

    /**
     * Set by initTouch. drawStamp and onSingleTap cast it to A300_ConfRoomActivity, so it must be
     * that activity.
     */
    public Context context;

    /**
     * Dereferenced on every onDraw (resetToolState) and by many helpers, so it must be set before
     * the view is first drawn or touched.
     */
    public DocCanvasFragment activityHost;

    /**
     * Created together with boardCanvas in changeBitmap. Both stay null until then, and the draw
     * helpers write to boardCanvas without a null check.
     */
    private Bitmap boardBitmap = null;
    private Canvas boardCanvas = null;
    /**
     * strokePaint draws incoming packets and full clears, penPaint draws local pen, brush and
     * eraser strokes, and shapePaint draws local lines and shapes. initPaints rebuilds all three.
     */
    private Paint strokePaint = null;
    private Paint bitmapPaint = new Paint();
    private Paint penPaint = null;
    private Paint shapePaint = null;

    private int boardWidth = 0;
    private int boardHeight = 0;

    /**
     * strokePath holds the incoming stroke. pendingPath holds the local in-progress stroke in
     * bitmap coordinates. overlayPath is a copy of pendingPath mapped to view coordinates, filled
     * in onDraw and reset after each move so the preview follows the matrix.
     */
    private Path strokePath = new Path();
    private Path pendingPath = new Path();
    private Path overlayPath = new Path();

    // 12000 is the zoom/pan mode; the other codes are drawing tools.
    private int mode = 12000;
    private int penColor = Color.parseColor("#000000");
    private int penSize = 5;
    /**
     * flushPending draws lineStyle 13 as a free line and 14 as a line snapped to the dominant
     * axis. shapeType 7 to 12 selects outlined (7 to 9) or filled (10 to 12) rectangle, oval and
     * triangle.
     */
    private int lineStyle = 13;
    private int shapeType = 7;

    /**
     * Drag endpoints for lines, shapes and the selection and pointer tools, in bitmap coordinates
     * from handleTouch. onDotReceived writes view coordinates into them for the hover cursor.
     * flushPending zeroes them after a line or shape is committed.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    /**
     * Divisor from sent coordinates to bitmap pixels. Every reader turns 0 into 1 before dividing,
     * and most reads use integer division, e.g. 101 / 2 = 50.
     */
    public int sampleScale = 1;

    /**
     * Incoming or local selection marker in sent coordinates. onDraw draws a marker there while it
     * is non-null.
     */
    public int[] selectedPoint;

    /**
     * Pointer position in sent coordinates. onDraw draws the pointer image centred on it while it
     * is non-null.
     */
    private int[] pointerPoint;

    public String documentId;
    public int imageId;
    public boolean fitWidth = false;

    public View containerView;
    /**
     * Static, so the stylus-only state and its toggle guard are shared by every instance of this
     * view.
     */
    static boolean pencilOnlyMode;
    /**
     * Last tap position in mode 12500, in bitmap coordinates. drawTextNote uses it as the text
     * anchor.
     */
    private float textX;
    private float textY;
    private GestureDetector gestureDetector;
    /**
     * viewport is the external scroller passed to initViewport. matrixState is this view's own
     * scroller and supplies the bitmap matrix that every coordinate mapping reads.
     */
    public ImageZoomScroller viewport;
    private ImageZoomScroller matrixState;

    public View imageView;

    public interface BoardListener {
        void onSendRequest(SendDrawData data);
        void onClearRequest();
        void onZoomChanged(Rect rect);
        void onStrokeCommit(int imageId, List<int[]> points);
        void onTapInside();
    }

    /**
     * Inverts the matrix's scale and translation to turn a view touch into bitmap coordinates,
     * e.g. x 300 with translation 100 and scale 2 gives (300 - 100) / 2 = 100. Rotation and skew
     * are ignored.
     */
    private float mapTouchCoord(MotionEvent event, boolean isX) {
        Matrix matrix = matrixState.getMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        float mx = (event.getX() - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X];
        float my = (event.getY() - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y];
        return isX ? mx : my;
    }

    /**
     * Checks an axis only when its translation is positive, that is, when the image is inset and
     * does not fill the view on that axis. Example: translation X 40, image width 800, x = -5
     * gives true. When the image is panned past the edge (translation ≤ 0), nothing counts as out
     * of bounds.
     */
    private boolean isOutOfBounds(float x, float y) {
        float[] matrix = new float[9];
        matrixState.getMatrix().getValues(matrix);
        int imageW = matrixState.getImageWidth();
        int imageH = matrixState.getImageHeight();
        if (matrix[Matrix.MTRANS_X] > 0 && (x < 0 || x > imageW)) return true;
        return matrix[Matrix.MTRANS_Y] > 0 && (y < 0 || y > imageH);
    }

    public static boolean isPencilOnly() {
        return pencilOnlyMode;
    }

    /** Drawing with the stylus only (pencil-only mode) is on. */
    public static boolean isDrawing() {
        return pencilOnlyMode;
    }

    /**
     * A button state of exactly 32 toggles stylus-only mode once; toggleDrawMode's guard blocks
     * repeats while the state persists, and any other state rearms the guard. Returns the index of
     * the last stylus pointer, or -1 when the event has none.
     */
    public static int findStylusPointer(MotionEvent event) {
        if (event.getButtonState() == 32) {
            toggleDrawMode();
        } else {
            modeToggleGuard = false;
        }

        int idx = -1;
        if (event.getPointerCount() >= 1) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (event.getToolType(i) == MotionEvent.TOOL_TYPE_STYLUS) {
                    idx = i;
                }
            }
        }
        return idx;
    }

    /**
     * The decoded drawable is scaled to a square whose side is its pixel width divided by screen
     * density, e.g. 96 px at density 3 gives 32. It is placed 9 px left of and 20 px above the
     * point, and both bitmaps are recycled only after a successful draw.
     */
    private void drawCheckMark(DrawData data) {
        sampleScale = sampleScale == 0 ? 1 : sampleScale;
        int[] point = data.getPoints().get(0);
        Bitmap stamp = BitmapFactory.decodeResource(context.getResources(), R.drawable.r07_boardmode_img_check);
        float scale = stamp.getWidth() / AppContext.getContext().getResources().getDisplayMetrics().density;
        float height = stamp.getWidth() / AppContext.getContext().getResources().getDisplayMetrics().density;
        Bitmap scaled = Bitmap.createScaledBitmap(stamp, Math.round(scale), Math.round(height), true);
        if (scaled != null && scaled.getWidth() != 0) {
            boardCanvas.drawBitmap(scaled, point[0] / sampleScale - 9, point[1] / sampleScale - 20, null);
            invalidate();
            stamp.recycle();
            scaled.recycle();
        }
    }

    /**
     * Turns the zoom matrix into the visible board rectangle. The left edge is -transX / scale,
     * e.g. transX -200 at scale 2 gives left 100. The size is the image view's layout size divided
     * by the scale. Returns early on scale 0 to avoid dividing by zero.
     */
    private void updateZoomRect(float[] matrix) {
        float scaleX = matrix[Matrix.MSCALE_X];
        if (scaleX == 0) return;

        float leftEdge = matrix[Matrix.MTRANS_X] / scaleX * -1f;
        float topEdge = matrix[Matrix.MTRANS_Y] / scaleX * -1f;

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Math.abs is there because layout params can hold negative constants such as
        // MATCH_PARENT. The rect is sized from the layout params, not from the drawn bitmap.
        int rectWidth = Math.round(Math.abs(params.width) / scaleX);
        int rectHeight = Math.round(Math.abs(params.height) / scaleX);
        Rect r = new Rect(
                Math.round(leftEdge),
                Math.round(topEdge),
                Math.round(leftEdge + rectWidth),
                Math.round(topEdge + rectHeight)
        );
        zoomRects[zoomRectIndex] = r;

        Logger.debug(logTag, TextBuilder.of("setNewImageRect: ").append(r.toString()).toString());
        // A rect at least as large as the board in both directions is snapped to the full board,
        // so zooming out past fit-to-board cannot leave a rect larger than the bitmap.
        boolean shouldReset = getZoomRect().width() >= boardWidth && getZoomRect().height() >= boardHeight;
        if (shouldReset) {
            Rect fullRect = new Rect(0, 0, boardWidth, boardHeight);
            zoomRects[zoomRectIndex] = fullRect;
            Logger.debug(logTag, TextBuilder.of("setNewImageRect: ").append(fullRect.toString()).toString());
        }

        // Applies the stored rect through setRect, which resizes the image view and scrolls the
        // viewport, so every matrix update also re-lays out the view.
        applyLastZoomRect();
    }

    /**
     * When isSwitchMode is true the local user's colour and size are used; otherwise the colour
     * already in strokePaint (set by setPenStyle) is darkened for the outline. Points are [left,
     * top, right, bottom] in sent coordinates divided by sampleScale. A filled oval keeps
     * strokePaint's current colour without darkening.
     */
    private void drawOval(DrawData dummy, boolean isDynamic, boolean isSwitchMode) {
        sampleScale = sampleScale == 0 ? 1 : sampleScale;
        int colorToUse;
        if (isSwitchMode) {
            colorToUse = penColor;
            strokePaint.setStrokeWidth(penSize);
            strokePaint.setColor(penColor);
        } else {
            colorToUse = ShmvUtil.darkenColor(strokePaint.getColor());
        }

        int[] pos = dummy.getPoints().get(0);
        RectF r = new RectF(pos[0] / sampleScale, pos[1] / sampleScale, pos[2] / sampleScale, pos[3] / sampleScale);
        if (isDynamic) {
            strokePaint.setStyle(Paint.Style.FILL);
            boardCanvas.drawOval(r, strokePaint);
        } else {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(colorToUse);
            boardCanvas.drawOval(r, strokePaint);
        }
        invalidate();
    }

    /**
     * An image with zero width or height is logged and skipped, because it cannot be scaled. The
     * bitmap is loaded at the size divided by sampleScale, drawn at the position divided by
     * sampleScale, and recycled after drawing, so nothing keeps it.
     */
    private void drawImageBlock(DrawData data) {
        if (data.getCbImgWidth() == 0 || data.getCbImgHeight() == 0) {
            AppLogger.verbose(TextBuilder.of("클립 보드 이미지의 사이즈가 0으로 이미지를 표시할 수 없습니다. width = ").append(data.getCbImgWidth()).append(", height = ").append(data.getCbImgHeight()).toString());
            return;
        }
        Bitmap peopleBlock = ImageUtils.loadScaledBitmap(data.getCbImgFile(), data.getCbImgWidth() / sampleScale, data.getCbImgHeight() / sampleScale);
        if (peopleBlock == null) return;
        float x = (float) data.getCbImgPosX() / sampleScale;
        float y = (float) data.getCbImgPosY() / sampleScale;
        boardCanvas.drawBitmap(peopleBlock, x, y, null);
        invalidate();
        peopleBlock.recycle();
    }

    /**
     * Renders each smart-pen stroke in the batch as cubic Béziers into boardCanvas and sends it.
     * Dot coordinates map to bitmap pixels as x * pageScaleX - panX * pageScaleX + offsetX, e.g.
     * dot x 10 with the defaults gives 10 * 15.3 - 43.79 ≈ 109.2. The mode switch returns from the
     * whole method, not just one stroke, unless the mode is 12100, 12110 or 12200.
     */
    private void drawSmoothStroke(ArrayList<StrokeData> strokes) {
        pendingPath.reset();
        // The same width adjustment as the touch path: exactly 1 becomes 1.5, and anything between
        // 1 and 2 becomes 2, so thin strokes stay visible after anti-aliasing.
        float thickness = (float) penSize;
        if (thickness == 1.0f) {
            thickness = 1.5f;
        } else if (thickness > 1.0f && thickness < 2.0f) {
            thickness = 2.0f;
        }
        if (strokes != null && strokes.size() > 0) {
            for (int i = 0; i < strokes.size(); i++) {
                // pathPoints is restarted for each stroke so that addPoint collects only this
                // stroke's mapped dots, which sendStroke then sends and nulls.
                pathPoints = null;
                pathPoints = new ArrayList<>();

                float tx = (-this.panX) * this.pageScaleX;
                float ty = (-this.panY) * this.pageScaleY;

                int color = penColor;
                int drawType = 169;
                boolean isBrush;

                // 12100 gives an opaque stroke sent as type 169. 12110 gives alpha 100 with the
                // brush flag set. 12200 clears pixels with PorterDuff CLEAR and is sent as type
                // 176.
                switch (mode) {
                    case 12100:
                        penPaint.setXfermode(null);
                        penPaint.setStyle(Paint.Style.STROKE);
                        penPaint.setColor(color);
                        penPaint.setAlpha(255);
                        penPaint.setStrokeWidth(thickness);
                        penPaint.setStyle(Paint.Style.STROKE);
                        isBrush = false;
                        break;
                    case 12110:
                        penPaint.setStyle(Paint.Style.STROKE);
                        penPaint.setColor(color);
                        penPaint.setXfermode(null);
                        penPaint.setStrokeWidth(thickness);
                        penPaint.setAlpha(100);
                        isBrush = true;
                        break;
                    case 12200:
                        drawType = 176;
                        penPaint.setAlpha(0);
                        penPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        penPaint.setStyle(Paint.Style.STROKE);
                        penPaint.setStrokeWidth(thickness);
                        isBrush = false;
                        break;
                    default:
                        return;
                }

                StrokeData strokeData = strokes.get(i);
                List<TouchSample> dots = strokeData.getDots();

                int nPoints = dots.size();
                // An empty stroke ends the whole batch, so any strokes after it are neither drawn
                // nor sent.
                if (nPoints <= 0) {
                    return;
                }
                float[] x = new float[nPoints];
                float[] y = new float[nPoints];
                int[] press = new int[nPoints];

                // lastX and lastY take the first dot's raw page coordinates here, not bitmap
                // pixels.
                this.lastX = dots.get(0).x;
                this.lastY = dots.get(0).y;

                for (int ppi = 0; ppi < nPoints; ppi++) {
                    x[ppi] = dots.get(ppi).x;
                    y[ppi] = dots.get(ppi).y;
                    press[ppi] = dots.get(ppi).pressure;

                    // Collects the mapped, rounded points that sendStroke sends; the curve drawn
                    // below comes from the Bézier points instead.
                    addPoint((dots.get(ppi).x * this.pageScaleX) + tx + this.offsetX, (dots.get(ppi).y * this.pageScaleY) + ty + this.offsetY);
                }

                List<StrokePoint> bezierePoints = strokeData.getBezierPoints();

                int nbezierePoints = bezierePoints.size();

                // Merge control points that lie too close together.
                if (nbezierePoints > 2) {
                    // p is advanced only when no merge happened; after a removal the same index is
                    // checked again against its new neighbours. Note the naming: point2 is index p
                    // + 2 and point3 is the middle point p + 1.
                    int p = 0;
                    while (p < bezierePoints.size() - 2 && bezierePoints.size() > 2) {
                        // Both tolerances scale with thickness; with thickness 5, epsilon is 5 / 2
                        // / 56 ≈ 0.0446 and pixel ≈ 0.0089.
                        double epsilon = thickness / 2.0d / 56.0d;
                        double pixel = thickness / 10.0d / 56.0d;
                        StrokePoint point1 = bezierePoints.get(p);
                        StrokePoint point2 = bezierePoints.get(p + 2);
                        StrokePoint point3 = bezierePoints.get(p + 1);
                        double point12Distance = point1.distanceTo(point2);
                        double point13Distance = point1.distanceTo(point3);
                        double point23Distance = point2.distanceTo(point3);

                        int action = 0;
                        if (point12Distance < epsilon) {
                            action = 2;
                        } else if (point13Distance < epsilon) {
                            action = 3;
                        } else if (point23Distance < epsilon) {
                            action = 2;
                        } else {
                            // h is the projection of the middle point onto the chord from point1
                            // to point2, divided by the chord length. Below 0 the middle lies
                            // behind point1, and above the chord length it lies beyond point2.
                            double h = ((point2.y - point1.y) * (point3.y - point1.y) + (point2.x - point1.x) * (point3.x - point1.x)) / point12Distance;
                            if (h < 0) {
                                if (point1.distanceTo(point3) < epsilon) {
                                    action = 1;
                                }
                            } else if (h > point12Distance) {
                                if (point2.distanceTo(point3) < epsilon) {
                                    action = 2;
                                }
                            } else {
                                // The perpendicular distance of the middle point from the chord
                                // (cross product over chord length). A middle point that is nearly
                                // collinear or very close to an end is dropped.
                                double distance = Math.abs((point2.y - point3.y) * (point1.x - point3.x) - (point2.x - point3.x) * (point1.y - point3.y)) / point12Distance;
                                if (point1.distanceTo(point3) < pixel || point2.distanceTo(point3) < pixel || distance < pixel / 2.0d) {
                                    action = 3;
                                }
                            }
                        }

                        // Action 1 folds the middle into the first point and action 2 folds it
                        // into the third. Action 3 drops the middle after lifting both ends'
                        // weights to the larger neighbouring weight. In every action the surviving
                        // point gets the larger of the two weights.
                        if (action != 0) {
                            double difference;
                            switch (action) {
                                case 1:
                                    difference = bezierePoints.get(p).weight > bezierePoints.get(p + 1).weight
                                            ? bezierePoints.get(p).weight : bezierePoints.get(p + 1).weight;
                                    bezierePoints.get(p).mergeWith(bezierePoints.get(p + 1));
                                    bezierePoints.get(p).weight = difference;
                                    bezierePoints.remove(p + 1);
                                    break;
                                case 2:
                                    difference = bezierePoints.get(p + 1).weight > bezierePoints.get(p + 2).weight
                                            ? bezierePoints.get(p + 1).weight : bezierePoints.get(p + 2).weight;
                                    bezierePoints.get(p + 2).mergeWith(bezierePoints.get(p + 1));
                                    bezierePoints.get(p + 2).weight = difference;
                                    bezierePoints.remove(p + 1);
                                    break;
                                case 3:
                                    bezierePoints.get(p).weight = bezierePoints.get(p).weight > bezierePoints.get(p + 1).weight
                                            ? bezierePoints.get(p).weight : bezierePoints.get(p + 1).weight;
                                    bezierePoints.get(p + 2).weight = bezierePoints.get(p + 1).weight > bezierePoints.get(p + 2).weight
                                            ? bezierePoints.get(p + 1).weight : bezierePoints.get(p + 2).weight;
                                    bezierePoints.remove(p + 1);
                                    break;
                            }
                            continue;
                        }
                        p++;
                    }
                }

                // Uses the count taken before merging. It scans for corners sharper than 90
                // degrees and works out start and end offsets from the accumulated segment
                // lengths.
                if (nbezierePoints > 2) {
                    double D2 = thickness / 2.0f / 56.0f;
                    boolean firstSegment = true;
                    int isub0 = 0;
                    int sub0 = 0;
                    double alpha = 0.0d;
                    double startDist = 0.0d;
                    double dist0 = 0.0d;
                    double maxAngle = 0.0d;

                    for (int a = 0; a < bezierePoints.size() - 2; a++) {
                        StrokePoint A1 = bezierePoints.get(a);
                        StrokePoint B1 = bezierePoints.get(a + 1);
                        StrokePoint C1 = bezierePoints.get(a + 2);
                        double lab = Math.sqrt(Math.pow(A1.y - C1.y, 2.0d) + Math.pow(A1.x - C1.x, 2.0d));
                        double lac = Math.sqrt(Math.pow(A1.y - B1.y, 2.0d) + Math.pow(A1.x - B1.x, 2.0d));
                        double lcb = Math.sqrt(Math.pow(B1.y - C1.y, 2.0d) + Math.pow(B1.x - C1.x, 2.0d));
                        // Applies the law of cosines at the middle point B1 and converts radians
                        // to degrees with 180 / π. Coincident points give NaN, which never passes
                        // the 90-degree test.
                        double angle = Math.abs(Math.acos((Math.pow(lcb, 2.0d) + Math.pow(lac, 2.0d) - Math.pow(lab, 2.0d)) / (lac * 2.0d * lcb)) * 57.29577951308232d);

                        alpha = bezierePoints.get(a + 1).distanceTo(bezierePoints.get(a + 2)) + alpha;
                        if (firstSegment) {
                            dist0 = bezierePoints.get(a).distanceTo(bezierePoints.get(a + 1)) + dist0;
                        }
                        // A corner resets alpha to the segment after it. Until the first
                        // qualifying corner, dist0 grows. A corner qualifies once dist0 ≥ (180 -
                        // angle) / 90 * D2, e.g. angle 60 and D2 0.0446 need 0.0595.
                        if (angle < 90.0d) {
                            alpha = bezierePoints.get(a + 1).distanceTo(bezierePoints.get(a + 2));
                            maxAngle = angle;
                            if (dist0 >= (180.0d - angle) / 90.0d * D2) {
                                sub0 = a + 1;
                                firstSegment = false;
                            } else if (firstSegment) {
                                isub0 = a + 1;
                                sub0 = isub0;
                                startDist = dist0;
                            } else {
                                sub0 = a + 1;
                            }
                        }
                    }

                    List<StrokePoint> trimmedPoints;
                    if (isub0 != 0 && startDist > 0.0d && isub0 < bezierePoints.size()) {
                        trimmedPoints = bezierePoints.subList(isub0, bezierePoints.size());
                        sub0 -= isub0;
                    } else {
                        trimmedPoints = bezierePoints;
                    }
                    if (sub0 != 0 && alpha < (180.0d - maxAngle) / 90.0d * D2 && sub0 < trimmedPoints.size()) {
                        sub0++;
                        trimmedPoints.subList(0, sub0);
                    }
                }

                // Bézier anchors and their in/out handles are mapped with the same page scale, pan
                // and offset as the dots. bezierePoints must be non-empty here, because index 0 is
                // read without a check.
                float pwx = this.pageScaleX;
                float pwy = this.pageScaleY;
                float odx = tx + this.offsetX;
                float ody = ty + this.offsetY;
                float cpx;
                float cpy;

                Path newPath = new Path();
                newPath.reset();
                newPath.moveTo(((float) bezierePoints.get(0).x) * pwx + odx, ((float) bezierePoints.get(0).y) * pwy + ody);

                // Each segment runs from point b's out handle to point b + 1's in handle and ends
                // on point b + 1, so n points give n - 1 cubic segments.
                for (int b = 0; b < bezierePoints.size() - 1; b++) {
                    cpx = ((float) bezierePoints.get(b).outX) * pwx + odx;
                    cpy = ((float) bezierePoints.get(b).outY) * pwy + ody;
                    newPath.cubicTo(cpx, cpy, ((float) bezierePoints.get(b + 1).inX) * pwx + odx, ((float) bezierePoints.get(b + 1).inY) * pwy + ody, ((float) bezierePoints.get(b + 1).x) * pwx + odx, ((float) bezierePoints.get(b + 1).y) * pwy + ody);
                }
                // Drawn straight into the bitmap, then the preview is cleared. The stroke is sent
                // with drawType and the brush flag chosen by the mode switch above.
                boardCanvas.drawPath(newPath, penPaint);
                overlayPath.reset();
                sendStroke(drawType, isBrush, false);
            }
        }
    }

    /**
     * Same colour rules as drawOval: isSwitchMode uses the local pen settings, and otherwise the
     * outline darkens strokePaint's colour. Integer division by sampleScale truncates each edge,
     * e.g. 101 / 2 = 50.
     */
    private void drawRectShape(DrawData dummy, boolean isDynamic, boolean isSwitchMode) {
        sampleScale = sampleScale == 0 ? 1 : sampleScale;
        int colorToUse;
        if (isSwitchMode) {
            colorToUse = penColor;
            strokePaint.setStrokeWidth(penSize);
            strokePaint.setColor(penColor);
        } else {
            colorToUse = ShmvUtil.darkenColor(strokePaint.getColor());
        }
        int[] pos = dummy.getPoints().get(0);
        Rect r = new Rect(pos[0] / sampleScale, pos[1] / sampleScale, pos[2] / sampleScale, pos[3] / sampleScale);
        if (isDynamic) {
            strokePaint.setStyle(Paint.Style.FILL);
            boardCanvas.drawRect(r, strokePaint);
        } else {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(colorToUse);
            boardCanvas.drawRect(r, strokePaint);
        }
        invalidate();
    }

    /**
     * modeToggleGuard is set by each toggle and cleared only by findStylusPointer on an event
     * whose button state is not 32. autoToggleHandler is created lazily on the first stylus touch
     * and runs the three-minute auto-off posted by flushPending.
     */
    static boolean modeToggleGuard;
    static Handler autoToggleHandler;

    /**
     * Flips pencilOnlyMode inside the if condition, so the toast shown matches the new state, one
     * message for on and one for off. While the guard is set, calls do nothing, including the
     * delayed auto-off.
     */
    public static void toggleDrawMode() {
        if (!modeToggleGuard) {
            modeToggleGuard = true;
            if (pencilOnlyMode = !pencilOnlyMode) {
                ShmvUtil.showToast("펜 으로만 그리기 모드가 활성화 되었습니다.");
            } else {
                ShmvUtil.showToast("펜 으로만 그리기 모드가 비활성화 되었습니다.");
            }
        }
    }

    /**
     * Replays one incoming stroke. Entry 0 starts the path; middle entries add quadratic curves;
     * the last entry ends the path with a line and draws it. Each entry is read as x, y at indexes
     * 0 and 1 and a following x, y at indexes 2 and 3. The path reaches boardCanvas only when the
     * last entry is processed.
     */
    private void drawStroke(DrawData data, boolean isSwitchMode) {
        List<int[]> points = data.getPoints();

        int pointsCount = points.size();
        for (int i = 0; i < pointsCount; i++) {
            int[] point = points.get(i);
            if (i == 0) {
                if (pointsCount > 1) {
                    sampleScale = sampleScale == 0 ? 1 : sampleScale;

                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setColor(data.getColor());
                    float thickness = data.getThickness();
                    // Same thin-width adjustment as local strokes, so remote and local strokes
                    // render at the same width. The single-point branch below skips it.
                    if (thickness == 1.0f) {
                        thickness = 1.5f;
                    } else if (thickness > 1.0f && thickness < 2.0f) {
                        thickness = 2.0f;
                    }
                    strokePaint.setStrokeWidth(thickness);
                    strokePaint.setStrokeCap(Paint.Cap.ROUND);
                    // Brush strokes draw at alpha 100 of 255, matching the local brush in 12110.
                    strokePaint.setAlpha(data.isBrush() ? 100 : 255);

                    strokePath.reset();
                    sampleScale = sampleScale == 0 ? 1 : sampleScale;
                    int[] position = data.getPoints().get(0);
                    strokePath.moveTo(position[0] / sampleScale, position[1] / sampleScale);

                } else {
                    sampleScale = sampleScale == 0 ? 1 : sampleScale;

                    strokePaint.setStrokeWidth(data.getThickness());
                    strokePaint.setColor(data.getColor());
                    strokePaint.setAlpha(data.isBrush() ? 100 : 255);

                    strokePath.reset();
                    int[] pos = data.getPoints().get(0);
                    strokePath.moveTo(pos[0] / sampleScale, pos[1] / sampleScale);
                    boardCanvas.drawPoint(pos[0] / sampleScale, pos[1] / sampleScale, strokePaint);
                    invalidate();
                }
            } else if (i < pointsCount - 1) {
                sampleScale = sampleScale == 0 ? 1 : sampleScale;

                float x = point[0] / sampleScale;
                float y = point[1] / sampleScale;
                float x2 = point[2] / sampleScale;
                float y2 = point[3] / sampleScale;

                float a = Math.abs(x2 - x);
                float b = Math.abs(y2 - y);

                if (a >= 1 || b >= 1) {
                    strokePath.quadTo(x, y, (x2 + x) / 2, (y2 + y) / 2);
                }
            } else {
                sampleScale = sampleScale == 0 ? 1 : sampleScale;

                strokePath.lineTo(point[2] / sampleScale, point[3] / sampleScale);

                strokePath.lineTo(point[2] / sampleScale, point[3] / sampleScale);
                strokePaint.setFlags(strokePaint.getFlags() | Paint.ANTI_ALIAS_FLAG);
                boardCanvas.drawPath(strokePath, strokePaint);
            }
        }
        // When isSwitchMode is false, only the bitmap changes and the screen updates on the next
        // invalidate from elsewhere.
        if (isSwitchMode) {
            invalidate();
        }
    }

    /**
     * Section, owner, note and page of the last smart-pen dot. A change in any of them starts a
     * new strokeBatch in onDotReceived.
     */
    private int lastSectionId = 0;
    private int lastOwnerId = 0;
    private int lastNoteId = 0;
    private int lastPageId = 0;

    /**
     * Stays true until a MOVE arrives. An UP seen while it is still true is first replayed as a
     * MOVE, so a tap with no movement still records a point.
     */
    public boolean pendingUp = true;
    /** Realtime drawing: long pen strokes are sent in chunks while they are drawn. */
    public boolean realtimeDraw = false;
    /** A running rotation of the board image, dropped when the board list is reset. */
    public Thread rotateThread;
    /**
     * With syncInterval 5, pointer moves 0, 5, 10 and so on are sent to others; the rest only move
     * the local pointer.
     */
    public int moveCounter = 0;
    public int syncInterval = 5;

    /**
     * Commits the in-progress local gesture for the current mode to the bitmap and sends it.
     * Called on every UP in drawing modes, on a second pointer in zoom mode, and when setMode
     * switches to 12000. Returns before anything else when no bitmap exists yet.
     */
    private void flushPending() {
        if (boardCanvas == null) {
            return;
        }

        // Schedules stylus-only mode to switch off after three minutes. handleTouch removes all
        // pending callbacks on every stylus event, so it fires only after three minutes without
        // stylus input.
        if (autoToggleHandler != null) {
            autoToggleHandler.postDelayed(() -> {
                if (isPencilOnly()) {
                    toggleDrawMode();
                }
            }, 3 * 60 * 1000); // 3분
        }
        float amount = (float) penSize;
        if (amount == 1.0f) {
            amount = 1.5f;
        } else if (amount > 1.0f && amount < 2.0f) {
            amount = 2.0f;
        }

        // penPaint gets the raw pen size here. Only the 12100 case below applies the adjusted
        // width, and that adjusted width is what sendStroke reads back as the thickness.
        penPaint.setStrokeWidth((float) penSize);

        switch (mode) {
            case 12100:
                penPaint.setStrokeWidth(amount);
                boardCanvas.drawPath(pendingPath, penPaint);
                overlayPath.reset();
                pendingPath.reset();
                sendStroke(169, false, false);
                break;
            case 12110:
                boardCanvas.drawPath(pendingPath, penPaint);
                overlayPath.reset();
                pendingPath.reset();
                sendStroke(169, true, false);
                break;
            // Eraser moves are already drawn into the bitmap by handleTouch, so this case only
            // clears the preview and sends the points as type 176.
            case 12200:
                overlayPath.reset();
                pendingPath.reset();
                sendStroke(176, false, false);
                break;
            // The drag from startX,startY to endX,endY is committed at pen size and its end point
            // is added to pathPoints; the start point was added on DOWN, so the line is sent as a
            // two-point type 169 stroke.
            case 12700: {
                int lineStyle = this.lineStyle;
                Path linePath = new Path();

                shapePaint.setColor(penColor);
                shapePaint.setStyle(Paint.Style.STROKE);
                shapePaint.setStrokeWidth((float) penSize);

                switch (lineStyle) {
                    case 13:
                        linePath.moveTo(startX, startY);
                        linePath.lineTo(endX, endY);
                        boardCanvas.drawPath(linePath, shapePaint);
                        addPoint(endX, endY);
                        sendStroke(169, false, false);
                        break;
                    case 14:
                        // Snap the line to the dominant axis.
                        linePath.moveTo(startX, startY);
                        // Example: start (0, 0) and end (30, 10) gives |30| > |10|, so the line
                        // becomes horizontal to (30, 0).
                        if (Math.abs((int) (startX - endX)) > Math.abs((int) (startY - endY))) {
                            linePath.lineTo(endX, startY);
                            addPoint(endX, startY);
                        } else {
                            linePath.lineTo(startX, endY);
                            addPoint(startX, endY);
                        }
                        boardCanvas.drawPath(linePath, shapePaint);
                        sendStroke(169, false, false);
                        break;
                }
                // Zeroing the endpoints stops onDraw's preview from repeating the committed line.
                startX = 0.0f;
                startY = 0.0f;
                endX = 0.0f;
                endY = 0.0f;
                break;
            }
            case 12800: {
                int shapeId = this.shapeType;
                // The drag corners travel as one [startX, startY, endX, endY] entry, the layout
                // the shape helpers read. sendShape sends type 171 first, then the shape is drawn
                // locally with isSwitchMode true, using the pen colour and size.
                int[] point = new int[]{(int) startX, (int) startY, (int) endX, (int) endY};

                ArrayList<int[]> points = new ArrayList<>();
                points.add(0, point);

                DrawData dummy = new DrawData();
                dummy.setPoints(points);

                switch (shapeId) {
                    case 7:
                        sendShape(shapeId);
                        drawRectShape(dummy, false, true);
                        break;
                    case 8:
                        sendShape(shapeId);
                        drawOval(dummy, false, true);
                        break;
                    case 9:
                        sendShape(shapeId);
                        drawTriangle(dummy, false, true);
                        break;
                    case 10:
                        sendShape(shapeId);
                        drawRectShape(dummy, true, true);
                        break;
                    case 11:
                        sendShape(shapeId);
                        drawOval(dummy, true, true);
                        break;
                    case 12:
                        sendShape(shapeId);
                        drawTriangle(dummy, true, true);
                        break;
                    default:
                        break;
                }
                startX = 0.0f;
                startY = 0.0f;
                endX = 0.0f;
                endY = 0.0f;
                break;
            }
            // The final selection position is sent with show true; moves before it were only
            // applied locally.
            case 16200:
                sendPoint(162, endX, endY, true);
                break;
            // Ending a pointer drag hides the pointer locally and sends type 172 with show false
            // and zeroed points so receivers hide it too.
            case 17200: {
                pointerPoint = null;
                SendDrawData pack = new SendDrawData();
                pack.setAgenda(documentId);
                pack.setDrawType(172);
                pack.setColor(penColor);
                pack.points = new int[2][2];
                pack.setShow(false);

                listener.onSendRequest(pack);
                break;
            }
        }
    }

    /**
     * figureType indexes the host activity's type4Files, and 0 means no image. The stamp is
     * centred on the point, drawn at its natural size and recycled.
     */
    private void drawStamp(DrawData data) {
        sampleScale = sampleScale == 0 ? 1 : sampleScale;

        int[] point = data.getPoints().get(0);

        int imageIndex = data.getFigureType();
        if (imageIndex == 0) return;
        Bitmap stamp = ImageUtils.loadBitmap(((A300_ConfRoomActivity) context).pageManager.type4Files.get(imageIndex).path);
        if (stamp == null || stamp.getWidth() == 0) return;

        int x = stamp.getWidth() / 2;
        int y = stamp.getHeight() / 2;
        boardCanvas.drawBitmap(stamp, point[0] / sampleScale - x, point[1] / sampleScale - y, null);
        invalidate();

        stamp.recycle();
    }

    /**
     * Draws multi-line text with the bundled font. Size is floor(fontSize) * 1.5 / 1.15 *
     * sampleScale, e.g. 45 at scale 1 gives about 58.7. isUndo selects italic, isHidden sets
     * underline and isLocked adds strike-through.
     */
    private void drawText(DrawData data) {
        sampleScale = sampleScale == 0 ? 1 : sampleScale;
        float textSize = (float) Math.floor(data.getFontSize()) * 1.5f / 1.15f * sampleScale;
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), SendDrawData.FontType.NANUM_BARUN_GOTHIC.getTypeFace());
        // isSelected adds 1, giving BOLD_ITALIC (3) or BOLD (1).
        int style = data.isUndo() ? Typeface.ITALIC : Typeface.NORMAL;
        // Clears any underline and strike-through left on the shared strokePaint by an earlier
        // text packet before the flags for this text are applied.
        strokePaint.setFlags(strokePaint.getFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG));
        if (data.isHidden()) {
            strokePaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        if (data.isLocked()) {
            strokePaint.setFlags(strokePaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (data.isSelected()) {
            style++;
        }
        typeface = Typeface.create(typeface, style);

        strokePaint.setXfermode(null);
        strokePaint.setStyle(Paint.Style.FILL);

        strokePaint.setColor(data.getColor());
        strokePaint.setTypeface(typeface);

        strokePaint.setTextSize(textSize);
        strokePaint.setTextScaleX(1.022f);
        strokePaint.setAlpha(255);
        int[] point = data.getPoints().get(0);
        // Line spacing is the font's spacing minus 6 * sampleScale.
        float fontSpacing = strokePaint.getFontSpacing() - (6.0f * sampleScale);

        String text = data.getText().replace("\r", "");
        String[] lines = text.split("\n");

        float x = (float) point[0] / sampleScale;
        // Each baseline advances by fontSpacing + 5s, so the net step between lines is the font
        // spacing minus s. The first baseline sits at point y / s + spacing - 6s, e.g. s = 1 and
        // spacing 70 gives y + 64, then y + 133.
        float y = point[1] / sampleScale - sampleScale * 5;

        for (String line : lines) {
            line.trim();
            y += (fontSpacing / 1) + (sampleScale * 5);
            boardCanvas.drawText(line, x, y, strokePaint);
        }

        invalidate();
    }

    /**
     * Builds a triangle with its apex at the top edge's midpoint and its base along the bottom
     * edge, e.g. [0, 0, 100, 80] gives the apex at (50, 0). Colour and fill follow the same rules
     * as drawOval.
     */
    private void drawTriangle(DrawData dummy, boolean isDynamic, boolean isSwitchMode) {
        sampleScale = sampleScale == 0 ? 1 : sampleScale;
        int colorToUse;
        if (isSwitchMode) {
            colorToUse = penColor;
            strokePaint.setStrokeWidth(penSize);
            strokePaint.setColor(penColor);
        } else {
            colorToUse = ShmvUtil.darkenColor(strokePaint.getColor());
        }
        int[] pos = dummy.getPoints().get(0);
        int[] middle = new int[2];
        middle[0] = (pos[0] / sampleScale) + ((pos[2] / sampleScale) - (pos[0] / sampleScale)) / 2;
        middle[1] = pos[1] / sampleScale;
        Path path = new Path();
        if (isDynamic) {
            strokePaint.setStyle(Paint.Style.FILL);
            path.moveTo(middle[0] / sampleScale, middle[1] / sampleScale);
            path.lineTo(pos[0] / sampleScale, pos[3] / sampleScale);
            path.lineTo(pos[2] / sampleScale, pos[3] / sampleScale);
            path.lineTo(middle[0] / sampleScale, middle[1] / sampleScale);
            boardCanvas.drawPath(path, strokePaint);
        } else {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(colorToUse);
            strokePaint.setStyle(Paint.Style.STROKE);
            path.moveTo(middle[0] / sampleScale, middle[1] / sampleScale);
            path.lineTo(pos[0] / sampleScale, pos[3] / sampleScale);
            path.lineTo(pos[2] / sampleScale, pos[3] / sampleScale);
            path.lineTo(middle[0] / sampleScale, middle[1] / sampleScale);
            boardCanvas.drawPath(path, strokePaint);
        }
        invalidate();
    }

    /**
     * Public wrappers over mapTouchCoord that turn view touch positions into bitmap coordinates.
     */
    public float getTouchX(MotionEvent event) {
        return mapTouchCoord(event, true);
    }

    public float getTouchY(MotionEvent event) {
        return mapTouchCoord(event, false);
    }

    /**
     * Taps in zoom mode, or taps outside an inset image, go to the activity's onBoardTapped. Taps
     * on the image in drawing modes are ignored here.
     */
    public void onSingleTap(float x, float y) {
        if (mode == 12000 || isOutOfBounds(x, y)) {
            ((A300_ConfRoomActivity) context).onBoardTapped();
        }
    }

    /**
     * Static running extents of smart-pen dot coordinates, shared across instances. Starting min
     * at 999 and max at 0 lets the first dot set both.
     */
    static float minDotX = 999, maxDotX = 0;
    static float minDotY = 999, maxDotY = 0;

    private float lastX, lastY;

    boolean strokeInProgress = false;

    boolean cursorVisible = false;

    /**
     * Default dot-to-bitmap mapping: pixel = dot * pageScale - pan * pageScale + offset.
     * updateScale replaces the scales, either with a requested value or with canvas size divided
     * by baseWidth and baseHeight.
     */
    private float pageScaleX = 15.3f;
    private float pageScaleY = 14.6f;

    private float offsetX = -43.789474f;
    private float offsetY = -42.258373f;

    private float panX = 0.0f;
    private float panY = 0.0f;

    private float baseWidth = 103.0f;
    private float baseHeight = 80.0f;

    private float cursorRadius = 3.0f;

    /**
     * Hover cursor position in view coordinates. It starts off-board at (-1, -1).
     */
    private PointF cursorPoint = new PointF(-1.0f, -1.0f);
    private Paint cursorPaint = new Paint();

    private PageDocument pageDocument = PageDocument.getInstance();

    /**
     * activeStrokes maps each pen device id to its current stroke. The same StrokeData objects are
     * appended to strokeBatch, which drawSmoothStroke consumes on pen up.
     */
    private HashMap<String, StrokeData> activeStrokes = new HashMap<>();
    public ArrayList<StrokeData> strokeBatch = new ArrayList<>();

    /**
     * Handles one smart-pen dot. It maps the dot into bitmap and view coordinates, starts or
     * extends that device's stroke, erases live in mode 12200, and on pen up renders and sends the
     * whole batch. Dots are dropped while the host's cover layout is visible.
     */
    public void onDotReceived(String deviceId, TouchSample touchSample) {

        if (activityHost.coverLayout.getVisibility() == VISIBLE) {
            return;
        }

        // A dot from a different section, owner, note or page starts a new batch. The old list
        // object is replaced, not cleared, so StrokeData held in activeStrokes is unaffected.
        if (lastSectionId != touchSample.sectionId || lastOwnerId != touchSample.ownerId || lastNoteId != touchSample.noteId || lastPageId != touchSample.pageId) {
            this.strokeBatch = new ArrayList<>();
            lastSectionId = touchSample.sectionId;
            lastOwnerId = touchSample.ownerId;
            lastNoteId = touchSample.noteId;
            lastPageId = touchSample.pageId;
        }
        minDotX = Math.min(touchSample.x, minDotX);
        maxDotX = Math.max(touchSample.x, maxDotX);
        minDotY = Math.min(touchSample.y, minDotY);
        maxDotY = Math.max(touchSample.y, maxDotY);
        Logger.debug("addDot", TextBuilder.of("dot.x =").append(touchSample.x).append(" dot.y =").append(touchSample.y).toString());
        Matrix androidMatrixCalc = matrixState.getMatrix();
        float[] matrixValues = new float[9];
        androidMatrixCalc.getValues(matrixValues);
        float zoomScaleX = matrixValues[Matrix.MSCALE_X];
        float zoomScaleY = matrixValues[Matrix.MSCALE_Y];
        float zoomTransX = matrixValues[Matrix.MTRANS_X];
        float zoomTransY = matrixValues[Matrix.MTRANS_Y];

        float transX = (-this.panX) * this.pageScaleX;
        float transY = (-this.panY) * this.pageScaleY;
        // tempX and tempY are bitmap coordinates. zoomX is applied to Y as well, with the Y scale,
        // offset and pan.
        float tempX = zoomX(touchSample.x, this.pageScaleX, this.offsetX, transX);
        float tempY = zoomX(touchSample.y, this.pageScaleY, this.offsetY, transY);

        // Mapping through the zoom matrix turns bitmap coordinates into view coordinates, e.g.
        // tempX 100 at scale 2 and translation -50 gives 150. These drive the hover cursor drawn
        // by onDraw.
        startX = (tempX * zoomScaleX) + zoomTransX;
        startY = (tempY * zoomScaleY) + zoomTransY;

        endX = startX;
        endY = startY;

        cursorPoint.x = startX;
        cursorPoint.y = startY;

        this.cursorVisible = false;

        // && binds tighter than ||. The dot continues the stroke when it is a hover, or when it is
        // not a down and this device has an unfinished stroke. Anything else, such as a down or a
        // dot with no active stroke, starts a new stroke.
        if (!PenAction.isDown(touchSample.dotType) && activeStrokes.get(deviceId) != null && !activeStrokes.get(deviceId).isFinished() || PenAction.isHover(touchSample.dotType)) {
            // Hover dots never extend the path. They show the outlined cursor only in eraser mode
            // 12200.
            if (PenAction.isHover(touchSample.dotType)) {
                if (mode == 12200) {
                    cursorPaint.setAntiAlias(true);
                    cursorPaint.setStyle(Paint.Style.STROKE);
                    cursorPaint.setColor(Color.BLACK);
                    cursorPaint.setStrokeWidth(1.0f);
                    this.cursorVisible = true;
                } else {
                    this.cursorVisible = false;
                }
            } else {
                pendingPath.lineTo(tempX, tempY);
            }
        } else {
            // The new stroke takes the page identity recorded above and the current pen colour. It
            // is put both in activeStrokes and in strokeBatch.
            activeStrokes.put(deviceId, new StrokeData(lastSectionId, lastOwnerId, lastNoteId, lastPageId, penColor));
            strokeBatch.add(activeStrokes.get(deviceId));
            pendingPath.reset();
            pendingPath.moveTo(tempX, tempY);
            this.strokeInProgress = true;

            this.lastX = this.startX;
            this.lastY = this.startY;
        }

        // Every dot, hover dots included, is stored in the device's current stroke, which is then
        // marked unfinished.
        if (activeStrokes.containsKey(deviceId)) {
            StrokeData stroke = activeStrokes.get(deviceId);
            if (stroke != null) {
                stroke.addDot(touchSample);
                stroke.setFinished(false);
            }
        }

        if (PenAction.isMove(touchSample.dotType)) {
            float tx = (touchSample.x * this.pageScaleX) + transX + this.offsetX;
            float ty = (touchSample.y * this.pageScaleY) + transY + this.offsetY;

            // In eraser mode, moves erase straight into the bitmap with penPaint's CLEAR mode.
            // Moves under 1 px on both axes are only logged.
            if (this.mode == 12200) {
                float userMove = Math.abs(tx - this.lastX);
                float userMoveY = Math.abs(ty - this.lastY);
                if (userMove >= 1.0f || userMoveY >= 1.0f) {
                    Path path = pendingPath;
                    float f17 = this.lastX;
                    float f18 = this.lastY;

                    path.quadTo(f17, f18, (tx + f17) / 2.0f, (ty + f18) / 2.0f);
                    this.lastX = tx;
                    this.lastY = ty;
                } else {
                    Logger.trace(this.logTag, TextBuilder.of("touch_move out startX = ").append(this.lastX).append(", startY = ").append(this.lastY).append(", x = ").append(tx).append(", y = ").append(ty).append(", dx = ").append(userMove).append(", dy = ").append(userMoveY).toString());
                }
                penPaint.setStrokeWidth((float) penSize);
                this.boardCanvas.drawPath(pendingPath, this.penPaint);
            }
        }

        // Pen up renders and sends every stroke in the batch, then empties the batch. Since the
        // list is shared, its StrokeData entries leave the batch too.
        if (PenAction.isUp(touchSample.dotType)) {
            this.strokeInProgress = false;
            drawSmoothStroke(strokeBatch);
            this.strokeBatch.clear();
        }

        invalidate();
    }

    /**
     * CLEAR makes strokePaint erase pixels to transparent. Passing false restores normal drawing.
     */
    public void setEraserMode(boolean isRemoveObj) {
        if (isRemoveObj) {
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            return;
        }
        strokePaint.setXfermode(null);
    }

    /**
     * Replaces the board with a new blank ARGB_8888 bitmap of width × height, rebinds the canvas
     * and matrix, and reapplies zoom. The old bitmap is detached from the canvas before it is
     * recycled.
     */
    public void changeBitmap(Matrix matrix, int width, int height, String documentId, int sampleScale) {
        if (this.boardCanvas != null) {
            this.boardCanvas.setBitmap(null);
        }
        if (boardBitmap != null) {
            if (!boardBitmap.isRecycled()) {
                boardBitmap.recycle();
            }
            System.gc();
        }
        boardBitmap = null;
        this.boardCanvas = null;
        boardCanvas = new Canvas();
        try {
            // The blank source is copied through createBitmap with filtering and then recycled. On
            // OutOfMemoryError one retry follows a garbage collection; a second failure propagates
            // to the caller.
            Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            boardBitmap = Bitmap.createBitmap(source, 0, 0, width, height, null, true);
            source.recycle();
        } catch (OutOfMemoryError e) {
            Logger.error(ShareDrawBoardView.class.getName(), "changeBitmap", e);
            System.gc();
            Bitmap bitmaps = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream baosbit = new ByteArrayOutputStream();
            bitmaps.compress(Bitmap.CompressFormat.JPEG, 0, baosbit);
            boardBitmap = Bitmap.createBitmap(bitmaps, 0, 0, width, height, null, true);
            bitmaps.recycle();
        }
        // matrixState learns the new bitmap size before the canvas is bound; the zoom, bounds and
        // mapping code all read it.
        matrixState.setMatrix(matrix, boardBitmap.getWidth(), boardBitmap.getHeight());
        boardCanvas.setBitmap(boardBitmap);
        // This compares against the old board size, so it must run before boardWidth and
        // boardHeight are updated below. A size change while the host needs a redraw flags the
        // host to clear and save.
        if (activityHost.needsRedraw && (boardWidth != boardBitmap.getWidth() || boardHeight != boardBitmap.getHeight())) {
            activityHost.pendingBoardClear = true;
            activityHost.pendingBoardSave = true;
        }
        boardWidth = width;
        boardHeight = height;
        invalidate();
        // A null documentId keeps the current one, so callers can resize without changing the
        // agenda filter used by onPacket.
        if (documentId != null) {
            this.documentId = documentId;
        }
        this.sampleScale = sampleScale;
        selectedPoint = null;
        // A pending clear resets the zoom; otherwise the previous or queued zoom rect is
        // reapplied.
        if (activityHost.pendingBoardClear) {
            resetZoom();
        } else {
            applyLastZoomRect();
        }
    }

    /**
     * Maps one page coordinate to bitmap pixels as coordinate * scale + pan translation + offset.
     * Used for both axes.
     */
    private float zoomX(float strokePoint, float pageScaleValue, float pageScaleOffset, float x) {
        return (strokePoint * pageScaleValue) + x + pageScaleOffset;
    }


    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    /**
     * Reads the page document's scale for this direction and zoom type and applies it through
     * updateScale.
     */
    public void onPageScroll(int docid, int pageNo, int direction, int zoomType) {
        float s = this.pageDocument.getScaleX(direction, zoomType);
        float os = this.pageDocument.getScaleY(direction, zoomType);
        this.pageDocument.getTranslateX(direction, zoomType);
        this.pageDocument.getTranslateY(direction, zoomType);
        String cacheDir = PackageConstants.CACHE_DIR;
        String separator = File.separator;
        updateScale(s, os);
    }

    /**
     * Stores a copy of the rect in the current slot, then sizes the image view to fit the
     * container while keeping the rect's aspect ratio. Example: container 1000 × 600 and rect 500
     * × 500 have aspects 1 < 1.67, so the scale is 600 / 500 = 1.2, fitWidth becomes false and the
     * view becomes 600 × 600.
     */
    public void setRect(Rect rect) {
        Rect rect2 = new Rect(rect);
        zoomRects[zoomRectIndex] = rect2;
        Logger.debug(logTag, TextBuilder.of("setRect: ").append(getZoomRect().toString()).toString());
        int rectWidth = Math.abs(getZoomRect().right - getZoomRect().left);
        int rectHeight = Math.abs(getZoomRect().bottom - getZoomRect().top);
        ViewGroup.LayoutParams lp2 = this.imageView.getLayoutParams();
        lp2.width = rectWidth;
        lp2.height = rectHeight;
        this.imageView.setLayoutParams(lp2);
        View canvasView = containerView;
        View imageView = this.imageView;
        canvasView.getLayoutParams();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int canvasViewWidth = canvasView.getWidth();
        int canvasViewHeight = canvasView.getHeight();
        int imageViewWidth = lp.width;
        int imageViewHeight = lp.height;
        float newScale = 1.0f;
        float canvasAspectRatio = (float) canvasViewWidth / (float) canvasViewHeight;
        float imageAspectRatio = (float) imageViewWidth / (float) imageViewHeight;
        // Before layout, sides of 0 give 0 / 0 = NaN. The scale then stays at 1 and fitWidth is
        // left as it was.
        if (!Float.isNaN(canvasAspectRatio) && !Float.isNaN(imageAspectRatio)) {
            if (imageAspectRatio < canvasAspectRatio) {
                newScale = (float) canvasViewHeight / (float) imageViewHeight;
                fitWidth = false;
            } else {
                newScale = (float) canvasViewWidth / (float) imageViewWidth;
                fitWidth = true;
            }
        }
        float newWidth = (float) lp.width * newScale;
        float newHeight = (float) lp.height * newScale;
        lp.width = Math.round(newWidth);
        lp.height = Math.round(newHeight);
        imageView.setLayoutParams(lp);
        Rect rect3 = getZoomRect();
        // zoomScale is static on ImageZoomScroller, so one assignment affects both scrollers; each
        // write is made while holding one of the two instances.
        synchronized (this.matrixState) {
            ImageZoomScroller.zoomScale = newScale;
        }
        synchronized (this.viewport) {
            ImageZoomScroller.zoomScale = newScale;
        }
        if (this.boardBitmap != null) {
            this.viewport.setZoom(this.boardBitmap.getWidth(), this.boardBitmap.getHeight(), newScale);
        }
        // The viewport then scrolls to the rect's top-left corner, so the rect's origin is shown
        // at the container's origin.
        scrollViewportTo(rect3.left, rect3.top);
    }

    /**
     * Four zoom rect slots, selected by zoomRectIndex. setZoomRectIndex does no range check, so
     * the index must stay between 0 and 3, and a slot stays null until something stores into it.
     */
    private Rect[] zoomRects = new Rect[4];
    private int zoomRectIndex;

    /**
     * Erases the whole bitmap by filling it with a CLEAR rectangle. The strokePaint.reset() at the
     * end drops every paint setting, including anti-aliasing, so later packet draws rely on their
     * own setup calls.
     */
    public void clearCanvas() {
        if (this.boardBitmap == null) {
            return;
        }
        setEraserMode(true);
        Rect r = new Rect();
        r.left = 0;
        r.top = 0;
        r.right = this.boardBitmap.getWidth();
        r.bottom = this.boardBitmap.getHeight();
        this.strokePaint.setStyle(Paint.Style.FILL);
        this.boardCanvas.drawRect(r, this.strokePaint);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        selectedPoint = null;
        strokePaint.reset();
        invalidate();
    }

    public void scrollViewportTo(int x, int y) {
        if (x == 0 && y == 0) {
            this.viewport.scrollTo(x, y);
        } else {
            this.viewport.scrollTo(x, y);
        }
        invalidate();
    }

    public void clearZoomRects() {
        for (Rect r : this.zoomRects) {
        }
    }

    /**
     * Only the first call creates matrixState, bound to this view, and stores the viewport; later
     * calls change nothing.
     */
    public void initViewport(ImageZoomScroller viewport) {
        if (this.matrixState == null) {
            this.matrixState = new ImageZoomScroller(this);
            this.viewport = viewport;
        }
    }

    /**
     * The paints are built here and rebuilt by initTouch. Touch handling and the scrollers are set
     * up separately, by initViewport and initTouch.
     */
    public ShareDrawBoardView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        new Path();
        new Paint();
        initPaints();
    }

    /**
     * Only frees the bitmap. boardCanvas is left as it is, so changeBitmap must run before drawing
     * again.
     */
    public void recycleBitmap() {
        if (boardBitmap != null && !boardBitmap.isRecycled()) {
            boardBitmap.recycle();
        }
        boardBitmap = null;
    }

    /**
     * Entering zoom mode 12000 from any drawing mode first commits and sends the unfinished
     * gesture through flushPending. Pen, brush and eraser modes drop any pending path and
     * pen-stroke buffers.
     */
    public void setMode(int mode) {
        if (mode == 12000 && this.mode != 12000) {
            flushPending();
        }

        switch (mode) {
            case 12100:
            case 12110:
                pendingPath.reset();
                activeStrokes.clear();
                this.strokeBatch.clear();
                break;
            // The eraser paint is set up at once, so live smart-pen erasing in onDotReceived works
            // without waiting for a touch DOWN.
            case 12200:
                penPaint.setAlpha(0);
                penPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                penPaint.setStyle(Paint.Style.STROKE);
                penPaint.setStrokeWidth((float) penSize);
                pendingPath.reset();
                activeStrokes.clear();
                this.strokeBatch.clear();
                break;
            default:
                break;
        }
        this.mode = mode;
    }

    /**
     * Applies one received drawing packet. isSwitchMode controls whether point-style packets
     * invalidate at once and whether shapes use the local or the packet style.
     */
    public void onPacket(DrawData drawData, boolean isSwitchMode) {
        // A packet with an empty agenda is applied to any document; one with a different agenda is
        // ignored.
        if (StringUtils.isNotEmpty(drawData.getAgenda()) && !StringUtils.equals(drawData.getAgenda(), documentId)) {
            return;
        }
        // Eraser mode is reset before dispatch, so only the erase types 164 and 176 draw with
        // CLEAR.
        setEraserMode(false);
        try {
            switch (drawData.getDrawType()) {
                // 161 clears the bitmap and the host's item list. 173 clears the bitmap and asks
                // the listener to clear.
                case 161:
                    this.clearCanvas();
                    this.activityHost.drawItems.clear();
                    this.activityHost.updateWhiteBoardReminder();
                    break;
                case 162:
                    selectedPoint = drawData.getPoints().get(0);
                    if (isSwitchMode) {
                        invalidate();
                    }
                    break;
                case 163: {
                    List<int[]> points = drawData.getPoints();
                    int[] point = points.get(points.size() - 1);

                    // The zoom arrives in hundredths, e.g. 150 gives 1.5. Zero means no zoom
                    // change. The view then scrolls to the packet's last point.
                    if (drawData.getZoomScaleInt() != 0) {
                        float zoomScale = (float) drawData.getZoomScaleInt() / 100.0f;
                        if (zoomScale != this.viewport.zoomScale) {
                            synchronized (this.viewport) {
                                ImageZoomScroller.zoomScale = zoomScale;
                            }
                            this.viewport.applyZoomScale();
                        }
                    }
                    scrollViewportTo(point[0], point[1]);
                    break;
                }
                case 164:
                case 176:
                    setEraserMode(true);
                    drawStroke(drawData, isSwitchMode);
                    break;
                case 165:
                    drawText(drawData);
                    break;
                case 169:
                    setEraserMode(false);
                    drawStroke(drawData, isSwitchMode);
                    break;
                case 170:
                    drawCheckMark(drawData);
                    break;
                case 171:
                    // setPenStyle loads the packet's colour and width into strokePaint first,
                    // because the shape helpers darken strokePaint's colour when isSwitchMode is
                    // false.
                    setPenStyle(drawData);
                    switch (drawData.getFigureType()) {
                        case 7:
                            drawRectShape(drawData, false, false);
                            break;
                        case 8:
                            drawOval(drawData, false, false);
                            break;
                        case 9:
                            drawTriangle(drawData, false, false);
                            break;
                        case 10:
                            drawRectShape(drawData, true, false);
                            break;
                        case 11:
                            drawOval(drawData, true, false);
                            break;
                        case 12:
                            drawTriangle(drawData, true, false);
                            break;
                        default:
                            break;
                    }
                    break;
                case 172:
                    if (drawData.isShow()) {
                        pointerPoint = drawData.getPoints().get(0);
                    } else {
                        pointerPoint = null;
                    }
                    if (isSwitchMode) {
                        invalidate();
                    }
                    break;
                case 173:
                    this.clearCanvas();
                    listener.onClearRequest();
                    break;
                case 174:
                    drawStamp(drawData);
                    break;
                case 175:
                    this.selectedPoint = null;
                    this.invalidate();
                    break;
                case 177:
                    drawImageBlock(drawData);
                    break;
                default:
                    break;
            }
        } catch (NullPointerException e) {
            Logger.warn(ShareDrawBoardView.class.getName(), "draw", e);
        }
    }

    public void setListener(BoardListener listener) {
        this.listener = listener;
    }

    /**
     * With the setting resetZoomWhenPageChanged on and a rect stored, the current rect is
     * reapplied; otherwise the zoom goes to the full board.
     */
    public void resetZoom() {
        if (activityHost.activity.appSettings.resetZoomWhenPageChanged && getZoomRect() != null) {
            setRect(getZoomRect());
        } else {
            Rect r = new Rect();
            r.top = 0;
            r.left = 0;
            r.right = boardWidth;
            r.bottom = boardHeight;
            setRect(r);
        }
    }

    public void updateScale(float newScaleX, float newScaleY) {
        // The scale is recomputed from the canvas size when a canvas exists and either a canvas
        // side or a requested scale is not positive. Otherwise positive requested scales are
        // taken, and without them the current page scale is kept.
        if (this.boardCanvas != null && (this.boardCanvas.getWidth() <= 0 || this.boardCanvas.getHeight() <= 0 || newScaleX <= 0.0f || newScaleY <= 0.0f)) {
            this.pageScaleX = ((float) this.boardCanvas.getWidth()) / this.baseWidth;
            this.pageScaleY = ((float) this.boardCanvas.getHeight()) / this.baseHeight;
        } else if (newScaleX > 0.0f && newScaleY > 0.0f) {
            this.pageScaleX = newScaleX;
            this.pageScaleY = newScaleY;
        }
    }

    /**
     * Prepares strokePaint for an incoming shape: outline style, packet width and colour, mitre
     * joins and full opacity.
     */
    public void setPenStyle(DrawData data) {

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(data.getThickness());
        strokePaint.setColor(data.getColor());
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setAlpha(255);
        strokePath.reset();
    }

    public void setZoomRectIndex(int index) {
        this.zoomRectIndex = index;
    }

    private int selectedLayerId = 0;

    /**
     * Converts the layer id to an order index, takes the strokes stored for it and renders them in
     * black through drawSmoothStroke. Returns quietly when the map or entry is missing. The line
     * button click runs first because drawSmoothStroke draws only in modes 12100, 12110 or 12200.
     */
    public void onSelectionMark(long layerId) {
        if (NoteSyncManager.noteIdToOrder == null) {
            return;
        }
        if (!NoteSyncManager.noteIdToOrder.containsKey(Long.valueOf(layerId))) {
            return;
        }

        selectedLayerId = NoteSyncManager.noteIdToOrder.get(Long.valueOf(layerId));
        if (!NoteSyncManager.agendaStrokes.containsKey(selectedLayerId)) {
            return;
        }
        activityHost.onClick(activityHost.lineButton);
        penColor = Color.BLACK;
        drawSmoothStroke(NoteSyncManager.agendaStrokes.get(selectedLayerId));
        // The key is boxed so that the entry is removed by key, which keeps the same strokes from
        // being drawn twice.
        NoteSyncManager.agendaStrokes.remove(Integer.valueOf(selectedLayerId));
        invalidate();
    }

    /**
     * Reapplies the zoom rect whenever the container's bounds change, so the fit in setRect always
     * uses the current container size.
     */
    public void setContainerView(View container) {
        this.containerView = container;
        containerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    applyLastZoomRect();
                }
            }
        });
    }

    public void setLineStyle(int newLineStyle) {
        this.lineStyle = newLineStyle;
    }

    /**
     * In drawing modes it draws the bitmap plus live previews: the pen overlay, the line or shape
     * drag and the cursor. In zoom mode it draws only the bitmap. The selection and pointer
     * markers are drawn in every mode.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Runs on every draw, even before a bitmap exists.
        activityHost.resetToolState();
        if (boardBitmap == null) {
            return;
        }

        if (mode != 12000) {

            Matrix matrix = matrixState.getMatrix();
            matrix.getValues(new float[9]);
            canvas.drawBitmap(boardBitmap, matrix, bitmapPaint);

            // Maps the in-progress bitmap-space path into view space. handleTouch resets
            // overlayPath on each move so that a frame carries one copy.
            overlayPath.addPath(pendingPath, matrix);

            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            float scaleX = matrixValues[Matrix.MSCALE_X];
            float scaleY = matrixValues[Matrix.MSCALE_Y];
            float transX = matrixValues[Matrix.MTRANS_X];
            float transY = matrixValues[Matrix.MTRANS_Y];

            float thickness = (float) penSize;

            if (thickness == 1.0f) {
                thickness = 1.5f;
            } else if (thickness > 1.0f && thickness < 2.0f) {
                thickness = 2.0f;
            }

            // Preview width follows zoom but never drops below 2 px, e.g. pen size 3 at scale 0.5
            // gives max(1.5, 2) = 2.
            float drawThickness = Math.max(thickness * scaleX, 2.0f);
            if (mode == 12200) {
                scaleX = 1.0f;
            }
            penPaint.setStrokeWidth(drawThickness);

            // In eraser mode the overlay is skipped; erase strokes already change the bitmap
            // during the move.
            if (this.mode != 12200) {
                canvas.drawPath(overlayPath, penPaint);
            }

            // The drag endpoints are stored in bitmap coordinates and are mapped to view
            // coordinates here, so the preview matches the committed shape at any zoom.
            float startX2 = transX + (startX * scaleX);
            float startY2 = transY + (startY * scaleY);
            float endX2 = transX + (endX * scaleX);
            float endY2 = transY + (endY * scaleY);

            if (mode == 12700) {
                Path linePath = new Path();

                shapePaint.setColor(penColor);
                shapePaint.setStyle(Paint.Style.STROKE);
                shapePaint.setStrokeWidth(drawThickness);

                switch (this.lineStyle) {
                    case 13:
                        linePath.moveTo(startX2, startY2);
                        linePath.lineTo(endX2, endY2);
                        canvas.drawPath(linePath, shapePaint);
                        break;
                    case 14:
                        linePath.moveTo(startX2, startY2);
                        if (Math.abs((int) (startX - endX)) > Math.abs((int) (startY - endY))) {
                            linePath.lineTo(endX2, startY2);
                        } else {
                            linePath.lineTo(startX2, endY2);
                        }
                        canvas.drawPath(linePath, shapePaint);
                        break;
                }
            }

            if (mode == 12800) {
                switch (shapeType) {
                    case 7:
                        shapePaint.setColor(penColor);
                        shapePaint.setStyle(Paint.Style.STROKE);
                        shapePaint.setStrokeWidth(drawThickness);
                        canvas.drawRect(startX2, startY2, endX2, endY2, shapePaint);
                        break;
                    case 8:
                        shapePaint.setColor(penColor);
                        shapePaint.setStyle(Paint.Style.STROKE);
                        shapePaint.setStrokeWidth(drawThickness);
                        canvas.drawOval(startX2, startY2, endX2, endY2, shapePaint);
                        break;
                    case 9: {
                        int[] middle = new int[2];
                        middle[0] = (int) ((startX2 + ((endX2 - startX2) / 2)));
                        middle[1] = (int) startY2;
                        Path path = new Path();
                        shapePaint.setColor(penColor);
                        shapePaint.setStyle(Paint.Style.STROKE);
                        shapePaint.setStrokeWidth(drawThickness);
                        path.moveTo(middle[0], middle[1]);
                        path.lineTo(startX2, endY2);
                        path.lineTo(endX2, endY2);
                        path.lineTo(middle[0], middle[1]);
                        canvas.drawPath(path, shapePaint);
                        break;
                    }
                    case 10:
                        shapePaint.setColor(penColor);
                        shapePaint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(startX2, startY2, endX2, endY2, shapePaint);
                        break;
                    case 11:
                        shapePaint.setColor(penColor);
                        shapePaint.setStyle(Paint.Style.FILL);
                        canvas.drawOval(startX2, startY2, endX2, endY2, shapePaint);
                        break;
                    case 12: {
                        int[] middle1 = new int[2];
                        middle1[0] = (int) ((startX2 + ((endX2 - startX2) / 2)));
                        middle1[1] = (int) startY2;
                        Path path2 = new Path();
                        shapePaint.setColor(penColor);
                        shapePaint.setStyle(Paint.Style.FILL);
                        path2.moveTo(middle1[0], middle1[1]);
                        path2.lineTo(startX2, endY2);
                        path2.lineTo(endX2, endY2);
                        path2.lineTo(middle1[0], middle1[1]);
                        canvas.drawPath(path2, shapePaint);
                        break;
                    }
                    default:
                        break;
                }
            }

            // The cursor shows at all times in eraser mode, and in other modes only for a hover
            // with no stroke in progress.
            if (mode == 12200 || !strokeInProgress && cursorVisible) {
                canvas.drawCircle(cursorPoint.x, cursorPoint.y, cursorRadius, cursorPaint);
            }
        } else {
            Matrix matrix = matrixState.getMatrix();
            canvas.drawBitmap(boardBitmap, matrix, bitmapPaint);
        }

        if (selectedPoint != null) {
            float[] matrixValues = new float[9];
            matrixState.getMatrix().getValues(matrixValues);

            sampleScale = sampleScale == 0 ? 1 : sampleScale;

            int[] point = selectedPoint;
            // Integer division by sampleScale runs before the float matrix scale, e.g. 101 / 2 =
            // 50, then 50 * 1.5 + transX. The marker's right edge is placed at the point and its
            // top at the point.
            float x = point[0] / sampleScale * matrixValues[Matrix.MSCALE_X] + matrixValues[Matrix.MTRANS_X];
            float y = point[1] / sampleScale * matrixValues[Matrix.MSCALE_Y] + matrixValues[Matrix.MTRANS_Y];

            Bitmap stamp = BitmapFactory.decodeResource(context.getResources(), R.drawable.r07_boardmode_img_boton);
            if (stamp != null && stamp.getWidth() != 0) {
                canvas.drawBitmap(stamp, x - stamp.getWidth(), y, null);
                stamp.recycle();
            }
        }

        if (pointerPoint != null) {
            float[] matrixValues = new float[9];
            matrixState.getMatrix().getValues(matrixValues);

            sampleScale = sampleScale == 0 ? 1 : sampleScale;

            int[] point = pointerPoint;
            // The pointer image is decoded and copied on every draw while pointerPoint is set,
            // then centred on the mapped point.
            float x = point[0] / sampleScale * matrixValues[Matrix.MSCALE_X] + matrixValues[Matrix.MTRANS_X];
            float y = point[1] / sampleScale * matrixValues[Matrix.MSCALE_Y] + matrixValues[Matrix.MTRANS_Y];

            Bitmap source = BitmapFactory.decodeResource(context.getResources(), R.drawable.r07_boardmode_img_pointer);
            Bitmap stamp = Bitmap.createScaledBitmap(source, source.getWidth(), source.getHeight(), true);

            if (stamp != null && stamp.getWidth() != 0) {
                canvas.drawBitmap(stamp, x - (stamp.getWidth() / 2), y - (stamp.getHeight() / 2), null);
                stamp.recycle();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Reapplies the viewport zoom before the superclass lays out, so a layout pass never shows
        // a stale scale.
        this.viewport.applyZoomScale();
        this.invalidate();
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Requires initViewport first, because the gesture listener takes matrixState here. The MATRIX
     * scale type lets the zoom matrix position the image.
     */
    public void initTouch(Context c) {
        setScaleType(ImageView.ScaleType.MATRIX);
        context = c;
        initPaints();
        BoardGestureListener gestureListener = new BoardGestureListener(this);
        gestureListener.setScroller(matrixState);
        gestureDetector = new GestureDetector(context, gestureListener);

        // The gesture detector sees every event. Zoom mode feeds the viewport; the listed drawing
        // modes go to handleTouch; any other mode ignores the touch. Returning true consumes every
        // event.
        setOnTouchListener((view, event) -> {
            gestureDetector.onTouchEvent(event);
            switch (mode) {
                case 12000: {
                    ImageZoomScroller viewport = this.viewport;
                    if (viewport != null) {
                        viewport.onTouch(event);
                    }
                    invalidate();
                    break;
                }
                case 12100:
                case 12110:
                case 12200:
                case 12500:
                case 12600:
                case 12700:
                case 12800:
                case 16200:
                case 17000:
                case 17200:
                    handleTouch(event);
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    public void setPenColor(int color) {
        this.penColor = color;
    }

    public Rect getZoomRect() {
        return this.zoomRects[zoomRectIndex];
    }

    public void setZoomRect(Rect r) {
        this.zoomRects[zoomRectIndex] = r;
    }

    /**
     * Handles one touch in a drawing mode. It updates stylus-only state, enforces the item limit,
     * maps the touch to bitmap coordinates and dispatches on action and mode.
     */
    public void handleTouch(MotionEvent event) {
        // The first stylus contact turns stylus-only mode on and cancels any pending auto-off.
        // flushPending posts a new auto-off after the gesture.
        int stylusId = findStylusPointer(event);
        if (stylusId != -1) {
            if (!isPencilOnly()) {
                toggleDrawMode();
            }
            if (autoToggleHandler == null) {
                autoToggleHandler = new Handler(context.getMainLooper());
            }
            autoToggleHandler.removeCallbacksAndMessages(null);
        }

        // Warn when the number of drawn items approaches the limit.
        if (mode != 17200) {
            // At 3000 items or more the dialog shows and the touch is dropped. At exactly 2900 or
            // 2990 it only warns and drawing goes on. Pointer mode 17200 is exempt.
            if (activityHost.drawItems.size() >= 3000) {
                activityHost.showDrawDataDialog();
                return;
            }
            if (activityHost.drawItems.size() == 2990 || activityHost.drawItems.size() == 2900) {
                activityHost.showDrawDataDialog();
            }
        }

        Matrix matrix = matrixState.getMatrix();
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float touchX;
        float touchY;
        // In stylus-only mode, finger-only events return here and the stylus pointer's position is
        // used. Otherwise pointer 0 is used.
        if (pencilOnlyMode) {
            if (stylusId == -1) {
                return;
            }
            touchX = (event.getX(stylusId) - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X];
            touchY = (event.getY(stylusId) - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y];
        } else {
            touchX = (event.getX() - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X];
            touchY = (event.getY() - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y];
        }

        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // DOWN also goes to matrixState so a later zoom gesture has its starting point.
                matrixState.onTouch(event);

                switch (mode) {
                    case 12100:
                        // Pen, brush and eraser start a new path and point list only inside the
                        // image bounds. A DOWN outside leaves the previous lastX/lastY and path in
                        // place.
                        if (!isOutOfBounds(touchX, touchY)) {
                            lastX = touchX;
                            lastY = touchY;
                            resetPoints();
                            penPaint.setXfermode(null);
                            int color = penColor;
                            penPaint.setStyle(Paint.Style.STROKE);
                            penPaint.setColor(color);
                            penPaint.setAlpha(255);
                            float thickness = (float) penSize;
                            if (thickness == 1.f) {
                                thickness = 1.5f;
                            } else if (thickness > 1.f && thickness < 2.f) {
                                thickness = 2f;
                            }
                            penPaint.setStrokeWidth(thickness);
                            penPaint.setStyle(Paint.Style.STROKE);
                            pendingPath.reset();
                            pendingPath.moveTo(touchX, touchY);
                        }
                        break;

                    case 12110:
                        if (!isOutOfBounds(touchX, touchY)) {
                            lastX = touchX;
                            lastY = touchY;
                            resetPoints();
                            int color = penColor;
                            penPaint.setStyle(Paint.Style.STROKE);
                            penPaint.setColor(color);
                            penPaint.setXfermode(null);
                            penPaint.setStrokeWidth((float) penSize);
                            penPaint.setAlpha(100);
                            pendingPath.reset();
                            pendingPath.moveTo(touchX, touchY);
                        }
                        break;

                    case 12200:
                        if (!isOutOfBounds(touchX, touchY)) {
                            lastX = touchX;
                            lastY = touchY;
                            resetPoints();
                            penPaint.setAlpha(0);
                            penPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            penPaint.setStyle(Paint.Style.STROKE);
                            penPaint.setStrokeWidth((float) penSize);
                            pendingPath.reset();
                            pendingPath.moveTo(touchX, touchY);
                        }
                        break;
                    // Stamp, check mark and pointer tools act at once on DOWN and send to others.
                    // The check mark is nudged by (+1, +2).
                    case 12600:
                        sendPoint(174, touchX, touchY, true);
                        break;
                    case 12700:
                        startX = touchX;
                        startY = touchY;
                        endX = touchX;
                        endY = touchY;
                        resetPoints();
                        addPoint(touchX, touchY);
                        break;
                    case 12800:
                        startX = touchX;
                        startY = touchY;
                        endX = touchX;
                        endY = touchY;
                        break;
                    case 17000:
                        sendPoint(170, touchX + 1, touchY + 2, true);
                        break;
                    case 17200:
                        sendPoint(172, touchX, touchY, true);
                        break;
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // A tap with no movement is replayed as a MOVE first. Because of the 1 px nudge,
                // it still records a short stroke. The event's action is changed in place.
                if (pendingUp) {
                    event.setAction(MotionEvent.ACTION_MOVE);
                    handleTouch(event);
                }
                pendingUp = true;
                // Every drawing mode except 12500 commits on UP. Mode 12500 instead records the
                // tap as the text position and notifies the listener if it lies inside the bitmap.
                if (mode != 12000 && mode != 12500) {
                    flushPending();
                    invalidate();
                }
                if (mode == 12500) {
                    textX = touchX;
                    textY = touchY;

                    if (!(touchX < 0) && !(touchY < 0) && !(touchX > boardBitmap.getWidth()) && !(touchY > boardBitmap.getHeight())) {
                        listener.onTapInside();
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger is acted on only in zoom mode. There it commits any gesture,
                // clears the paths and marks lastX/lastY as -1 before passing the event to
                // matrixState.
                if (mode != 12000) {
                    return;
                }
                flushPending();
                overlayPath.reset();
                pendingPath.reset();
                lastX = -1.0f;
                lastY = -1.0f;
                mode = 12000;
                invalidate();
                matrixState.onTouch(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // Cleared on every MOVE so that the following UP is not replayed.
                pendingUp = false;
                if (mode != 12000) {
                    Logger.debug(logTag, "touch_move...");
                    // Keep each new point at least one pixel away from the previous one.
                    float[] adjusted = {touchX, touchY};
                    float moveX = touchX - lastX;
                    float moveY = touchY - lastY;
                    // A move under 1 px is pushed to just over 1 px. moveX 0.3 becomes touchX +
                    // 0.8, so the step is 1.1. moveX -0.3 becomes touchX - 1.4. A zero move
                    // becomes +1.1.
                    if (0.0f <= moveX && moveX < 1.0f) {
                        adjusted[0] = 1.0f - moveX + 0.1f + touchX;
                    } else if (-1.0f < moveX && moveX <= 0.0f) {
                        adjusted[0] = touchX - (1.0f - moveX + 0.1f);
                    }
                    if (0.0f <= moveY && moveY < 1.0f) {
                        adjusted[1] = 1.0f - moveY + 0.1f + touchY;
                    } else if (-1.0f < moveY && moveY <= 0.0f) {
                        adjusted[1] = touchY - (1.0f - moveY + 0.1f);
                    }
                    float moveToX = adjusted[0];
                    float moveToY = adjusted[1];

                    switch (mode) {
                        case 12100:
                            // lastX and lastY both -1 means a second pointer cancelled the stroke,
                            // so moves add nothing until the next DOWN.
                            if (lastX != -1 || lastY != -1) {
                                addPoint(moveToX, moveToY);
                                float userMoveX = Math.abs(moveToX - lastX);
                                float userMoveY = Math.abs(moveToY - lastY);
                                if (userMoveX >= 1 || userMoveY >= 1) {
                                    pendingPath.quadTo(lastX, lastY, (moveToX + lastX) / 2, (moveToY + lastY) / 2);
                                    lastX = moveToX;
                                    lastY = moveToY;
                                }
                                // With realtime drawing, long pen strokes are sent in chunks of 50 points. sendStroke
                                // with sendNextPoints keeps the last point, and the list is then
                                // restarted at lastX/lastY, so consecutive chunks share an
                                // endpoint.
                                if (realtimeDraw && pathPoints != null && pathPoints.size() >= 50) {
                                    sendStroke(169, false, true);
                                    resetPoints();
                                    addPoint(lastX, lastY);
                                }
                            }
                            break;
                        case 12110:
                            if (lastX != -1 || lastY != -1) {
                                addPoint(moveToX, moveToY);
                                float userMoveX = Math.abs(moveToX - lastX);
                                float userMoveY = Math.abs(moveToY - lastY);
                                if (userMoveX >= 1 || userMoveY >= 1) {
                                    pendingPath.quadTo(lastX, lastY, (moveToX + lastX) / 2, (moveToY + lastY) / 2);
                                    lastX = moveToX;
                                    lastY = moveToY;
                                }
                            }
                            break;
                        case 12200:
                            if (lastX != -1 || lastY != -1) {
                                addPoint(moveToX, moveToY);
                                float eraseMoveX = Math.abs(moveToX - lastX);
                                float eraseMoveY = Math.abs(moveToY - lastY);
                                if (!(eraseMoveX >= 1) && !(eraseMoveY >= 1)) {
                                    Logger.trace(logTag,
                                            "touch_move out startX = " + lastX
                                                    + ", startY = " + lastY
                                                    + ", x = " + moveToX
                                                    + ", y = " + moveToY
                                                    + ", dx = " + eraseMoveX
                                                    + ", dy = " + eraseMoveY);
                                } else {
                                    pendingPath.quadTo(lastX, lastY, (moveToX + lastX) / 2, (moveToY + lastY) / 2);
                                    lastX = moveToX;
                                    lastY = moveToY;
                                }
                                penPaint.setStrokeWidth((float) penSize);
                                boardCanvas.drawPath(pendingPath, penPaint);
                            }
                            break;
                        case 12700:
                        case 12800:
                            endX = moveToX;
                            endY = moveToY;
                            break;
                        case 16200:
                            endX = moveToX;
                            endY = moveToY;
                            sendPoint(162, moveToX, moveToY, false);
                            break;
                        case 17200:
                            endX = moveToX;
                            endY = moveToY;
                            // The pointer always moves locally. It is sent only when moveCounter
                            // is a multiple of syncInterval, and the counter is never reset here.
                            sendPoint(172, moveToX, moveToY, moveCounter % syncInterval == 0);
                            moveCounter++;
                            break;
                    }
                    // Clears the view-space copy so onDraw rebuilds it from pendingPath once per
                    // frame.
                    overlayPath.reset();
                    invalidate();
                }
                break;
        }
    }

    public void setPenSize(int penSize) {
        this.penSize = penSize;
    }

    public Bitmap getBitmap() {
        return boardBitmap;
    }

    public int getBoardHeight() {
        return boardHeight;
    }

    public int getBoardWidth() {
        return boardWidth;
    }

    public int getMode() {
        return mode;
    }

    /**
     * bitmapPaint filters the scaled bitmap. strokePaint and penPaint start as 3 px round-capped
     * red strokes. shapePaint starts plain and is configured at each use.
     */
    public void initPaints() {

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setColor(0xFFFF0000);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(3.0f);

        penPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        penPaint.setAntiAlias(true);
        penPaint.setDither(true);
        penPaint.setFilterBitmap(true);
        penPaint.setColor(0xFFFF0000);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeWidth(3.0f);

        shapePaint = new Paint();
    }

    /**
     * True when the zoom rect is under 90% of the board on either side, e.g. board 2000 wide and
     * rect 1790 wide. It requires the current zoom rect slot to be non-null.
     */
    public boolean isViewportSmaller() {
        return getZoomRect().width() < boardWidth * .9f || getZoomRect().height() < boardHeight * .9f;
    }

    /**
     * Null outside a gesture, so addPoint does nothing. resetPoints creates the list on DOWN, and
     * sendStroke nulls it after sending unless it is chunking.
     */
    private List<int[]> pathPoints;

    /**
     * Points are rounded to whole pixels, e.g. (10.5, 3.4) becomes (11, 3).
     */
    public void addPoint(float x, float y) {
        if (pathPoints == null) {
            return;
        }

        int[] point = new int[]{Math.round(x), Math.round(y)};
        pathPoints.add(point);
    }

    public void resetPoints() {
        pathPoints = null;
        pathPoints = new ArrayList<int[]>();
    }

    /**
     * Drops the unfinished stroke and flips between eraser and line tools by clicking the host's
     * buttons, which then switch the mode; each direction shows its own toast.
     */
    public void switchMode() {
        pendingPath.reset();
        activeStrokes.clear();
        this.strokeBatch.clear();
        if (pathPoints != null) {
            pathPoints.clear();
        }

        if (mode != 12200) {
            activityHost.eraserButton.performClick();
            ShmvUtil.showToast("지우개 모드로 전환되었습니다.");
        } else {
            activityHost.lineButton.performClick();
            ShmvUtil.showToast("펜 모드로 전환되었습니다.");
        }
    }

    /**
     * After updating the zoom rect it sizes the image view. With fitWidth the width is the
     * container's, and the height grows with zoom once zoom ≥ container width / board width,
     * capped at the container height. Example: container 1000 × 800 and board 2000 × 1500 at zoom
     * 0.6 give 900, capped to 800.
     */
    public void updateViewportSize(float[] matrix) {
        updateZoomRect(matrix);
        float newW = containerView.getWidth();
        float newH = containerView.getHeight();
        float zoom = viewport.zoomScale;
        if (fitWidth) {
            if (zoom >= containerView.getWidth() / (float) boardWidth) {
                newH = Math.round(boardHeight * zoom);
                if (newH > containerView.getHeight()) {
                    newH = containerView.getHeight();
                }
            }
        } else {
            if (zoom >= containerView.getHeight() / (float) boardHeight) {
                newW = Math.round(boardWidth * zoom);
                if (newW > containerView.getWidth()) {
                    newW = containerView.getWidth();
                }
            }
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = Math.round(newW);
        params.height = Math.round(newH);
        imageView.setLayoutParams(params);
    }

    /**
     * A rect stored for later. applyPendingZoom uses it once and then clears it.
     */
    public Rect pendingZoomRect;

    public void applyPendingZoom() {
        if (pendingZoomRect != null) {
            Logger.debug(logTag, TextBuilder.of("mLastZoomRectOnAsync: ").append(pendingZoomRect).toString());
            setZoomRect(pendingZoomRect);
            pendingZoomRect = null;
        }
        if (getZoomRect() != null) {
            setRect(getZoomRect());
        }
    }

    /**
     * A one-shot rect that applyLastZoomRect takes in place of the current slot. Layout changes,
     * changeBitmap and updateZoomRect all go through applyLastZoomRect.
     */
    public Rect lastZoomRect;

    public void applyLastZoomRect() {
        if (lastZoomRect != null) {
            Logger.debug(logTag, TextBuilder.of("mLastZoomRect: ").append(lastZoomRect).toString());
            setZoomRect(lastZoomRect);
            lastZoomRect = null;
        }
        if (getZoomRect() != null) {
            setRect(getZoomRect());
        }
    }

    /**
     * Sends type 161 with no points, then clears the bitmap and the host's item list locally,
     * matching what onPacket does for 161.
     */
    public void sendEraseAll() {
        SendDrawData drawData = new SendDrawData();
        drawData.setAgenda(documentId);
        drawData.setBrush(false);
        drawData.setColor(penColor);
        drawData.setDrawType(161);
        drawData.setPointCount(0);
        drawData.points = new int[0][0];
        drawData.setThickness(0);

        listener.onSendRequest(drawData);

        clearCanvas();
        pathPoints = null;

        activityHost.drawItems.clear();
        activityHost.updateWhiteBoardReminder();
    }

    /**
     * Sends type 175 with no points and hides the local selection marker.
     */
    public void sendClearSelection() {
        SendDrawData sendDrawData = new SendDrawData();
        sendDrawData.setAgenda(documentId);
        sendDrawData.setBrush(false);
        sendDrawData.setColor(penColor);
        sendDrawData.setDrawType(175);
        sendDrawData.setPointCount(0);
        sendDrawData.points = new int[0][0];
        sendDrawData.setThickness(0);

        listener.onSendRequest(sendDrawData);

        if (selectedPoint != null) {
            selectedPoint = null;
        }

        invalidate();
    }

    /**
     * Sends type 173, then clears locally and asks the listener to clear, matching onPacket's
     * handling of 173.
     */
    public void sendEraseStrokes() {
        SendDrawData sendDrawData = new SendDrawData();
        sendDrawData.setAgenda(documentId);
        sendDrawData.setBrush(false);
        sendDrawData.setColor(penColor);
        sendDrawData.setDrawType(173);
        sendDrawData.setPointCount(0);
        sendDrawData.points = new int[0][0];
        sendDrawData.setThickness(0);

        listener.onSendRequest(sendDrawData);

        clearCanvas();

        listener.onClearRequest();
        pathPoints = null;
    }

    /**
     * Sends the dragged corners as two points with the figure type as type 171, using the current
     * pen colour and size.
     */
    public void sendShape(int drawType) {
        int[][] points = new int[2][2];
        points[0][0] = (int) startX;
        points[0][1] = (int) startY;
        points[1][0] = (int) endX;
        points[1][1] = (int) endY;
        SendDrawData drawData = new SendDrawData();
        drawData.setAgenda(documentId);
        drawData.setDrawType(171);
        drawData.setBrush(false);
        drawData.setThickness(penSize);
        drawData.setPointCount(2);
        drawData.setColor(penColor);
        drawData.setFigureType(drawType);
        drawData.points = points;
        drawData.setFontSize(0);
        drawData.setText("");
        listener.onSendRequest(drawData);
    }

    /**
     * Applies a point tool locally first: selection, check mark, pointer or stamp. When _show is
     * set it also sends it. Outside doc mode, stamps go to onStrokeCommit instead of a draw
     * packet.
     */
    public void sendPoint(int drawType, float x, float y, boolean _show) {
        List<int[]> list = new ArrayList<>();

        int[] point = {(int) x, (int) y};
        int[][] points = new int[2][2];
        points[0][0] = point[0];
        points[0][1] = point[1];
        list.add(0, point);

        DrawData localDrawData = new DrawData();
        localDrawData.setPoints(list);

        localDrawData.setDrawType(drawType);

        switch (drawType) {
            case 162:
                selectedPoint = point;
                break;
            case 170:
                drawCheckMark(localDrawData);
                break;
            case 172:
                pointerPoint = point;
                break;
            case 174:
                localDrawData.setFigureType(imageId);
                drawStamp(localDrawData);
                break;
            default:
                break;
        }

        if (_show) {
            if (!activityHost.isDocMode() && drawType == 174) {
                listener.onStrokeCommit(imageId, list);
            } else {
                sendPointDraw(drawType, points);
            }
        }
    }

    /**
     * Wraps a point tool action in a draw packet. Only stamps carry imageId as the figure type.
     */
    private void sendPointDraw(int drawType, int[][] points) {
        SendDrawData drawData = new SendDrawData();
        drawData.setAgenda(documentId);
        drawData.setDrawType(drawType);
        drawData.setBrush(false);
        drawData.setThickness(0);
        drawData.setPointCount(0);
        drawData.setColor(penColor);

        if (drawType == 174) {
            drawData.setFigureType(imageId);
        }

        drawData.points = points;
        drawData.setFontSize(0);
        drawData.setText("");
        listener.onSendRequest(drawData);
    }

    /**
     * Sends the collected points as a stroke packet, each multiplied by sampleScale, e.g. (50, 30)
     * at scale 2 gives (100, 60). The thickness is penPaint's current width rounded, e.g. 1.5
     * gives 2. Does nothing when no points are being collected.
     */
    public void sendStroke(int drawType, boolean _show, boolean sendNextPoints) {
        if (pathPoints == null) {
            return;
        }
        // A one-point stroke is sent as two identical points.
        if (pathPoints.size() == 1) {
            pathPoints.add(pathPoints.get(0));
        }
        SendDrawData drawData = new SendDrawData();
        drawData.setAgenda(documentId);
        drawData.setBrush(_show);
        drawData.setColor(penColor);
        drawData.setDrawType(drawType);
        drawData.setPointCount(pathPoints.size());
        sampleScale = sampleScale == 0 ? 1 : sampleScale;

        int[][] points = new int[drawData.getPointCount()][2];
        for (int i = 0; i < drawData.getPointCount(); i++) {
            int[] point = pathPoints.get(i);
            points[i][0] = point[0] * sampleScale;
            points[i][1] = point[1] * sampleScale;
        }

        drawData.points = points;
        drawData.setThickness(Math.round(penPaint.getStrokeWidth()));
        listener.onSendRequest(drawData);

        // When chunking, the last point becomes the first point of the next list, so consecutive
        // chunks join. Otherwise collection stops until the next DOWN.
        if (sendNextPoints) {
            List<int[]> startPoints = new ArrayList<>();
            startPoints.add(pathPoints.get(pathPoints.size() - 1));
            pathPoints = null;
            pathPoints = startPoints;
        } else {
            pathPoints = null;
        }
    }

    /**
     * Scale 0 is ignored. Otherwise the rect is recomputed and reapplied, then reported to the
     * listener.
     */
    public void applyZoomAndSend(float[] matrix) {
        if (matrix[Matrix.MSCALE_X] == 0) {
            return;
        }
        updateZoomRect(matrix);
        listener.onZoomChanged(getZoomRect());
    }

    /**
     * Lays out the text at size 45, sends a type 165 packet spanning twice the measured bounds,
     * and draws it locally through drawText. It depends on textX and textY from the last tap in
     * mode 12500.
     */
    public void drawTextNote(String text) {
        penPaint.setTextSize(45);
        penPaint.setColor(penColor);
        penPaint.setStyle(Paint.Style.FILL);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), SendDrawData.FontType.NANUM_BARUN_GOTHIC.getTypeFace());
        penPaint.setTypeface(tf);
        String t = text.replace("\r", "");

        Rect bounds = new Rect();
        penPaint.getTextBounds(text, 0, text.length(), bounds);

        // The box is twice the measured width and height of the raw text, carriage returns
        // included.
        float textWidth = 2 * bounds.width();
        float textHeight = 2 * bounds.height();

        SendDrawData drawData = new SendDrawData();
        drawData.setAgenda(documentId);
        drawData.setBrush(false);
        drawData.setColor(penColor);
        drawData.setDrawType(165);

        int[][] points = new int[2][2];

        // The cast binds before the multiply, so the position is truncated and then scaled, e.g.
        // textX 100.7 at scale 2 gives 200.
        points[0][0] = (int) (textX) * sampleScale;
        points[0][1] = (int) (textY) * sampleScale;

        points[1][0] = (int) (textX + textWidth) * sampleScale;
        points[1][1] = (int) (textHeight * 1 + textY) * sampleScale;

        // Only the bottom edge is clamped, and to boardHeight, not to boardHeight * sampleScale.
        points[1][1] = Math.min(points[1][1], boardHeight);

        drawData.setPointCount(points.length);
        drawData.points = points;
        drawData.setThickness(Math.round(penPaint.getStrokeWidth()));
        drawData.setText(t);
        drawData.setTitle(SendDrawData.FontType.NANUM_BARUN_GOTHIC.getName());
        drawData.setFontSize(45);

        listener.onSendRequest(drawData);

        // Draws the same text locally from a DrawData built with the sent points. drawText reads
        // only the first point as the anchor.
        DrawData d = new DrawData();
        d.setFontSize(45);
        d.setColor(penColor);
        d.setText(t);
        d.setPoints(Arrays.asList(points));
        drawText(d);
    }


}
