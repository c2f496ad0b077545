/*
 * Shows a page bitmap in an ImageView and keeps a drawing board overlay aligned with it. The
 * constructor wraps the image view in an ImageZoomScroller, binds the board to it as its viewport,
 * and forwards pinch progress and pinch end to the board. setBitmap and rotateBitmap install a
 * bitmap, size the scroller to its pixels, run initBoard on the first one, and, when a drawing
 * target is known, pass the scroller's matrix to the board's changeBitmap. The helper owns the
 * bitmap it holds and recycles it when it is replaced or cleared.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.document.draw;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import app.util.TextBuilder;

import app.core.AppContext;

import kr.bodanote.R;

/**
 *  이미지 핸들링.
 */
public class ImageDrawHelper {

    public ImageView imageView = null;
    public Context context = null;

    public ImageZoomScroller previewDialog;

    /**
     * Owned here: recycled when setBitmap replaces it, when rotateBitmap rotates it, and by
     * clearBitmap.
     */
    private Bitmap bitmap = null;
    public ShareDrawBoardView drawBoard;

    /**
     * Turns true on the first bitmap shown through setBitmap or rotateBitmap, so initBoard runs at
     * most once per helper.
     */
    private boolean sizeApplied = false;

    public ImageDrawHelper(Context context, ImageView imageView, ImageView drawBoard) {
        this.context = context;
        // 컨텍스트는 Activity 여야 함
        Activity activity = (Activity) context;

        this.imageView = imageView;
        // The drawBoard argument must really be a ShareDrawBoardView, or this cast throws
        // ClassCastException.
        this.drawBoard = (ShareDrawBoardView) drawBoard;
        previewDialog = new ImageZoomScroller(imageView);
        this.drawBoard.initViewport(previewDialog);

        // A pinch resizes the board's viewport as it goes; at the end the zoom is also sent.
        previewDialog.zoomCallback = new ImageZoomScroller.ZoomCallback() {
            @Override
            public void onZoomChanged(float[] matrixValues) {
                ImageDrawHelper.this.drawBoard.updateViewportSize(matrixValues);
            }

            @Override
            public void onZoomFinished(float[] matrixValues) {
                ImageDrawHelper.this.drawBoard.applyZoomAndSend(matrixValues);
                ImageDrawHelper.this.drawBoard.updateViewportSize(matrixValues);
            }
        };
    }

    /**
     * A null bitmap only logs and keeps the current one, and a null imageView makes the call do
     * nothing; otherwise the passed bitmap becomes owned by this helper.
     */
    public void setBitmap(Bitmap bitmap, String agendaKey) {
        if(imageView != null) {
            if(bitmap != null) {
                // 화면의 이미지를 지움
                imageView.setImageBitmap(null);

                // 비트맵 메모리 확보를 위한 반납
                if (this.bitmap != null) {
                    if (!this.bitmap.isRecycled()) {
                        this.bitmap.recycle();
                    }
                }
                this.bitmap = null;

                this.bitmap = bitmap;

                imageView.setImageDrawable(null);
                imageView.setImageBitmap(this.bitmap);
                imageView.invalidate();

                // The scroller is sized in bitmap pixels, e.g. 1600 by 1200 for a blank page made
                // with zero sizes.
                previewDialog.setViewSize(bitmap.getWidth(), bitmap.getHeight());

                // 최초 지정시
                if (!sizeApplied) {
                    sizeApplied = true;
                    initBoard();
                }

                if (bitmap != null) {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();

                    Matrix matrix = null;
                    previewDialog.setViewSize(w, h);

                    // 최초 지정시
                    if (!sizeApplied) {
                        sizeApplied = true;
                        initBoard();
                    }

                    // 드로잉 대상 지정되어야 표시.
                    if (agendaKey != null) {
                        drawBoard.setVisibility(View.VISIBLE);

                        matrix = previewDialog.getMatrix();
                        drawBoard.changeBitmap(matrix, w, h, agendaKey, 1); // 뷰는 원본스케일 기준
                    } else {
                        // With no agenda key, changeBitmap is skipped and the board is only
                        // hidden.
                        drawBoard.setVisibility(View.INVISIBLE);
                    }
                }
            }else {
                TextBuilder.logMessage("변경하려는 이미지가 Null입니다. agendaKey = ", agendaKey);
            }
        }
    }

    /**
     * Shows a white page of the given pixel size for agendaKey through setBitmap, which then owns
     * and later recycles it.
     */
    public void showBlankBitmap(String agendaKey, int fullWidth, int fullHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inDither = true;

        // If either size is 0 both are replaced: (key, 0, 900) gives a 1600 by 1200 page, not 1600
        // by 900.
        if (fullWidth == 0 || fullHeight == 0) {
            fullWidth = 1600;
            fullHeight = 1200;
        }

        Bitmap bitmap = Bitmap.createBitmap(fullWidth, fullHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(AppContext.getContext().getResources().getColor(R.color.WHITE));
        setBitmap(bitmap, agendaKey);
    }

    public void clearBitmap() {
        // 비트맵 메모리 회수
        if (this.bitmap != null) {
            if (!this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
        }
        this.bitmap = null;
    }

    public void clear() {
        clearBitmap();
    }

    public void initBoard() {
        // 드로잉 보드 초기화
        drawBoard.initTouch(this.context);
    }

    /**
     * rotateAngle counts quarter turns from the current image: 1 gives 90 degrees, 3 gives 270.
     * With no bitmap held nothing happens, not even the board's zoom rect update.
     */
    public void rotateBitmap(int rotateAngle) {
        if (this.bitmap == null) return;

        Bitmap t1 = null;
        Matrix matrix = null;

        int angle = 90 * rotateAngle;
        int zoomRectIndex = rotateAngle;

        drawBoard.setZoomRectIndex(zoomRectIndex);

        // 비트맵 메모리 확보를 위한 반납
        imageView.setImageDrawable(null);

        if (bitmap != null) {
            matrix = new Matrix();
            matrix.postRotate(angle);

            // A same-size scaled copy t0 is rotated into t1; a 90 degree turn swaps the sides, so
            // 1600x1200 becomes 1200x1600.
            Bitmap t0 = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
            t1 = Bitmap.createBitmap(t0, 0, 0, t0.getWidth(), t0.getHeight(), matrix, true);
            // The old bitmap and the copy are both recycled once t1 exists; only t1 is kept, and
            // the image view was emptied above so it no longer draws the recycled one.
            bitmap.recycle();
            t0.recycle();

            // 회전한 이미지를 반영
            bitmap = t1;
            imageView.setImageBitmap(bitmap);
            imageView.invalidate();

            previewDialog.setViewSize(bitmap.getWidth(), bitmap.getHeight());

            // 최초 지정시
            if (!sizeApplied) {
                sizeApplied = true;
                initBoard();
            }

            drawBoard.setVisibility(View.VISIBLE);

            matrix = previewDialog.getMatrix();
            // The board keeps its current documentId and sampleScale, and is shown here even if
            // setBitmap had hidden it.
            drawBoard.changeBitmap(matrix, bitmap.getWidth(), bitmap.getHeight(), drawBoard.documentId, drawBoard.sampleScale);
        }
    }
}
