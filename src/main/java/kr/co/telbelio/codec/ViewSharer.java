/*
 * Captures a View into an ARGB bitmap at a set frame rate, copies the pixels into a direct buffer
 * shared with native code, has native code scale them to the output size, and, for one codec ID,
 * hands the scaled frame to a MediaCodecEncoder. start stops any earlier capture thread, stores
 * the settings under mLock and starts a new one; stop ends the thread, releases the encoder and
 * clears the source size. The thread captures either by PixelCopy, whose callback runs on the main
 * looper, or by drawing the view onto its own Canvas. Both paths end in encodeBitmap, which holds
 * mLock and rebuilds the buffers whenever the bitmap size changes.
 */
package kr.co.telbelio.codec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kr.co.telbelio.RtpDbgMsg;

//*********************************************************************
//  화면공유.
//*********************************************************************
public class ViewSharer {

	private static String TAG = "ViewSharer";

	private int mRtpKey;
	private int mChannelIndex;
	private int mCodecID;
	private Object mLock;

	private View mCaptureView;
	private Canvas mCanvas;
	private Bitmap mBitmap;

	private Thread mViewCaptureThread = null;

	private MediaCodecEncoder mEncoder;


	/**
	 * Src is the size of the last bitmap seen, Req is what start asked for (0 means no resize),
	 * and Scale is the size sent to native scaling and the encoder.
	 */
	private int mSrcWidth;
	private int mSrcHeight;
	private int mReqWidth;
	private int mReqHeight;
	private int mScaleWidth;
	private int mScaleHeight;

	private int mFramerate;
	private int mBitrate;

	private boolean mUsePixelCopy;
	private int mPrevCaptureWidth;
	private int mPrevCaptureHeight;
	private long mPrevCaptureTime;

	private byte[] mOutData;
	private ByteBuffer mShareByteBuffer;

	/**
	 * mThreadAlive asks the loop to keep running; mThreadStoped is set by the loop once it has
	 * left, and stopCaptureThread waits on it.
	 */
	private boolean mThreadAlive = false;
	private boolean mThreadStoped = true;


	//*********************************************************************
	//  constructor
	//*********************************************************************
	public ViewSharer(int rtpKey, int channelIndex, int codecID) {

		printLog("ViewSharer");
		mRtpKey = rtpKey;
		mChannelIndex = channelIndex;
		mCodecID = codecID;

		mLock = new Object();
	}


	//*********************************************************************
	//  createViewSharerShareBuffer
	//*********************************************************************
	private void createViewSharerShareBuffer(int srcWidth, int srcHeight) {

		if (mShareByteBuffer != null) {
			mShareByteBuffer = null;
		}

		mSrcWidth = srcWidth;
		mSrcHeight = srcHeight;

		// src, req 중 더 큰사이즈로 버퍼생성함.
		int bufferW = (mSrcWidth <= mReqWidth) ? mReqWidth : mSrcWidth;

		// src, req 중 더 큰사이즈로 버퍼생성함.
		int bufferH = (mSrcHeight <= mReqHeight) ? mReqHeight : mSrcHeight;

		int newW = mSrcWidth;
		int newH = mSrcHeight;
		// Example: src 1000x2000, req 600x800 gives ratios 0.5 and 0.75, which differ by more than
		// 0.1, so newW=600 and newH=600/0.5=1200. If either req value is 0, or either is not below
		// src, the source size is kept.
		if (mReqWidth > 0 && mReqHeight > 0) {
			// src w, h 가 req w,h 보다 큰 경우에만 리사이즈함..
			if (mReqWidth < newW && mReqHeight < newH) {
				// 비율 확인해봄.
				float srcRatio = (float)newW / (float)newH;
				float reqRatio = (float)mReqWidth / (float)mReqHeight;
				if (Math.abs(srcRatio - reqRatio) > 0.1f) {	// 약간차이는 무시.
					// src의 ratio에 맞게 h 계산함.
					newW = mReqWidth;
					newH = (int)((float)newW / srcRatio);
					// 2로 나눠 떨어지게 맞춤.
					newH = (newH / 2) * 2;
				}
				else {
					// req유지.
					newW = mReqWidth;
					newH = mReqHeight;
				}
			}
		}

		// Width is floored to a multiple of 16 and height to an even value, so 600x1200 becomes
		// 592x1200 and mOutData is 592*1200*3/2 = 1,065,600 bytes.
		mScaleWidth = (newW / 16) * 16;
		mScaleHeight = (newH / 2) * 2;

		if (mOutData != null) {
			mOutData = null;
		}
		mOutData = new byte[mScaleWidth * mScaleHeight * 3 / 2];

		printLog("sizeChanged. srcSize:[" + mSrcWidth + "x" + mSrcHeight + "], reqSize:[" + mReqWidth + "x" + mReqHeight + "], " +
				"scaleSize:[" + mScaleWidth + "x" + mScaleHeight + "]");

		// ARGB_8888 때문에 x4 해야 함.
		mShareByteBuffer = ByteBuffer.allocateDirect(bufferW * bufferH * 4);
		// Native code is given the new buffer after every rebuild, so scaling works on the current
		// allocation.
		nativeSetViewSharerShareBuffer(mRtpKey, mChannelIndex, mCodecID, mShareByteBuffer, mShareByteBuffer.capacity());
	}


