/*
 * Runs an Android MediaCodec H.264 hardware decoder for native code that reaches it over JNI, and
 * can re-encode the decoded frames. The constructor starts a thread that calls
 * nativeStartMediaCodecDecoder. Before decoding, jniRequestByteBuffer must set up the direct input
 * and share buffers, and jniOnCreateMidiaCodec must build the decoder from SPS/PPS. Each
 * jniOnDecodeRequest then decodes len bytes from the input buffer, copies any decoded frame into
 * the share buffer and reports it through nativeMediaCodecDecodedData. Creating, decoding and
 * tearing down all lock the instance monitor, and stop, codecPause and reset tear the decoder
 * down.
 */
package kr.co.telbelio.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kr.co.telbelio.RtpDbgMsg;

public class MediaCodecDecoder {
	private static String TAG = "MediaCodecDecoder";
	private static final String CSD0 = "csd-0";
	private static final String CSD1 = "csd-1";
	private static final String MIME_TYPE = "video/avc";    // H.264 Advanced Video
	private static final String MEDIA_FORMAT_KEY_STRIDE = "stride";
	private static final String MEDIA_FORMAT_KEY_SLICE_HEIGHT = "slice-height";
	private static final String MEDIA_FORMAT_KEY_CROP_RIGHT = "crop-right";
	private static final String MEDIA_FORMAT_KEY_CROP_BOTTOM = "crop-bottom";
	/**
	 * Annex B start code, written in front of SPS and PPS before they are passed as csd-0 and
	 * csd-1.
	 */
	private static final byte[] H264_PREFIX = new byte[] { 0, 0, 0, 1 };

	public static final int MAX_VIDEO_HEIGHT = 2560;
	public static final int MAX_VIDEO_WIDTH = 4096;

	private static final int COLOR_FormatYUV420Flexible = 0x7F420888;
	private static final int COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m = 0x7FA30C04;

	private MediaCodec mDecoder;
	private MediaFormat mDecoderFormat;
	private byte[] mBufSPS;
	private byte[] mBufPPS;
	private int mSrcWidth;
	private int mSrcHeight;
	private int mDecWidth;
	private int mDecHeight;
	private int mEncWidth;
	private int mEncHeight;
	private int mStrideWidth;
	private int mSliceHeight;
	private int mRtpKey;
	private int mChannelIndex;
	private int mCodecID;
	private ByteBuffer mInputByteBuffer;
	private ByteBuffer mShareByteBuffer;
	/**
	 * Sized for a full YUV 4:2:0 frame at the maximum size: 4096*2560*3/2 = 15,728,640 bytes.
	 */
	private byte[] mOutData	= new byte[MAX_VIDEO_HEIGHT*MAX_VIDEO_WIDTH*3/2];
	private boolean mStopped		= false;
	private boolean mPause			= false;
	/**
	 * Percent applied to the encoder size; 100 means the encoder uses the decoded size unchanged.
	 */
	private int mScaleMode			= 100;
	private int mRotateDegree		= 0;
	private int mDstFramerate		= 10;
	private int mDstBitrate			= 512;
	private MediaCodecEncoder mEncoder;

	/**
	 * IDs passed to native calls; only MEDIA_SHARE_CODEC_ID changes behaviour here, by making
	 * decodeFrame re-encode the frames it forwards.
	 */
	public static final int PREVIEW_CODEC_ID		= 0x7FFFFF00;
	public static final int MEDIA_SHARE_CODEC_ID	= PREVIEW_CODEC_ID+1;
	public static final int SECOND_CHANNEL_CODEC_ID	= PREVIEW_CODEC_ID+2;
	public static final int ETC_SHARE_CODEC_ID		= PREVIEW_CODEC_ID+3;
	public static final int MIXING_VIDEO_CODEC_ID	= PREVIEW_CODEC_ID+4;
	/**
	 * Time of the last frame passed to native, used to let one frame through per second when the
	 * queue count is high.
	 */
	private long mPrevRenderTime = 0;
	private long mFramerateCheckTime = 0;
	private int mProcFramerate = 0;

