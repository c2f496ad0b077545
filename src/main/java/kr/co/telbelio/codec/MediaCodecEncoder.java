/*
 * Wraps an Android MediaCodec H.264 hardware encoder that takes raw YUV frames from a caller,
 * encodes them on its own thread and hands the encoded stream to native code through one shared
 * direct buffer. pushVideoFrame throttles incoming frames and queues them; the encoder thread
 * takes each one, rebuilds the codec when the frame size changes, and calls encodeFrame, which may
 * scale or rotate through native code, feeds the codec and drains one output buffer. The SPS/PPS
 * bytes from the output format are cached and placed before the first frame sent and before each
 * key frame. setSrcSize and createMediaEncoder must run before frames are encoded, and all codec
 * and thread state is changed under the instance lock. A long run of INFO_TRY_AGAIN_LATER, or for
 * the preview codec a requested key frame that does not arrive within 5 seconds, makes
 * isAliveEncoder return false.
 */
package kr.co.telbelio.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Bundle;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import kr.co.telbelio.RtpDbgMsg;

public class MediaCodecEncoder {

	private static String TAG = "MediaCodecEncoder";
	/**
	 * Upper bounds used to size the raw and encoded buffers: 3840 * 2160 * 3 / 2 = 12,441,600
	 * bytes, one YUV 4:2:0 frame at 12 bits per pixel.
	 */
	public static final int MAX_VIDEO_WIDTH = 3840;
	public static final int MAX_VIDEO_HEIGHT = 2160;

	private static final String MIME_TYPE = "video/avc";    // H.264 Advanced Video Coding
	/**
	 * Key frame interval in seconds, applied only to PREVIEW_CODEC_ID; every other codec ID gets
	 * 5.
	 */
	private static final int IFRAME_INTERVAL = 30;
	
	/**
	 * Output-format keys that hold the H.264 SPS (csd-0) and PPS (csd-1), read on
	 * INFO_OUTPUT_FORMAT_CHANGED.
	 */
	private static final String CSD0 = "csd-0";
	private static final String CSD1 = "csd-1";
	
	/**
	 * Staging copy of one encoded output buffer, so the codec buffer can be released before the
	 * data goes to the shared buffer.
	 */
	private byte[] mOutData = new byte[MAX_VIDEO_WIDTH * MAX_VIDEO_HEIGHT * 3 / 2];
	private MediaCodec mEncoder; 
	private MediaFormat mEncoderFormat;
	/**
	 * Bounded to ARRAY_BLOCK_QUEUE_COUNT; a new queue is made on each thread start, and null means
	 * no thread is running.
	 */
	private BlockingQueue<FrameInfo> mVideoQueue; //데이터의 개수 제한
	private boolean mStopped = false;

	/**
	 * Registered with native code once and used both ways: a raw frame goes in and the scaled
	 * frame comes back, and encoded output goes out. Only encodeFrame touches it, under the
	 * instance lock.
	 */
	private ByteBuffer mShareByteBuffer;
	private Thread mEncoderThread;
	
	private ByteBuffer mSPS;
	private ByteBuffer mPPS;
	/**
	 * SPS followed by PPS; stays null until the first INFO_OUTPUT_FORMAT_CHANGED, and until then
	 * encoded frames are not sent.
	 */
	private byte[] mBufSPS_PPS;
	private static final byte[] H264_PREFIX = new byte[] {0x00, 0x00, 0x00, 0x01};
	/**
	 * False until the SPS/PPS header has been sent, and reset on each key frame, so that frame
	 * goes out with the header in front.
	 */
	private boolean mSentSPS_PPS = false;
	
	/**
	 * Passed to every native call, together with mChannelIndex and mCodecID, to name this encoder.
	 */
	private int mRtpKey = 0;
	private int mChannelIndex = 0;
	private int mCodecID = 0;