	private void encodeBitmap(Bitmap bitmap) {
		synchronized (mLock) {
			// After stop clears the flag, a PixelCopy callback that is still pending returns here
			// without using buffers that have been released.
			if (!mThreadAlive)
				return;

			// width, height의 변경 체크해서 변경되었으면 buffer 새로 생성함.
			if (mSrcWidth != bitmap.getWidth() || mSrcHeight != bitmap.getHeight()) {
				printLog("View sizeChanged.. srcSize:[" + mSrcWidth + "x" + mSrcHeight + "], viewSize:[" +
						bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
				// buffer 다시 생성함.
				createViewSharerShareBuffer(bitmap.getWidth(), bitmap.getHeight());
			}

			((Buffer) mShareByteBuffer).rewind();
			// The rewind makes the copy start at byte 0. The buffer fits width*height*4 bytes
			// because its size was taken from at least this bitmap's size.
			bitmap.copyPixelsToBuffer(mShareByteBuffer);

			// data update
			boolean result = nativeViewSharerScaleData(mRtpKey, mChannelIndex, mCodecID, bitmap.getWidth(), bitmap.getHeight(),
					mScaleWidth, mScaleHeight, true, 0);

			if (!result) {
				// scale failed.
				return;
			}

			((Buffer) mShareByteBuffer).rewind();

			// encode.
			if (mCodecID == 2147483395) {
				// The encoder is created on the first frame, using the scale size in effect then.
				if (mEncoder == null) {
					mEncoder = new MediaCodecEncoder(mRtpKey, mChannelIndex, mCodecID);
					printLog("this:" + this + ", codecID:" + mCodecID + ", mEncoder:" + mEncoder);

					mEncoder.setSrcSize(mScaleWidth, mScaleHeight);
					boolean isCreateEncoder = mEncoder.createMediaEncoder(mScaleWidth, mScaleHeight, mFramerate, mBitrate, 0);
					// A failed create leaves mEncoder null, so creation is tried again on the next
					// frame.
					if (!isCreateEncoder) {
						mEncoder.stop();
						mEncoder = null;
						printLog("codecID:" + mCodecID + ", MEDIA_SHARE encoder create failed.");
					}
				}

				// push data.
				if (mEncoder != null) {
					((Buffer) mShareByteBuffer).rewind();
					// Copies exactly one scaled frame, width*height*3/2 bytes, out of the shared
					// buffer into mOutData for the encoder.
					mShareByteBuffer.get(mOutData, 0, mScaleWidth * mScaleHeight * 3 / 2);

					mEncoder.pushVideoFrame(mOutData, mScaleWidth * mScaleHeight * 3 / 2, mScaleWidth, mScaleHeight, true);
					((Buffer) mShareByteBuffer).rewind();
				}
			}
		}
	}

	//*********************************************************************
	//  printLog
	//*********************************************************************
	private static void printLog(String msg) {
		msg = TAG + " " + msg;
		RtpDbgMsg.printDbgMsg(8192, msg);
	}

	//*********************************************************************
	//  startCaptureThread
	//*********************************************************************
	private void startCaptureThread() {

		printLog("startCaptureThread try");

		// Only one capture thread can run at a time; if mViewCaptureThread is still set, the call
		// does nothing.
		if (mViewCaptureThread == null) {
			mThreadAlive = true;
			mThreadStoped = false;

			mViewCaptureThread = new Thread(new Runnable() {
				@Override
				public void run() {
					long gap;

					printLog("startCaptureThread started");

					while (true) {
						if (!mThreadAlive || Thread.currentThread().isInterrupted())
							break;

						try {
							if (mCaptureView.getVisibility() == View.VISIBLE) {
								long curTime = System.currentTimeMillis();
								// At 15 fps this is 66 ms. At framerate 0 the float result is
								// infinite and casts to Integer.MAX_VALUE, so no frame is ever
								// captured.
								int frameTime = (int) (1000f / mFramerate);

								// On the first pass the gap is 0, so the first capture comes one
								// frame time after the view becomes visible.
								if (mPrevCaptureTime == 0)
									mPrevCaptureTime = curTime;

								gap = curTime - mPrevCaptureTime;

								if (gap >= frameTime) {
									mPrevCaptureTime = curTime;

									// PixelCopy is used only on API 26 and above when start asked
									// for it; otherwise the view is drawn into a bitmap-backed
									// Canvas.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mUsePixelCopy) {
										int[] location = new int[2];
										mCaptureView.getLocationInWindow(location);
										Rect bounds = new Rect(location[0], location[1],
												location[0] + mCaptureView.getWidth(), location[1] + mCaptureView.getHeight());

										// The view's context must be an Activity; otherwise the
										// cast throws, the catch below swallows it, and the loop
										// simply tries again.
										Activity captureActivity = (Activity) mCaptureView.getContext();

										if (mBitmap == null || mPrevCaptureWidth != mCaptureView.getWidth()
												|| mPrevCaptureHeight != mCaptureView.getHeight()) {
											mBitmap = null;
											mBitmap = Bitmap.createBitmap(mCaptureView.getWidth(), mCaptureView.getHeight(), Bitmap.Config.ARGB_8888);
											mPrevCaptureWidth = mCaptureView.getWidth();
											mPrevCaptureHeight = mCaptureView.getHeight();
										}

										// The copy finishes later on the main thread, so
										// encodeBitmap runs there and not on this thread, with
										// mLock keeping the two apart.
										PixelCopy.request(captureActivity.getWindow(), bounds, mBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
											@Override
											public void onPixelCopyFinished(int copyResult) {
												if (copyResult == PixelCopy.SUCCESS) {
													encodeBitmap(mBitmap);
												}
											}
										}, new Handler(Looper.getMainLooper()));
									}
									else {
										if (mBitmap == null || mPrevCaptureWidth != mCaptureView.getWidth()
												|| mPrevCaptureHeight != mCaptureView.getHeight()) {
											mBitmap = null;
											// The bitmap and its Canvas are recreated together, so
											// the Canvas always draws into the current bitmap.
											mBitmap = Bitmap.createBitmap(mCaptureView.getWidth(), mCaptureView.getHeight(), Bitmap.Config.ARGB_8888);
											mPrevCaptureWidth = mCaptureView.getWidth();
											mPrevCaptureHeight = mCaptureView.getHeight();

											mCanvas = null;
											mCanvas = new Canvas(mBitmap);
										}

										mCaptureView.draw(mCanvas);
										if (mBitmap != null) {
											encodeBitmap(mBitmap);
										}
									}
								}
							}
						}
						catch (Exception e) {
							// Any other exception is ignored and the loop goes on, so a single
							// failed frame does not end the capture.
							if (Thread.currentThread().isInterrupted())
								break;
						}
						finally {
							try {
								// The 1 ms sleep paces the polling; an interrupt here ends the
								// loop.
								Thread.sleep(1);
							} catch (InterruptedException e) {
								break;
							}
						}
					}

					mThreadStoped = true;
					printLog("startCaptureThread stoped");
				}
			});

			mViewCaptureThread.setName("ViewCaptureThread");
			mViewCaptureThread.start();
		}
	}


	//*********************************************************************
	//  stopCaptureThread
	//*********************************************************************
	private void stopCaptureThread() {

		printLog("stopCaptureThread");

		mThreadAlive = false;

		// This busy-waits until the loop has exited. mThreadStoped starts true, so it returns at
		// once when no thread was started.
		while (!mThreadStoped) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
			}
		}

		if (mViewCaptureThread != null) {
			// The interrupt comes after the loop has already ended; clearing the reference lets
			// startCaptureThread create a new thread.
			mViewCaptureThread.interrupt();
			mViewCaptureThread = null;
		}
	}


	//*********************************************************************
	//  native
	//*********************************************************************
	native void nativeSetViewSharerShareBuffer(int rtpKey, int channelIndex, int codecID, ByteBuffer shareBuffer, int bufferSize);
	native boolean nativeViewSharerScaleData(int rtpKey, int channelIndex, int codecID, int imgWidth, int imgHeight,
			int outWidth, int outHeight, boolean isRGBA, int rotate);


	//--------------------------------------------------------------------------------------------------------------------------
	// public functions!!
	//--------------------------------------------------------------------------------------------------------------------------
	public boolean start(View captureView, boolean usePixelCopy, int reqWidth, int reqHeight, int framerate, int bitrate) {

		printLog("start");

		// Any earlier capture is stopped before the new settings are written, so the old thread
		// never sees a mix of settings. A null view still stops it and returns false.
		stopCaptureThread();

		synchronized (mLock) {
			mCaptureView = captureView;
			mUsePixelCopy = usePixelCopy;

			mReqWidth = reqWidth;
			mReqHeight = reqHeight;

			mFramerate = framerate;
			mBitrate = bitrate;

			boolean isSuccess = false;
			if (captureView != null) {
				startCaptureThread();
				isSuccess = true;
			}

			return isSuccess;
		}
	}

	//*********************************************************************
	//  stop
	//*********************************************************************
	public void stop() {

		printLog("stop");

		mThreadAlive = false;

		// stop thread
		stopCaptureThread();

		synchronized (mLock) {

			// stop encoder
			if (mEncoder != null) {
				mEncoder.stop();
				mEncoder = null;
			}

			// delete buffers
			if (mShareByteBuffer != null) {
				mShareByteBuffer = null;
			}
			// Zeroing the source size makes the first frame after the next start fail the size
			// check in encodeBitmap and rebuild the buffers.
			mSrcWidth = 0;
			mSrcHeight = 0;
		}
	}
}
