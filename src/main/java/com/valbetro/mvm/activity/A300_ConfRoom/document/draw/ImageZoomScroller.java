/*
 * Pans and pinch-zooms an image inside an ImageView by editing a Matrix and applying it with
 * setImageMatrix. onTouch moves the matrix from a copy saved at touch start. constrainMatrix then
 * keeps the image in the view, reverts out-of-range scales to the last accepted matrix and centers
 * a smaller image. The static zoomScale picks the layout used by setMatrix, setViewSize and
 * applyZoomScale: 40.96 fits the width, 81.92 fits the whole image, and any other value is taken
 * as the scale itself.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.document.draw;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.logging.AppLogger;

public class ImageZoomScroller {
	private ImageView	imageView;
	/**
	 * matrix is the live transform; every move re-applies to savedMatrix, its copy from touch
	 * start; baseMatrix is the last constrained result that out-of-range scales revert to.
	 */
	private Matrix		matrix			= new Matrix();
	private Matrix		savedMatrix		= new Matrix();
	private Matrix		baseMatrix		= new Matrix();
	private PointF		lastTouch		= new PointF();
	private PointF		midPoint		= new PointF();
	/**
	 * 0 idle, 1 dragging, 2 pinching.
	 */
	private int			touchMode		= 0;
	private float		oldSpacing		= 1f;
	private int			imageWidth;
	private int			imageHeight;
	private float		minScale		= 0.01f;
	private float		maxScale		= 25.00f;

	/**
	 * Static, so all instances share it; fitWidth and fitToView write their own value back here.
	 */
	public static float zoomScale = 40.96f;

	private String		logTag = "ImageViewZoomScroll";

	public ZoomCallback zoomCallback;
	/**
	 * Told of the matrix while a pinch zooms and when the touch ends.
	 */
	public interface ZoomCallback {
		void onZoomChanged(float[] matrixValues);

		void onZoomFinished(float[] matrixValues);
	}

	public ImageZoomScroller(ImageView view) {
		this.imageView = view;
	}

	/**
	 * With a view 1080 wide, an image 2000 wide at scale 1 may slide between transX -920 and 0,
	 * and one 800 wide on screen is centered at transX 140. The result becomes baseMatrix.
	 */
	private void constrainMatrix(int imageWidth, int imageHeight) {
		float[] matrixValues = new float[9];
		matrix.getValues(matrixValues);
		float[] baseMatrixValues = new float[9];
		baseMatrix.getValues(baseMatrixValues);

		int viewWidth = imageView.getWidth();
		int viewHeight = imageView.getHeight();
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		float currentScaleWidth = imageWidth * matrixValues[Matrix.MSCALE_X];
		float currentScaleHeight = imageHeight * matrixValues[Matrix.MSCALE_Y];
		if (matrixValues[Matrix.MTRANS_X] < (float) viewWidth - currentScaleWidth) {
			matrixValues[Matrix.MTRANS_X] = (float) viewWidth - currentScaleWidth;
		}
		if (matrixValues[Matrix.MTRANS_X] > 0) {
			matrixValues[Matrix.MTRANS_X] = 0;
		}
		if (matrixValues[Matrix.MTRANS_Y] < (float) viewHeight - currentScaleHeight) {
			matrixValues[Matrix.MTRANS_Y] = (float) viewHeight - currentScaleHeight;
		}
		if (matrixValues[Matrix.MTRANS_Y] > 0) {
			matrixValues[Matrix.MTRANS_Y] = 0;
		}
		if (matrixValues[Matrix.MTRANS_X] > 0) {
			matrixValues[Matrix.MTRANS_X] = baseMatrixValues[Matrix.MTRANS_X];
		}
		if (matrixValues[Matrix.MTRANS_Y] > 0) {
			matrixValues[Matrix.MTRANS_Y] = baseMatrixValues[Matrix.MTRANS_Y];
		}
		// A scale above 25 or below 0.01 on either axis restores both scales and both translations
		// from baseMatrix, undoing the whole step.
		if (matrixValues[Matrix.MSCALE_X] > maxScale || matrixValues[Matrix.MSCALE_Y] > maxScale) {
			matrixValues[Matrix.MSCALE_X] = baseMatrixValues[Matrix.MSCALE_X];
			matrixValues[Matrix.MSCALE_Y] = baseMatrixValues[Matrix.MSCALE_Y];
			matrixValues[Matrix.MTRANS_X] = baseMatrixValues[Matrix.MTRANS_X];
			matrixValues[Matrix.MTRANS_Y] = baseMatrixValues[Matrix.MTRANS_Y];
		}
		if (matrixValues[Matrix.MSCALE_X] < minScale || matrixValues[Matrix.MSCALE_Y] < minScale) {
			matrixValues[Matrix.MSCALE_X] = baseMatrixValues[Matrix.MSCALE_X];
			matrixValues[Matrix.MSCALE_Y] = baseMatrixValues[Matrix.MSCALE_Y];
			matrixValues[Matrix.MTRANS_X] = baseMatrixValues[Matrix.MTRANS_X];
			matrixValues[Matrix.MTRANS_Y] = baseMatrixValues[Matrix.MTRANS_Y];
		}
		currentScaleWidth = imageWidth * matrixValues[Matrix.MSCALE_X];
		currentScaleHeight = imageHeight * matrixValues[Matrix.MSCALE_Y];
		if (currentScaleWidth < viewWidth) {
			matrixValues[2] = viewWidth / 2 - currentScaleWidth / 2;
		}
		if (currentScaleHeight < viewHeight) {
			matrixValues[5] = (viewHeight / 2 - currentScaleHeight / 2);
		}
		matrix.setValues(matrixValues);
		baseMatrix.set(matrix);
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	private void resetMatrices() {
		this.matrix.reset();
		this.savedMatrix.reset();
		this.baseMatrix.reset();
	}

	/**
	 * With fewer than two pointers, getX(1) throws and 0 is returned, which is under the 10 px
	 * threshold, so no pinch starts.
	 */
	private float spacing(MotionEvent event) {
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		} catch (IllegalArgumentException e) {
			AppLogger.logWarningException(e);
			return 0;
		}
	}

	public boolean onTouch(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				int stylusPointerId = ShareDrawBoardView.findStylusPointer(event);
				touchMode = 0;
				// In pencilOnlyMode only a stylus pointer starts a drag; a finger leaves touchMode
				// at 0.
				if(!ShareDrawBoardView.pencilOnlyMode) {
					float x = event.getX();
					float y = event.getY();
					savedMatrix.set(matrix);
					lastTouch.set(x, y);
					touchMode = 1; //DRAG
				} else {
					if (stylusPointerId != -1) {
						float x = event.getX(stylusPointerId);
						float y = event.getY(stylusPointerId);
						savedMatrix.set(matrix);
						lastTouch.set(x, y);
						touchMode = 1; //DRAG
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldSpacing = spacing(event);
				if (oldSpacing > 10f) {
					savedMatrix.set(matrix);
					midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					touchMode = 2; //ZOOM
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == 1) { // DRAG
					stylusPointerId = ShareDrawBoardView.findStylusPointer(event);
					if (stylusPointerId != -1) {
						Log.d(logTag, "ACTION_MOVE: TOOL_TYPE_STYLUS MultiTouch");
						matrix.set(savedMatrix);
						// Each move translates savedMatrix by the total offset since touch down,
						// so the offsets are not summed.
						matrix.postTranslate(event.getX(stylusPointerId) - lastTouch.x, event.getY(stylusPointerId) - lastTouch.y);
					} else {
						matrix.set(savedMatrix);
						matrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
					}
				} else if (touchMode == 2) { // ZOOM
					float newSpacing = spacing(event);
					if (newSpacing > 10f) {
						matrix.set(savedMatrix);
						// Fingers 200 px apart at the start and 300 px now give 1.5 times
						// savedMatrix, scaled about the starting midpoint.
						float scale = newSpacing / oldSpacing;
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
						if (zoomCallback != null) {
							float mValues[] = new float[9];
							matrix.getValues(mValues);
							zoomCallback.onZoomChanged(mValues);
						}
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting one of two fingers ends the pinch without switching to drag, so the
				// remaining finger moves nothing until a new down.
				touchMode = 0;
				break;
			case MotionEvent.ACTION_UP:
				if (zoomCallback != null) {
					float mValues[] = new float[9];
					matrix.getValues(mValues);
					zoomCallback.onZoomFinished(mValues);
				}
				break;
		}
		// Runs after every event; zoomCallback has already seen the matrix before this clamp.
		this.constrainMatrix(this.imageWidth, this.imageHeight);
		imageView.setImageMatrix(this.matrix);
		return true;
	}

	public void applyZoomScale() {
		if (zoomScale == 40.96f) {
			fitWidth();
		} else if (zoomScale == 81.92f) {
			fitToView();
		} else {
			setZoom(imageWidth, imageHeight, zoomScale);
		}
	}

	public synchronized void setZoomScale(float aZoomScale) {
		zoomScale = aZoomScale;
	}

	/**
	 * Adopts the caller's Matrix object itself, so changes made here also change it.
	 */
	public void setMatrix(Matrix matrix, int aImageWidth, int aImageHeight) {
		imageWidth = aImageWidth;
		imageHeight = aImageHeight;
		this.matrix = matrix;

		if (zoomScale == 40.96f) {
			fitWidth();
		} else if (zoomScale == 81.92f) {
			fitToView();
		} else {
			setZoom(aImageWidth, aImageHeight, zoomScale);
		}
	}

	/**
	 * Clears all three matrices first, so no earlier pan or zoom survives; fitWidth and fitToView
	 * then take the size from the drawable if one is set.
	 */
	public void setViewSize(int aImageWidth, int aImageHeight) {
		resetMatrices();
		imageWidth = aImageWidth;
		imageHeight = aImageHeight;

		if (zoomScale == 40.96f) {
			fitWidth();
		} else if (zoomScale == 81.92f) {
			fitToView();
		} else {
			setZoom(aImageWidth, aImageHeight, zoomScale);
		}
	}

	/**
	 * Clamps scale to 0.01–25 (30 becomes 25) and keeps the current translation before
	 * constraining and redrawing.
	 */
	public void setZoom(int aImageWidth, int aImageHeight, float scale) {
		float matrixValues[] = new float[9];
		if (scale < minScale) {
			scale = minScale;
		}
		if (scale > maxScale) {
			scale = maxScale;
		}
		matrix.getValues(matrixValues);

		imageWidth = aImageWidth;
		imageHeight = aImageHeight;
		matrixValues[Matrix.MSCALE_Y] = scale;
		matrixValues[Matrix.MSCALE_X] = scale;

		matrix.setValues(matrixValues);
		this.constrainMatrix(imageWidth, imageHeight);
		imageView.setImageMatrix(matrix);
		imageView.invalidate();
	}

	/**
	 * x and y are image coordinates: x 100 at scale 2 gives transX -200, which the clamp may then
	 * adjust.
	 */
	public void scrollTo(float x, float y) {
		float matrixValues[] = new float[9];
		matrix.getValues(matrixValues);
		matrixValues[Matrix.MTRANS_X] = -(x * matrixValues[Matrix.MSCALE_X]);
		matrixValues[Matrix.MTRANS_Y] = -(y * matrixValues[Matrix.MSCALE_Y]);
		matrix.setValues(matrixValues);
		this.constrainMatrix(imageWidth, imageHeight);
		imageView.setImageMatrix(matrix);
		imageView.invalidate();
	}

	public void fitToView() {
		setZoomScale(81.92f);
		resetMatrices();
		int viewWidth = imageView.getWidth();
		int viewHeight = imageView.getHeight();
		Drawable drawable = imageView.getDrawable();
		if (drawable != null) {
			imageWidth = drawable.getIntrinsicWidth();
			imageHeight = drawable.getIntrinsicHeight();
		}
		float baseImageAspect = (float) imageWidth / imageHeight;
		float viewAspect = (float) viewWidth / viewHeight;
		float scale = 1f;
		// An aspect of 0/0 is NaN and leaves the scale at 1.
		if (!Float.isNaN(baseImageAspect) && !Float.isNaN(viewAspect)) {
			// The side that fills first decides: a 2000x1000 image in a 1080x1920 view has the
			// larger aspect, so the scale is 1080/2000 = 0.54.
			if (baseImageAspect < viewAspect) {
				scale = (float) viewHeight / imageHeight;
			} else {
				scale = (float) viewWidth / imageWidth;
			}
		}
		setZoom(imageWidth, imageHeight, scale);
		this.scrollTo(0.0f, 0.0f);
	}

	public void fitWidth() {
		setZoomScale(40.96f);
		resetMatrices();
		Drawable drawable = imageView.getDrawable();
		if (drawable != null) {
			imageWidth = drawable.getIntrinsicWidth();
			imageHeight = drawable.getIntrinsicHeight();
		}
		float scale = 1f;
		// Images narrower than the view keep scale 1; wider ones shrink to the view width, so 2160
		// in a 1080 view gives 0.5.
		if (imageWidth < imageView.getWidth()) {
			scale = 1;
		} else {
			scale = (float) imageView.getWidth() / imageWidth;
		}
		setZoom(imageWidth, imageHeight, scale);
		this.scrollTo(0.0f, 0.0f);
	}
}