	/**
	 * Returns at once; nativeStartMediaCodecDecoder runs on its own thread and gets the key,
	 * channel and codec ID stored just above.
	 */
	public MediaCodecDecoder(int rtpKey, int sessionIndex, int codec_ID, int dst_framerate, int dst_bitrate){
		printLog("MediaCodecDecoder. this:"+this+", channelIndex:"+sessionIndex+", codecID:"+codec_ID);
		mRtpKey			= rtpKey;
		mChannelIndex	= sessionIndex;
		mCodecID		= codec_ID;
		mDstFramerate	= dst_framerate;
		mDstBitrate		= dst_bitrate;

		Thread th = new Thread() {
			public void run() {
				printLog("nativeStartMediaCodecDecoder start. this:"+this+", codec_ID:"+mCodecID);
				nativeStartMediaCodecDecoder(mRtpKey, mChannelIndex, mCodecID);
				printLog("nativeStartMediaCodecDecoder end. this:"+this+", codec_ID:"+mCodecID);
			}
		};
		th.start();
	}


	/**
	 * Returns false if a decoder already exists, if no matching hardware decoder is found, or if
	 * any step throws. The saved SPS/PPS let reset build the decoder again.
	 */
	private boolean createMediaDecoder(byte[] bufSPS, byte[] bufPPS){
		synchronized(this) {
			if (mDecoder != null) {
				printLog("createMediaDecoder. alerady been created.");
				return false;
			}

			try {
				printLog("createMediaDecoder. this:"+this);

				// Check Decoder, H264.
				// Get the supported media decoder info, format, color etc.
				DecoderProperties decInfo = findH264HwDecoder();
				if (decInfo == null) {
					printLog("createMediaDecoder. H264 HW decoder not found.");
					return false;
				}

				// Create Decoder.
				mDecoderFormat = MediaFormat.createVideoFormat(MIME_TYPE, 320, 240);
				mDecoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, decInfo.colorFormat);

				// The start-code-prefixed copies are kept in fields so that reset can pass them
				// again as codec-specific data.
				if ((bufSPS != null) || (bufPPS != null)) {
					mBufSPS = new byte[H264_PREFIX.length + bufSPS.length];
					System.arraycopy(H264_PREFIX, 0, mBufSPS, 0, H264_PREFIX.length);
					System.arraycopy(bufSPS, 0, mBufSPS, H264_PREFIX.length, bufSPS.length);

					mBufPPS = new byte[H264_PREFIX.length + bufPPS.length];
					System.arraycopy(H264_PREFIX, 0, mBufPPS, 0, H264_PREFIX.length);
					System.arraycopy(bufPPS, 0, mBufPPS, H264_PREFIX.length, bufPPS.length);

					// Logs each parameter set as hex bytes, start code included.
					String str = "";
					for(int i=0; i<mBufSPS.length; i++)
						str += String.format("%02x ", mBufSPS[i]);
					printLog("this:"+this+", SPS. "+str);
					str = "";
					for(int i=0; i<mBufPPS.length; i++)
						str += String.format("%02x ", mBufPPS[i]);
					printLog("this:"+this+", PPS. "+str);

					mDecoderFormat.setByteBuffer(CSD0, ByteBuffer.wrap(mBufSPS));
					mDecoderFormat.setByteBuffer(CSD1, ByteBuffer.wrap(mBufPPS));
				}

				// Created by the exact name that was found and configured without a surface, so
				// decoded frames come back in byte buffers that decodeFrame copies.
				mDecoder = MediaCodec.createByCodecName(decInfo.codecName);
				mDecoder.configure(mDecoderFormat, null, null, 0);
				mDecoder.start();
			}
			catch (Exception e) {
				e.printStackTrace();
				printLog("createMediaDecoder. this:"+this+", error:"+e.getMessage());
				return false;
			}
		}