	private int mSrcWidth = 0;
	private int mSrcHeight = 0;
	private int mDstWidth = 0;
	private int mDstHeight = 0;
	/**
	 * When true, the destination height is derived from the destination width and the source
	 * aspect ratio.
	 */
	private boolean mUseSrcRatio = false;
	private int mRotateDegree = 0;
	private int mFramerate = 0;
	/**
	 * Milliseconds per frame, 1000 / mFramerate in integer division, used by the throttle in
	 * pushVideoFrame.
	 */
	private int mFrameTime = 0;
	/**
	 * Multiplied by 1024 for KEY_BIT_RATE.
	 */
	private int mBitrate = 0;
	private long mLastEncodeTime = 0;
	/**
	 * Time of the first INFO_TRY_AGAIN_LATER since the last output buffer, or 0; pushVideoFrame
	 * marks the encoder dead once this is over 2000 ms old.
	 */
	private long mTryAgainTime = 0;

	private final int ARRAY_BLOCK_QUEUE_COUNT = 30;

	/**
	 * Counts queued input frames; it sets the presentation time and the 5-second frame count in
	 * the log.
	 */
	private int mFrameIndex = 0;
	private int mPrevFrameIndex = 0;
	/**
	 * Time of the previous pushVideoFrame call, for the 10 ms drop rule.
	 */
	private long mPrevFrameTime = 0;

	/**
	 * Set to request a sync frame; encodeFrame consumes it on its next call.
	 */
	private boolean mReserveIFrame = false;
	
	/**
	 * An encoder qualifies only if its component name starts with one of these prefixes.
	 */
	private static final String[] supportedHwCodecPrefixes = {
        "OMX.Nvidia.", "OMX.Exynos.", "OMX.Intel.", "OMX.qcom.", "OMX.rk.", "OMX.MTK.", "OMX.SEC.", "OMX.google."};

	private static final int COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m = 0x7FA30C04;

    private static final int COLOR_FormatYUV420Flexible = 0x7F420888;
    
	/**
	 * Order is preference: for a qualifying encoder, the first format here that the codec also
	 * lists is chosen.
	 */
	private static final int[] supportedColorList = {
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
			COLOR_FormatYUV420Flexible,
			0x7FA30C00 // vendor-specific color format
	};
    
	private long mPrevLogTime = 0;
	/**
	 * Milliseconds between frame-count log lines.
	 */
	public  static final int LOG_TIME = 5000;

	/**
	 * Codec IDs; within this class only PREVIEW_CODEC_ID changes behavior (key frame interval and
	 * the 5-second key frame check).
	 */
	public static final int PREVIEW_CODEC_ID =				0x7FFFFF00;
	public static final int MEDIA_SHARE_CODEC_ID =			0x7FFFFF01;

	public static final int SECOND_CHANNEL_CODEC_ID =		0x7FFFFF02;

	public static final int ETC_SHARE_CODEC_ID =			0x7FFFFF03;

	public static final int MIXING_VIDEO_CODEC_ID =			0x7FFFFF04;

	/**
	 * Hands native code the shared direct buffer and its capacity.
	 */
	native void nativeSetMediaCodecEncoderBuffer(int serverID, int channelIndex, int codecID, ByteBuffer buffer, int capacity);
	/**
	 * Native code reads sendSize bytes from the shared buffer, the first headerSize of them being
	 * SPS/PPS (0 when none).
	 */
	native void nativeSendMediaCodecEncoderH264Data(int serverID, int channelIndex, int codecID, int sendSize, int headerSize);
	/**
	 * encodeFrame expects this to leave the scaled frame of dstWidth * dstHeight * 3 / 2 bytes at
	 * the start of the shared buffer.
	 */
	native boolean nativeMediaCodecEncoderScaleData(int serverID, int channelIndex, int codecID,
														 int srcWidth, int srcHeight, int dstWidth, int dstHeight, boolean isNV12, int degree);


	/**
	 * One queued frame; the data is cloned so the caller may reuse its array, and encodeFrame may
	 * overwrite the clone with the scaled frame.
	 */
	public class FrameInfo {
		public byte[] mData;
		public int mLength;
		public int mWidth;
		public int mHeight;
		public boolean mIsNV12;

		FrameInfo (byte[] data, int length, int width, int height, boolean isNV12) {
			mWidth = width;
			mHeight = height;
			mIsNV12 = isNV12;
			mLength = length;
			mData = data.clone();
		}
	};