		return true;
	}

	/**
	 * Queues at most one input and drains at most one output per call, so output can trail input
	 * by several calls. Returns false only when stopped or when no decoder exists; every other
	 * path returns true.
	 */
	private boolean decodeFrame(int len, boolean keyframe, int queuecnt, int channelindex){
		synchronized(this) {
			if (mStopped) {
				printLog("MediaCodecDecoder. decode. stopped. this:"+this+". codecID:"+mCodecID);
				return false;
			}

			if (mDecoder == null) {
				printLog("MediaCodecDecoder.decode. not prepared. this:"+this+". codecID:"+mCodecID);
				return false;
			}

			try {
				// Flushing on a keyframe drops all queued input and output, so decoding starts
				// again from this keyframe.
				if (keyframe) {
					printLog("this:"+this+", Decoder flush. codecID:"+mCodecID);
					mDecoder.flush();
				}

				// The buffer arrays are fetched on every call, so the indices from dequeue always
				// refer to the current arrays.
				ByteBuffer[] inputBuffers = mDecoder.getInputBuffers();
				ByteBuffer[] outputBuffers = mDecoder.getOutputBuffers();
				// Waits at most 100 ms for a free input buffer, never forever while the lock is held.
				// If none frees up, the frame is dropped, but pending output is still polled so the
				// codec can move on.
				int inputBufferIndex = mDecoder.dequeueInputBuffer(100000);
				if (inputBufferIndex >= 0) {
					ByteBuffer buffer = inputBuffers[inputBufferIndex];
					// The caller fills mInputByteBuffer; rewinding copies it from the start, and
					// only len bytes are queued, with time 0 and no flags.
					mInputByteBuffer.rewind();
					buffer.put(mInputByteBuffer);
					mDecoder.queueInputBuffer(inputBufferIndex, 0, len, 0, 0);
				}
				else {
					printLog("this:"+this+", inputBufferIndex:" + inputBufferIndex);
				}
				{
					MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
					// A zero timeout makes this a poll that does not block, so the 100 ms input
					// wait is the only wait while the lock is held.
					int outputBufferIndex = mDecoder.dequeueOutputBuffer(info, 0);
					if (outputBufferIndex >= 0) {
						ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
						// Limits the read to the valid region so that exactly info.size bytes are
						// copied into mOutData.
						outputBuffer.position(info.offset);
						outputBuffer.limit(info.offset + info.size);
						outputBuffer.get(mOutData, 0, info.size);

						if (info.size == 0) {
							printLog("Decode frame size 0. codecID:"+mCodecID);
						}
						else {
							long cur_time = System.currentTimeMillis();
							// A frame goes to native if queuecnt is at most 2, or if at least 1000
							// ms have passed since the last one went. With queuecnt 5 and the last
							// render 400 ms ago the frame is skipped; at 1200 ms it is forwarded.
							if((queuecnt <= 2) || ((cur_time - mPrevRenderTime) >= 1000)) {
								// Hand the decoded frame to native code through the shared buffer.
								mShareByteBuffer.rewind();
								mShareByteBuffer.put(mOutData, 0, info.size);
								// bufferPlaneNotSeparate is false only for planar YUV420; every
								// other chosen color format reports true.
								if (mDecoderFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT) == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
									nativeMediaCodecDecodedData(mRtpKey, mChannelIndex, mCodecID, mStrideWidth, mSliceHeight, mSrcWidth, mSrcHeight, false, mRotateDegree);
								} else {
									nativeMediaCodecDecodedData(mRtpKey, mChannelIndex, mCodecID, mStrideWidth, mSliceHeight, mSrcWidth, mSrcHeight, true, mRotateDegree);
								}
								mShareByteBuffer.rewind();
								mPrevRenderTime = System.currentTimeMillis();

								// For media share, the encoder is created when the first frame is
								// forwarded, with the rotated decoded size as source and the
								// scaled size as target. If creation fails, the encoder is dropped
								// and creation is tried again on the next forwarded frame.
								if(mCodecID == MEDIA_SHARE_CODEC_ID) {
									if(mEncoder == null){
										mEncoder = new MediaCodecEncoder(mRtpKey, mChannelIndex, mCodecID);
										mEncoder.setSrcSize(mDecWidth, mDecHeight);
										if (!mEncoder.createMediaEncoder(mEncWidth, mEncHeight, mDstFramerate, mDstBitrate, 0)) {
											mEncoder.stop();
											mEncoder = null;
											printLog("codecID:" + mCodecID + ", MEDIA_SHARE encoder create failed.");
										}
									}

									if (mEncoder != null) {
										mShareByteBuffer.rewind();
										// Reads the frame back from the share buffer after the
										// native call, mDecWidth*mDecHeight*3/2 bytes, for example
										// 1,382,400 for 720x1280, so the share buffer must be at
										// least that large.
										mShareByteBuffer.get(mOutData, 0, mDecWidth * mDecHeight * 3 / 2);
										mEncoder.pushVideoFrame(mOutData, mDecWidth * mDecHeight * 3 / 2, mDecWidth, mDecHeight, false);
										mShareByteBuffer.rewind();
									}
								}
							}
							else {
								// Skip redundant frame.
								printLog("this:"+this+", codecID:"+mCodecID+", Render Skip Frame. QueueCount:"+queuecnt);
							}

							// Counts processed frames and logs the count over the window divided
							// by 5. The first call only starts the window, since
							// mFramerateCheckTime is 0.
							mProcFramerate++;
							cur_time = System.currentTimeMillis();
							if((mFramerateCheckTime == 0) || ((cur_time - mFramerateCheckTime) > 5000)){
								printLog("this:"+this+", codecID:"+mCodecID+", Process framerate:"+mProcFramerate/5);
								mFramerateCheckTime = cur_time;
								mProcFramerate = 0;
							}
						}

						// Release the output buffer.
						mDecoder.releaseOutputBuffer(outputBufferIndex, false);
						return true;
					}
					else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
						printLog("this:"+this+", INFO_OUTPUT_BUFFERS_CHANGED. ");
						// The arrays are fetched again at the top of the next call anyway.
						mDecoder.getOutputBuffers();
						return true;
					}
					else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
						MediaFormat format = mDecoder.getOutputFormat();
						printLog("this:"+this+", INFO_OUTPUT_FORMAT_CHANGED: " + format);

						int width = -1;
						int height = -1;
						int stride_width = -1;
						int slice_height = -1;

						// crop-right and crop-bottom are inclusive edges, so adding 1 gives the
						// visible size: a reported height of 1088 with crop-bottom 1079 yields
						// 1080.
						width = format.getInteger(MediaFormat.KEY_WIDTH);
						height = format.getInteger(MediaFormat.KEY_HEIGHT);

						// Get the right stride or width in the output frame.
						if(format.containsKey(MEDIA_FORMAT_KEY_STRIDE))
							stride_width = format.getInteger(MEDIA_FORMAT_KEY_STRIDE);	//  Get actual width.

						// Get the right slice-height or height in the output frame.
						if(format.containsKey(MEDIA_FORMAT_KEY_SLICE_HEIGHT))
							slice_height = format.getInteger(MEDIA_FORMAT_KEY_SLICE_HEIGHT);	//  Get actual height.

						// Get the right crop in the output frame if exist.
						if(format.containsKey(MEDIA_FORMAT_KEY_CROP_RIGHT))
							width = format.getInteger(MEDIA_FORMAT_KEY_CROP_RIGHT) +1 ;

						if(format.containsKey(MEDIA_FORMAT_KEY_CROP_BOTTOM))
							height = format.getInteger(MEDIA_FORMAT_KEY_CROP_BOTTOM) + 1;

						// Sizes are recomputed only when a positive width or height differs from
						// the stored source size.
						if( ((width > 0) && (mSrcWidth != width)) || ((height > 0) && (mSrcHeight != height))){
							mSrcWidth = width;
							mSrcHeight = height;

							printLog("this:"+this+", SrcWidth:"+mSrcWidth+", SrcHeight:"+mSrcHeight);

							// At 90 or 270 degrees the decoded and encoded sizes swap width and
							// height.
							if((mRotateDegree == 90) || (mRotateDegree == 270)){
								mDecWidth = height;
								mDecHeight = width;
								mEncWidth = height;
								mEncHeight = width;
								if(mScaleMode != 100){
									// The scaled encoder width is rounded up to a multiple of 16
									// and the height up to an even number. For 720x1280 rotated at
									// scale 33: 1280*33/100 = 422, giving 432, and 720*33/100 =
									// 237, giving 238.
									mEncWidth = (((height * mScaleMode) / 100) + 15) / 16 * 16;
									mEncHeight = (((width * mScaleMode) / 100) + 1) / 2 * 2;
								}
							}
							else{
								mDecWidth = width;
								mDecHeight = height;
								mEncWidth = width;
								mEncHeight = height;
								if(mScaleMode != 100){
									mEncWidth = (((width * mScaleMode) / 100) + 15) / 16 * 16;
									mEncHeight = (((height * mScaleMode) / 100) + 1) / 2 * 2;
								}
							}
						}

						// Stride and slice height are stored together, so if only one key is
						// present the other is stored as -1.
						if ((stride_width > 0) && (mStrideWidth != stride_width) || ((slice_height > 0) && (mSliceHeight != slice_height))) {
							mStrideWidth = stride_width;
							mSliceHeight = slice_height;

							printLog("this:"+this+", StrideWidth:"+mStrideWidth+", SliceHeight:"+mSliceHeight);
						}

						return true;
					}
					else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
						// No output is ready yet; this still counts as success, and the queued
						// input is drained on a later call.
						return true;
					}
					else {
						printLog("this:"+this+", outputBufferIndex:" + outputBufferIndex);
						return true;
					}
				}
			}
			catch(IllegalStateException ie){
				// Rebuilds the decoder from the saved SPS/PPS; this also drops the encoder. The
				// Java monitor is re-entrant, so reset can take the lock that is already held.
				printLog("this:"+this+", IllegalStateException error.");
				reset();
				ie.printStackTrace();
				return true;
			}
		}
	}

	/**
	 * Stop errors are swallowed so that release still runs, and the finally block clears mDecoder
	 * even if release throws, which lets createMediaDecoder build a new one.
	 */
	private void deleteMediaDecoder() {
		printLog("deleteMediaDecoder. this:"+this);
		synchronized(this) {
			try {
				if (mDecoder != null) {
					try {
						mDecoder.stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						mDecoder.release();
					} finally {
						mDecoder = null;
					}
				}

				if(mEncoder != null){
					mEncoder.stop();
					mEncoder = null;
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public void codecPause(){
		// Set before teardown so that jniOnDecodeRequest returns true without touching the decoder
		// while it is being released.
		mPause = true;
		deleteMediaDecoder();
	}

	public void reset() {
		deleteMediaDecoder();
		createMediaDecoder(mBufSPS, mBufPPS);
	}

	public void stop() {
		// Set before taking the lock, so a decodeFrame that runs after the teardown returns false;
		// native is told only after the decoder is released.
		mStopped = true;
		deleteMediaDecoder();

		nativeStopMediaCodecDecoder(mRtpKey, mChannelIndex, mCodecID);
	}

	/**
	 * Returns the first supported hardware H.264 decoder together with a supported
	 * color format, or null if no match was found.
	 */
	private static DecoderProperties findH264HwDecoder() {
		// Search order is codec list order, then prefix order, then supportedColorList order. So
		// the first listed color that the first matching codec supports wins: a codec offering
		// both planar and semi-planar gets semi-planar.
		for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if (info.isEncoder())
				continue;

			String name = null;
			for (String mimeType : info.getSupportedTypes()) {
				if (mimeType.equals(MIME_TYPE)) {
					name = info.getName();
					break;
				}
			}

			if (name == null)
				continue;	// This codec does not handle H.264.

			printLog("Found candidate decoder " + name);
			MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(MIME_TYPE);
			for (int colorFormat : capabilities.colorFormats)
				printLog("   Color: 0x" + Integer.toHexString(colorFormat));

			// Check for matches on both the color format and the name.
			for (String codecPrefix : supportedHwCodecPrefixes) {
				if (name.startsWith(codecPrefix)) {
					for (int supportedColor : supportedColorList) {
						for (int codecColor : capabilities.colorFormats) {
							if (codecColor == supportedColor) {
								printLog("Found target decoder " + name +
										". Color: 0x" + Integer.toHexString(codecColor));
								return new DecoderProperties(name, codecColor);
							}
						}
					}
				}
			}
		}

		return null;    // No HW decoder for this platform.
	}


	public void jniRequestByteBuffer(int inputlen, int outputlen){
		printLog("jniRequestByteBuffer. this:"+this+", codecID:"+mCodecID+", inputLen:"+inputlen+", shareLen:"+outputlen);

		if(mInputByteBuffer != null)
			mInputByteBuffer = null;
		if(mShareByteBuffer != null)
			mShareByteBuffer = null;

		// Direct buffers are used so that native code can reach their memory; any earlier buffers
		// are replaced, and native is given the new ones with their capacities.
		mInputByteBuffer = ByteBuffer.allocateDirect(inputlen);
		mShareByteBuffer = ByteBuffer.allocateDirect(outputlen);

		nativeSetMediaCodecDecoderBuffer(mRtpKey, mChannelIndex, mCodecID, mInputByteBuffer, mInputByteBuffer.capacity(), mShareByteBuffer, mShareByteBuffer.capacity());
	}

	public boolean jniOnCreateMidiaCodec(byte[] sps, byte[] pps, int scalemode, int rotatedegree) {
		printLog("jniOnCreateMidiaCodec. this:"+this+", scaleMode:"+scalemode+", rotateDegree:"+rotatedegree);
		// Scale and rotation are stored before the decoder exists because decodeFrame reads them
		// when the output format arrives.
		mScaleMode		= scalemode;
		mRotateDegree	= rotatedegree;
		return createMediaDecoder(sps, pps);
	}

	public boolean jniOnDecodeRequest(int len, boolean keyframe, int queuecnt, int channelindex) {
		// While paused, requests are reported as handled without decoding. Exceptions are also
		// reported as handled, so only decodeFrame's stopped or no-decoder cases return false.
		if (mPause)
			return true;

		try {
			return decodeFrame(len, keyframe, queuecnt, channelindex);
		}
		catch (Exception e) {
			e.printStackTrace();
			printLog("decode error:"+e.getMessage());
			return true;
		}
	}

	public int getChannelIndex() {
		return mChannelIndex;
	}

	public int getDecoderID() {
		return mCodecID;
	}

	/**
	 * Holds the codec name and color format chosen by findH264HwDecoder, which createMediaDecoder
	 * uses to create and configure the decoder.
	 */
	private static class DecoderProperties {
		public final String codecName; // OpenMax component name for H.264 codec.
		public final int colorFormat;  // Color format supported by codec.

		DecoderProperties(String codecName, int colorFormat) {
			this.codecName = codecName;
			this.colorFormat = colorFormat;
		}
	}

	/**
	 * List of supported HW decoders.
	 */
	private static final String[] supportedHwCodecPrefixes =
			{
					"OMX.Nvidia.", "OMX.Exynos.", "OMX.Intel.", "OMX.qcom.", "OMX.rk.", "OMX.MTK.", "OMX.SEC.", "OMX.google."
			};

	/**
	 * List of supported color formats used for decoding.
	 */
	private static final int[] supportedColorList =
			{
					COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m,
					MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
					MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
					COLOR_FormatYUV420Flexible,
					0x7FA30C00
			};

	/**
	 * Returns true if the platform has a supported hardware H.264 decoder available.
	 */
	private static boolean isPlatformSupported() {
		// True when findH264HwDecoder finds a matching codec and color format.
		return (findH264HwDecoder() != null);
	}

	/**
	 * Determines the maximum number of H.264 decoder instances that can be
	 * running at the same time.
	 */
	public static int getMaxCodecInstanceByName()
	{
		// Starts default 640x480 H.264 decoders from createDecoderByType until one fails to
		// create, configure or start, or until 100 are running. It counts the successes, then
		// releases every started decoder.
		int count = 0;
		MediaCodec mediaCodec = null;
		List<MediaCodec> mediaCodecList = new ArrayList<MediaCodec>();
		MediaFormat codecFormat = null;

		codecFormat = MediaFormat.createVideoFormat(MIME_TYPE,  640, 480);

		count = 0;
		for (int i = 0; i < 100; i++)
		{
			mediaCodec = null;
			try
			{
				findH264HwDecoder();
				mediaCodec = MediaCodec.createDecoderByType(MIME_TYPE);
				mediaCodec.configure(codecFormat, null,  null,  0);
				mediaCodec.start();

				mediaCodecList.add(mediaCodec);
				count++;
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
				// A decoder that failed part way is released before the loop ends, so it is
				// neither counted nor kept in the list.
				if(mediaCodec != null) {
					mediaCodec.release();
				}
				break;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if(mediaCodec != null) {
					mediaCodec.release();
				}
				break;
			}
			catch (Error e)
			{
				if(mediaCodec != null) {
					mediaCodec.release();
				}
				throw e;
			}
		}

		int listsize = mediaCodecList.size();
		for(int i=0; i<listsize; i++){
			mediaCodecList.get(i).release();
		}
		mediaCodecList.clear();
		mediaCodecList = null;

		return count;
	}

	private static void printLog(String log) {
		// Sends each message both to logcat and to RtpDbgMsg, prefixed with the tag.
		Log.d(TAG, log);
		RtpDbgMsg.printDbgMsg(8192, TAG + " " + log);
	}

	/**
	 * Called after each forwarded frame, with stride, slice height and visible size taken from the
	 * last output format change.
	 */
	native boolean	nativeMediaCodecDecodedData(int rtp_key, int channelIndex, int codecID, int strideWidth, int sliceHeight, int srcWidth, int srcHeight, boolean bufferPlaneNotSeparate, int rotate_deg);
	native void		nativeStartMediaCodecDecoder(int rtp_key, int channelIndex, int codecID);
	native void		nativeStopMediaCodecDecoder(int rtp_key, int channelIndex, int codecID);
	native void		nativeSetMediaCodecDecoderBuffer(int rtp_key, int channelIndex, int codecID, ByteBuffer inputBuffer, int inputCapacity, ByteBuffer outputBuffer, int outputCapacity);
}