	/**
	 * Set once the encoder is judged stuck, and never cleared; read through isAliveEncoder.
	 */
	private boolean mNeedNativeEncoder = false;
	/**
	 * Only allocates and registers the shared buffer; no codec or thread exists until
	 * createMediaEncoder.
	 */
	public MediaCodecEncoder(int rtpKey, int channelIndex, int codecID) {
		printLog("MediaCodecEncoder. this:"+this +", channelIndex:" +channelIndex +", codecID:" +codecID);
		mRtpKey = rtpKey;
		mChannelIndex = channelIndex;
		mCodecID = codecID;

		createEncoderShareBuffer(MAX_VIDEO_WIDTH * MAX_VIDEO_HEIGHT * 3 / 2);
	}

	private void createEncoderShareBuffer(int length) {
		if (mShareByteBuffer != null) {
			mShareByteBuffer = null;
		}

		mShareByteBuffer = ByteBuffer.allocateDirect(length);
		nativeSetMediaCodecEncoderBuffer(mRtpKey, mChannelIndex, mCodecID, mShareByteBuffer, mShareByteBuffer.capacity());
	}

	/**
	 * Stops the thread first so no frame reaches a released codec. Flush and stop errors are
	 * caught so release still runs, and mEncoder is cleared in finally so createMediaEncoder can
	 * build a new one. When the encoder thread calls this, it interrupts itself; it finishes its
	 * current frame, and its sleep(1) or loop check then ends it while the new thread takes over.
	 */
	private void deleteMediaEncoder() {
		printLog("deleteMediaEncoder. this:"+this);
		synchronized (MediaCodecEncoder.this) {
			try {
				stopEncoderThread();
				if (mEncoder != null) {
					try {
						mEncoder.flush();
						mEncoder.stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						mEncoder.release();
					} finally {
						mEncoder = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false only when stopped or no codec exists; every other path, including a codec
	 * rebuild after an error, returns true so the thread keeps going.
	 */
	private boolean encodeFrame(FrameInfo frameInfo) {
	
		synchronized (MediaCodecEncoder.this) {
			if (mStopped) {
				printLog("this:"+this +", encode. stopped.");
				return false;
			}
			if (mEncoder == null) {
				printLog("this:"+this +", encode. not prepared.");
				return false;
			}
			try {
				// Native scaling is skipped if the destination is larger than the source in either
				// dimension, or if sizes match with no rotation and the frame is NV12. Example: a
				// 1280x720 source and a 640x360 destination are scaled, and the frame length
				// becomes 640 * 360 * 3 / 2 = 345,600 bytes.
				if ((mDstWidth >  mSrcWidth) || (mDstHeight >  mSrcHeight) 
						|| 
					(mDstWidth == mSrcWidth && 
					mDstHeight == mSrcHeight &&
					mRotateDegree == 0 &&
					frameInfo.mIsNV12)) {
					//no need scale
				} else {
                    mShareByteBuffer.rewind();
                    mShareByteBuffer.position(0);
                    mShareByteBuffer.put(frameInfo.mData, 0, frameInfo.mLength);

					nativeMediaCodecEncoderScaleData(mRtpKey, mChannelIndex, mCodecID, 
							mSrcWidth, mSrcHeight, mDstWidth, mDstHeight, 
							frameInfo.mIsNV12, mRotateDegree);
					
					mShareByteBuffer.rewind();
					mShareByteBuffer.get(frameInfo.mData, 0, mDstWidth*mDstHeight*3/2);
					frameInfo.mLength = mDstWidth * mDstHeight * 3/2;
					mShareByteBuffer.rewind();
				}
				
				if (mReserveIFrame) {
					// Asks the codec for a sync frame now and starts the 5-second clock that a key
					// frame on output resets.
					Bundle bu = new Bundle();
					bu.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
					mEncoder.setParameters(bu);
					mReserveIFrame = false;
					mReserveIFrameTime = System.currentTimeMillis();
					printLog("this:"+this +", ReserveIFrame");
				}
				
				// For the preview codec only, a key frame still missing 5 seconds after the
				// request marks the encoder dead.
				if (mCodecID == PREVIEW_CODEC_ID && mReserveIFrameTime > 0 && (System.currentTimeMillis() - mReserveIFrameTime > 5000)) {
					printLog("this:"+this +", ReserveIFrameTime over 5sec. change native encoder.");
					mNeedNativeEncoder = true;
				}
				
				// The buffer arrays are fetched on every call, which is why
				// INFO_OUTPUT_BUFFERS_CHANGED needs only a log line.
				ByteBuffer[] inputBuffers = mEncoder.getInputBuffers();
				ByteBuffer[] outputBuffers = mEncoder.getOutputBuffers();

				// A timeout of 0 polls for an input buffer; if none is free the frame is dropped
				// and pending output is still drained below.
				int inputBufferIndex = mEncoder.dequeueInputBuffer(0);
				if (inputBufferIndex >= 0) {
					ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
					inputBuffer.clear();
					
					inputBuffer.put(frameInfo.mData, 0, frameInfo.mLength);
					inputBuffer.rewind();
					
					// Timestamps come from the frame count, not the clock: at 15 fps, frame 30
					// gets 30 * 1,000,000 / 15 = 2,000,000 µs.
					long presentationTimeUs = (long) mFrameIndex * 1000000 / mFramerate;
					mEncoder.queueInputBuffer(inputBufferIndex, 0, frameInfo.mLength, presentationTimeUs, 0);
					mFrameIndex++;
				} else {
					printLog("this:"+this +", inputBufferIndex:" +inputBufferIndex);
				}
				
				
				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
				// At most one output buffer is drained per input frame, without waiting.
				int outputBufferIndex = mEncoder.dequeueOutputBuffer(bufferInfo, 0);
				if (outputBufferIndex >= 0) {
					mTryAgainTime = 0;
					ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
					outputBuffer.position(bufferInfo.offset);
					outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
					
					outputBuffer.get(mOutData, 0, bufferInfo.size);
					
					if (bufferInfo.size == 0) {
						printLog("this:"+this +", Encode frame size 0.");
					} else if (mBufSPS_PPS != null) {  
						boolean writeFrame = true;
						// Byte 4 is the NAL header after a 4-byte start code; its low 5 bits give
						// the NAL type: 5 is an IDR key frame, 7 SPS and 8 PPS. SPS and PPS units
						// are not forwarded because mBufSPS_PPS already carries them.
						if ((mOutData[4] & 0x1f) == 5) {
							printLog("Encoder Key Frame Create");
							mSentSPS_PPS = false;
							mReserveIFrameTime = 0;
						} else if ((mOutData[4] & 0x1f) == 7 || (mOutData[4] & 0x1f) == 8) {
							writeFrame = false;
						}
						
						if (writeFrame) {
							if (mSentSPS_PPS) {
								mShareByteBuffer.rewind();
								mShareByteBuffer.put(mOutData, 0, bufferInfo.size);
								nativeSendMediaCodecEncoderH264Data(mRtpKey, mChannelIndex, mCodecID, bufferInfo.size, 0);
								mShareByteBuffer.rewind();
							} else {
								// Header and frame are packed together: with 20 bytes of SPS/PPS
								// and a 5000-byte frame, native code gets sendSize 5020 and
								// headerSize 20.
								mShareByteBuffer.rewind();
								mShareByteBuffer.put(mBufSPS_PPS, 0, mBufSPS_PPS.length);
								mShareByteBuffer.put(mOutData, 0, bufferInfo.size);
								nativeSendMediaCodecEncoderH264Data(mRtpKey, mChannelIndex, mCodecID, mBufSPS_PPS.length+bufferInfo.size, mBufSPS_PPS.length);
								mShareByteBuffer.rewind();
								mSentSPS_PPS = true;
							}
						}
					} else {
						printLog("this:"+this +", SPS & PPS not prepared.");
					}
					
					// Released without rendering, since there is no output surface.
					mEncoder.releaseOutputBuffer(outputBufferIndex, false);
					
					return true;
					
				} else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
					printLog("this:"+this +", INFO_TRY_AGAIN_LATER");
					// Only the first TRY_AGAIN after an output buffer sets the time, so the stall
					// is measured from its start.
					if (mTryAgainTime == 0) {
						mTryAgainTime = System.currentTimeMillis();
					}
					return true;
				}else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					printLog("this:"+this +", INFO_OUTPUT_BUFFERS_CHANGED");
				} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					// Rebuilds mBufSPS_PPS from the csd buffers' capacities; the get calls move
					// those buffers' positions.
					MediaFormat newFormat = mEncoder.getOutputFormat();
					
					printLog("this:"+this +", INFO_OUTPUT_FORMAT_CHANGED: " + newFormat);
					if (newFormat.containsKey(CSD0)) {
						mSPS = newFormat.getByteBuffer(CSD0);
					} 
	
					if (newFormat.containsKey(CSD1)) {
						mPPS = newFormat.getByteBuffer(CSD1);
					}

					if (mBufSPS_PPS != null)
						mBufSPS_PPS = null;
	
					mBufSPS_PPS = new byte[mSPS.capacity() + mPPS.capacity()];
					mSPS.get(mBufSPS_PPS, 0, mSPS.capacity());
					mPPS.get(mBufSPS_PPS, mSPS.capacity(), mPPS.capacity());
					
					// Hex dump of the header, for the log only.
					String dump = "";
					for (int i=0; i<mBufSPS_PPS.length; i++) {
						dump += String.format("%02x ", mBufSPS_PPS[i]);
					}
					printLog("this:"+this +", SPS_PPS " +dump);
				} else {
					printLog("this:"+this +", outputBufferIndex:" +outputBufferIndex);
				}
				return true;
			} catch (IllegalStateException e) {
				printLog("this:"+this +", IllegalStateException error. " +e.toString());
				e.printStackTrace();
				deleteMediaEncoder();
				createMediaEncoder(mDstWidth, mDstHeight, mFramerate, mBitrate, mRotateDegree);
				return true;
			}
		}
	}
	
	/**
	 * Pairs the chosen codec name with the color format given to KEY_COLOR_FORMAT.
	 */
	private static class EncoderProperties {
		EncoderProperties(String codecName, int colorFormat) {
			this.codecName = codecName;
			this.colorFormat = colorFormat;
		}

		public final String codecName; // OpenMax component name for H.264 codec.
		public final int colorFormat;  // Color format supported by codec.
	}
	
	/**
	 * Scans the platform codec list in order and returns the first encoder that declares
	 * video/avc, has a listed name prefix and supports a listed color format; returns null if none
	 * does. Candidate color formats are logged on the way.
	 */
	private static EncoderProperties findH264HwEncoder() {
		for (int i=0; i<MediaCodecList.getCodecCount(); i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
	    	if (!info.isEncoder()) {
	    		continue;
	    	}

	        // Check if this encoder supports H.264
			String codecName = null;
			String[] types = info.getSupportedTypes();
			for (String type : types) {
				if (type.equals(MIME_TYPE)) {
					codecName = info.getName();
				}
			}

			if (codecName == null) {
	            continue;  // No support H264. Continue search.
	        }
	        printLog("Found candidate encoder " + codecName);

	        MediaCodecInfo.CodecCapabilities capabilities =
	                info.getCapabilitiesForType(MIME_TYPE);
            for (int colorFormat : capabilities.colorFormats) {
    			printLog("   Color: 0x" +Integer.toHexString(colorFormat));
		    }
            
			for (String hwCodecPrefix : supportedHwCodecPrefixes) {
				if (codecName.startsWith(hwCodecPrefix)) {
					for (int supportedColorFormat : supportedColorList) {
						for (int codecColorFormat : capabilities.colorFormats) {
							if (codecColorFormat == supportedColorFormat) {
								printLog("Found target encoder " +codecName +". Color: 0x" +Integer.toHexString(codecColorFormat));
								return new EncoderProperties(codecName, codecColorFormat);
							}
						}
					}
				}
			}
		}
		return null;  // No HW H.264 encoder.
	}

	// Returns true if H.264 HW Codec encoder are supported
	// in the platform.
	private static boolean isPlatformSupported() {
		EncoderProperties properties = findH264HwEncoder();
	
	    return properties != null;
	}
	
	
	/**
	 * Sends every message through RtpDbgMsg with one fixed debug level and the class tag.
	 */
	private static void printLog(String message) {
		RtpDbgMsg.printDbgMsg(8192, TAG+" "+message);
	}
	
	/**
	 * Any running thread is stopped first. mReserveIFrame is set so the first frame on the new
	 * codec asks for a sync frame, whatever the channel index.
	 */
	private void startEncoderThread() {
		stopEncoderThread();

		mReserveIFrame = true;

		printLog("this:"+this +", startEncoderThread");

		mVideoQueue = new ArrayBlockingQueue<FrameInfo>(ARRAY_BLOCK_QUEUE_COUNT);
		mEncoderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls the queue with a 1 ms sleep each turn instead of blocking in take.
				while (mVideoQueue != null && !Thread.currentThread().isInterrupted()) {
					try {
						if (mVideoQueue.size() > 0) {
							FrameInfo frameInfo = mVideoQueue.take();
							// A frame of a new size updates the source size and rebuilds the codec
							// with the current destination settings, which createMediaEncoder then
							// clamps to the new source.
							if (frameInfo.mWidth != mSrcWidth ||
								frameInfo.mHeight != mSrcHeight) {
								setSrcSize(frameInfo.mWidth, frameInfo.mHeight);

								deleteMediaEncoder();
								createMediaEncoder(mDstWidth, mDstHeight, mFramerate, mBitrate, mRotateDegree);
							}
							encodeFrame(frameInfo);
						}
					} catch(InterruptedException e) {
						return;
					} catch (Exception e) {
						if (mVideoQueue == null || Thread.currentThread().isInterrupted()) {
							return;
						}

						try {
							Thread.sleep(100);
						} catch (InterruptedException ignore) {
							Thread.currentThread().interrupt();
						}
					} finally {
						// Logs the number of frames queued to the codec about every LOG_TIME ms.
						if ((mPrevLogTime==0) || ((System.currentTimeMillis() - mPrevLogTime) > LOG_TIME)) {
							mPrevLogTime = System.currentTimeMillis();
							printLog("this:"+this +", channelIndex:" +mChannelIndex +", encoding count:" +(mFrameIndex - mPrevFrameIndex) +"(5sec)");
							mPrevFrameIndex = mFrameIndex;
						}

						try {
							Thread.sleep(1);
						} catch (InterruptedException ignore) {
							Thread.currentThread().interrupt();
						}
					}
				}
			}
		});
		mEncoderThread.setPriority(Thread.MAX_PRIORITY);
		mEncoderThread.setName("EncoderThread");
		mEncoderThread.start();
	}

	/**
	 * The catches cover the first call, when the thread and queue are still null. The thread is
	 * interrupted but not joined.
	 */
	private void stopEncoderThread() {
		printLog("this:"+this +", stopEncoderThread. mEncoderThread:" +mEncoderThread);
		synchronized (MediaCodecEncoder.this) {
			try { 
				mEncoderThread.interrupt();
			} catch (Exception e) {}
			
			try { 
				mVideoQueue.clear();
			} catch (Exception e) {}
			
			mVideoQueue = null;
			mEncoderThread = null;
		}
	}
	
	/**
	 * Does nothing until a codec exists. Width rounds down to a multiple of 16 and height to an
	 * even number: 1000x563 becomes 992x562. Non-positive or unchanged sizes keep the current
	 * size, and a size larger than the source becomes the source size.
	 */
	public void changeEncInfo(int dstWidth, int dstHeight, int framerate, int bitrate, int rotateDegree) {
		synchronized (MediaCodecEncoder.this) {
			if (mEncoder != null) {
				boolean bChange = false;
				
				int framerate2 = mFramerate;
				int bitrate2 = mBitrate;
				int rotateDegree2 = mRotateDegree;
				
				int width = 	dstWidth/16*16;
				int height = 	dstHeight/2*2;
				
				//keep aspect ratio
				if (
					(width <= 0 || height <= 0) || ((width == mDstWidth) && (height == mDstHeight))
					) {
					width = mDstWidth;
					height = mDstHeight;
				} else if (width > mSrcWidth || height > mSrcHeight){
					width = mSrcWidth;
					height = mSrcHeight;
				} else if (mUseSrcRatio){
					float srcRation = (float)mSrcHeight/(float)mSrcWidth;
					height = ((int)(width*srcRation) + 1)/2 * 2;
				}
				
				// A non-positive frame rate or bit rate keeps the current value.
				framerate = framerate <= 0 ? framerate2 : framerate;
				bitrate = bitrate <= 0 ? bitrate2 : bitrate;
				// A negative rotation means keep the current one. A change in rotation alone
				// rebuilds the encoder only when it swaps the encoder's width and height.
				rotateDegree = (rotateDegree < 0 ? rotateDegree2 : rotateDegree);
				
				if (rotateDegree != mRotateDegree) {
					if ((rotateDegree == 0 || rotateDegree == 180) != (mRotateDegree == 0 || mRotateDegree == 180)) {
						bChange = true;
					}
					mRotateDegree = rotateDegree;
				}

				if (width != mDstWidth || 
					height != mDstHeight || 
					framerate != mFramerate || 
					bitrate != mBitrate) {
					bChange = true;
				}
				
				if (bChange) {
					printLog("this:"+this +", changeEncInfo. Encoder recreate. width:" +width +", height:" +height +", framerate:" +framerate +", bitrate:" +bitrate +", rotateDegree:" +rotateDegree);
					deleteMediaEncoder();
					createMediaEncoder(width, height, framerate, bitrate, rotateDegree);
				}
			}
		}
	}
	
	/**
	 * The first parameter shadows the field, so this.mDstWidth is the field. Requests larger than
	 * the source become the source rounded down; otherwise the width rounds to 16 and the height
	 * is made even or taken from the source ratio. Example: source 1280x720 and request 640 give
	 * 640 * 0.5625 = 360, then (360 + 1) / 2 * 2 = 360.
	 */
	public boolean createMediaEncoder(int mDstWidth, int dstHeight, int framerate, int bitrate, int rotateDegree) {
		synchronized (MediaCodecEncoder.this) {
			if (mEncoder != null) {
				printLog("createMediaEncoder. alerady been created.");
				return false;
			}

			try {
				printLog("createMediaEncoder. this:"+this +", dstWidth:" +mDstWidth +", dstHeight:" +dstHeight +", framerate:" +framerate +", bitrate:" +bitrate +", rotateDegree:" +rotateDegree);
				//keep aspect ratio
				if (mDstWidth > mSrcWidth || dstHeight > mSrcHeight) {
					this.mDstWidth = 	mSrcWidth/16*16;
					this.mDstHeight = 	mSrcHeight/2*2;
				} else {
					this.mDstWidth = 	mDstWidth/16*16;
					
					if (mUseSrcRatio) {
						float srcRation = (float)mSrcHeight/(float)mSrcWidth;
						this.mDstHeight = ((int)(mDstWidth*srcRation) + 1)/2 * 2;
					} else {
						this.mDstHeight = dstHeight/2*2;
					}
					
					// A result within 16 pixels of the source in both dimensions snaps to the
					// source: a request of 1270x716 for 1280x720 becomes 1264x716 and then
					// 1280x720, so encodeFrame can skip scaling.
					if (Math.abs(this.mDstWidth - this.mSrcWidth) <= 16 &&
						Math.abs(this.mDstHeight - this.mSrcHeight) <= 16) {
						this.mDstWidth = mSrcWidth;
						this.mDstHeight = mSrcHeight;
					}
				}

				mFramerate = framerate;
				mBitrate = bitrate;
				mRotateDegree = rotateDegree;
				mTryAgainTime = 0;
				
				printLog("createMediaEncoder. this:"+this +", channelIndex:" +mChannelIndex 
						+ ", srcSize[" +mSrcWidth +"x" +mSrcHeight +"]"
						+ " dstSize[" +this.mDstWidth +"x" +this.mDstHeight +"]"
						+ " framerate[" +this.mFramerate +"]"
						+ " bitrate[" +this.mBitrate +"]"
						+ " rotateDegree[" +this.mRotateDegree +"]");

				if (this.mFramerate > 0) {
					// Integer division: 15 fps gives 66 ms.
					mFrameTime = (int)((float)(1000/this.mFramerate));
				}
				
				// Find H.264 HW encoder.
	            EncoderProperties properties = findH264HwEncoder();
	            if (properties == null) {
	            	printLog("createMediaEncoder. H264 HW encoder not found.");
	                return false;
	            }
	
				// At 90 or 270 degrees the codec is configured with width and height swapped.
				if (rotateDegree == 0 || rotateDegree == 180) {
					mEncoderFormat = MediaFormat.createVideoFormat(MediaCodecEncoder.MIME_TYPE, this.mDstWidth, this.mDstHeight);
				} else {
					mEncoderFormat = MediaFormat.createVideoFormat(MediaCodecEncoder.MIME_TYPE, this.mDstHeight, this.mDstWidth);
				}
				mEncoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, properties.colorFormat);
				mEncoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, this.mBitrate*1024);
				mEncoderFormat.setInteger(MediaFormat.KEY_FRAME_RATE, this.mFramerate);
	            
				if (mCodecID == PREVIEW_CODEC_ID) {
					mEncoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
				} else {
					mEncoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
				}
				
				mEncoder = MediaCodec.createByCodecName(properties.codecName);
				
				if (mEncoder == null) {
					printLog("this:"+this +", createMediaEncoder fail.");
					return false;
				}
				
				mEncoder.configure(mEncoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
	    		mEncoder.start();
	    		
	    		// The thread starts only after the codec has started, so it never sees a
	    		// half-built codec.
	    		startEncoderThread();
	    		
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				printLog("this:"+this +", createMediaEncoder error:"+e.getMessage());
				return false;
			}
		}
	}
	
	public int getSrcHeight() {
		return mSrcHeight;
	}
	
	public int getSrcWidth() {
		return mSrcWidth;
	}
	
	/**
	 * False once a stall or missing key frame has marked this encoder dead.
	 */
	public boolean isAliveEncoder() {
		return !mNeedNativeEncoder;
	}
	
	public void jniReserveIFrame() {
		printLog("jniReserveIFrame. codecID:" +mCodecID);
		reserveIFrame();
	}
	
	/**
	 * Always returns true. A call within 10 ms of the previous one is dropped and still moves the
	 * reference time. Below 30 fps a frame also passes if it is at most a third of a frame early:
	 * with mFrameTime 66, a 50 ms gap passes (66 - 50 = 16 < 22) but a 40 ms gap is dropped (26).
	 */
	public boolean pushVideoFrame(byte[] data, int length, int width, int height, boolean isNV12) {
		try {
			long current = System.currentTimeMillis();
			if (mPrevFrameTime == 0) {
				mPrevFrameTime = current;
			} else if (current - mPrevFrameTime < 10) {
				mPrevFrameTime = current;
				printLog("this:"+this +", skip capture frame.");
				return true;
			}

			if (mTryAgainTime > 0 && (current - mTryAgainTime > 2000)) {
				printLog("this:"+this +", encoder error. change native encoder.");
				mNeedNativeEncoder = true;
			}
			
			boolean doNext = false;
			if (mFramerate >= 30 || mFramerate <= 0) {
				doNext = true;
			} else {
				long current2 = System.currentTimeMillis();
				
				long dur = (current2-mLastEncodeTime);
				if (dur > mFrameTime) {
					doNext = true;
				} else {
					if (mFrameTime - Math.abs(dur) < (float)mFrameTime/3.0f) {
						doNext = true;
					} 
				}
				
				if (doNext) {
					mLastEncodeTime = current2;
				}
			}
			
			if (!doNext) {
				return true;
			}

			FrameInfo frameinfo = new FrameInfo(data, length, width, height, isNV12);
			// A full queue means the encoder has fallen behind; the rebuild puts an empty new
			// queue in place, and the frame goes into that one.
			if (mVideoQueue.size() >= ARRAY_BLOCK_QUEUE_COUNT) {
				printLog("this:"+this +", encoder queue count over. encoder recreate.");
				deleteMediaEncoder();
				createMediaEncoder(mDstWidth, mDstHeight, mFramerate, mBitrate, mRotateDegree);
			}
			mVideoQueue.put(frameinfo);
		} catch(NullPointerException e) {
			// ignore.
		} catch (InterruptedException ignored) {
			ignored.printStackTrace();
		}
		return true;
	}

	private long mReserveIFrameTime = 0;
	/**
	 * Takes effect only on channel 0; the request is served on encodeFrame's next call.
	 */
	public void reserveIFrame() {
		printLog("this:"+this +", Reserve I-Frame.");
		if (mChannelIndex == 0) {
			mReserveIFrame = true;
		}
	}

	/**
	 * Only records the size; the codec is rebuilt when the encoder thread sees a frame of a
	 * different size.
	 */
	public void setSrcSize(int width, int height) {
		printLog("this:"+this +", setSrcSize. width:" +width +", height:" +height);
		synchronized (MediaCodecEncoder.this) {
			mSrcWidth = width;
			mSrcHeight =  height;
		}
	}
	
	/**
	 * Permanent: after this, encodeFrame refuses every frame.
	 */
	public void stop() {
		mStopped = true;
		deleteMediaEncoder();
	}
}
