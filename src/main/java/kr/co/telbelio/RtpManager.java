package kr.co.telbelio;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothHealth;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.View;
import android.widget.RelativeLayout;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.telbelio.codec.MediaCodecEncoder;
import kr.co.telbelio.codec.ViewSharer;
import kr.co.telbelio.device.AudioDevice;
import kr.co.telbelio.device.CameraDeviceGL;
import kr.co.telbelio.device.VideoDevice;
import kr.co.telbelio.model.RtpStartAudioParam;
import kr.co.telbelio.model.RtpStartPreviewParam;
import kr.co.telbelio.model.RtpStartVideoParam;
import kr.co.telbelio.model.interfaces.CallAppStatus;
import kr.co.telbelio.model.interfaces.CallAudioStatus;
import kr.co.telbelio.model.interfaces.CallVideoStatus;
import kr.co.telbelio.model.interfaces.IRequestIFrameListener;
import kr.co.telbelio.model.interfaces.IRtpCallStateListener;
import kr.co.telbelio.model.interfaces.IRtpDeviceErrorListener;
import kr.co.telbelio.model.interfaces.IRtpFirstDataRecvListener;

/**
 * Java side of the RTP media engine. It creates the engine instance (mRtpKey names it to the
 * device classes, mRtpHandle is handed to the conference library), runs the audio, camera and
 * video devices of each channel and routes the audio to the wired headset, Bluetooth or the
 * speaker. Encoding, decoding, mixing and the RTP transport are done by the native engine.
 * Methods that report success return false while the engine is not created.
 */
public class RtpManager {

	/**
	 * Display orientations; the value is the camera rotation the orientation needs.
	 */
	public enum eOrientationType {
		/**
		 * setOrientation applies this degree to the camera, the sent video and the preview.
		 */
		eOrientationLandscapeLeft(0),
		eOrientationLandscapeRight(180);

		final int mDegree;

		eOrientationType(int degree) {
			mDegree = degree;
		}
	}

	// Audio routes kept in mAudioDeviceMode.
	static final int AUDIO_DEVICE_MODE_WIRED_HEADSET = 0;
	static final int AUDIO_DEVICE_MODE_BLUETOOTH_SCO = 1;
	static final int AUDIO_DEVICE_MODE_SPEAKER = 2;

	// Delay between a headset event and the route update, so the new device has settled.
	private static final long AUDIO_ROUTE_UPDATE_DELAY = 500;

	/**
	 * Channel 0 carries the camera and the conference video, and CHANNEL_SHARE carries the shared
	 * view. Arrays indexed by channel have CHANNEL_COUNT slots, so an index outside 0..1 throws.
	 */
	private static final int CHANNEL_COUNT = 2;
	private static final int CHANNEL_SHARE = 1;

	/**
	 * A non-null mRtpHandle is the "engine created" test used by every method. mRtpKey is -1
	 * whenever it is null.
	 */
	public ByteBuffer mRtpHandle = null;
	public int mRtpKey = -1;

	Context mContext;
	BluetoothHeadset mBluetoothHeadset;
	BluetoothA2dp mBluetoothA2dp;
	BluetoothHealth mBluetoothHealth;
	boolean mBluetoothHeadsetConnected = false;
	boolean mWiredHeadsetConnected = false;
	int mAudioDeviceMode = AUDIO_DEVICE_MODE_SPEAKER;

	private final IRtpCallStateListener mCallStateListener;
	private final IRtpFirstDataRecvListener mFirstDataRecvListener;
	private final IRtpDeviceErrorListener mDeviceErrorListener;
	private final boolean mUseEchoCancel;
	private final boolean mUseNativeAudio;
	private final boolean mUseVoiceCallMode;

	private int mClientType;
	private int mMixerUserIndex;

	private AudioDevice mAudioDevice;
	private CameraDeviceGL mCameraDevice;
	private RtpStartPreviewParam mPreviewParam;
	private final VideoDevice[] mVideoDevices = new VideoDevice[CHANNEL_COUNT];
	private final IRequestIFrameListener[] mRequestIFrameListeners = new IRequestIFrameListener[CHANNEL_COUNT];
	private final List<ByteBuffer> mRenderBuffers = new ArrayList<ByteBuffer>();
	private ViewSharer mViewSharer;

	private AudioRouteReceiver mAudioRouteReceiver;

	public RtpManager(Context context, IRtpCallStateListener callStateListener,
					  IRtpFirstDataRecvListener firstDataRecvListener, IRtpDeviceErrorListener deviceErrorListener,
					  boolean useEchoCancel, boolean useNativeAudio, boolean useVoiceCallMode) {
		mContext = context;
		mCallStateListener = callStateListener;
		mFirstDataRecvListener = firstDataRecvListener;
		mDeviceErrorListener = deviceErrorListener;
		mUseEchoCancel = useEchoCancel;
		mUseNativeAudio = useNativeAudio;
		mUseVoiceCallMode = useVoiceCallMode;
	}

	private static void printLog(String msg) {
		RtpDbgMsg.printDbgMsg(RtpDbgMsg.DbgMsgRtpManager, msg);
	}

	//================================================== Buffers

	/**
	 * Returns buffer when it already holds capacity bytes, otherwise a new direct buffer.
	 */
	public static ByteBuffer allocateByteBuffer(ByteBuffer buffer, int capacity) {
		// A buffer that is large enough is reused. clear() resets position and limit but not the
		// contents. A smaller buffer is released to the engine before a new one is allocated.
		if (buffer != null && buffer.capacity() >= capacity) {
			buffer.clear();
			return buffer;
		}
		if (buffer != null)
			destroyBuffer(buffer);
		return ByteBuffer.allocateDirect(capacity);
	}

	/**
	 * Tells the engine to stop using the buffer; the memory goes with the last reference.
	 */
	public static void destroyBuffer(ByteBuffer buffer) {
		if (buffer != null)
			nativeReleaseBuffer(buffer);
	}

	/**
	 * A render buffer holds one I420 frame of the largest render size.
	 */
	public ByteBuffer allocateRenderBuffer() {
		// I420 needs width*height bytes of luma plus two quarter-size chroma planes, so 1280x720
		// would need 1,382,400 bytes. The buffer is tracked so deleteRtpManager can release any
		// still held.
		ByteBuffer buffer = ByteBuffer.allocateDirect(VideoDevice.MAX_RENDER_WIDTH * VideoDevice.MAX_RENDER_HEIGHT * 3 / 2);
		synchronized (mRenderBuffers) {
			mRenderBuffers.add(buffer);
		}
		return buffer;
	}

	public void freeRenderBuffer(ByteBuffer buffer) {
		synchronized (mRenderBuffers) {
			// It leaves the list first, so deleteRtpManager does not release it a second time.
			mRenderBuffers.remove(buffer);
		}
		destroyBuffer(buffer);
	}

	//================================================== Lifecycle

	public void setClientType(int clientType) {
		mClientType = clientType;
	}

	public void setMixerUserIndex(int userIndex) {
		mMixerUserIndex = userIndex;
		// The index is kept so createVideoMixer can send it again when the mixer is created.
		if (mRtpHandle != null)
			nativeSetMixerUserIndex(mRtpKey, userIndex);
	}

	/**
	 * Calling this again does nothing. setClientType must come first, because the engine receives
	 * the client type only here.
	 */
	public void createRtpManager() {
		if (mRtpHandle != null) {
			printLog("createRtpManager. already been created.");
			return;
		}
		mRtpKey = nativeCreateRtpManager(mClientType, mUseNativeAudio, mUseVoiceCallMode);
		mRtpHandle = nativeGetRtpHandle(mRtpKey);
		printLog("createRtpManager. rtpKey:" + mRtpKey);
	}

	/**
	 * After this, stopRtp still stops the Java devices but skips every engine call.
	 */
	public void deleteRtpManager() {
		if (mRtpHandle == null)
			return;
		nativeDeleteRtpManager(mRtpKey);
		mRtpHandle = null;
		mRtpKey = -1;
		synchronized (mRenderBuffers) {
			for (ByteBuffer buffer : mRenderBuffers)
				destroyBuffer(buffer);
			mRenderBuffers.clear();
		}
		printLog("deleteRtpManager.");
	}

	/**
	 * Stops every device and stream and the audio routing; the engine instance stays until
	 * deleteRtpManager.
	 */
	public void stopRtp() {
		printLog("stopRtp.");
		// Order: share and media stream first, then camera, decoders and audio devices, then
		// routing. The engine's RTP stops last, once nothing feeds it.
		stopEtcShare();
		if (mRtpHandle != null)
			nativeStopMediaStream(mRtpKey);

		if (mCameraDevice != null) {
			mCameraDevice.stopCamera();
			mCameraDevice = null;
		}
		for (int ch = 0; ch < CHANNEL_COUNT; ch++) {
			if (mVideoDevices[ch] != null) {
				mVideoDevices[ch].stopDec();
				mVideoDevices[ch].destroyBuffer();
				mVideoDevices[ch] = null;
			}
			// Listeners are cleared so I-frame requests arriving later are dropped.
			mRequestIFrameListeners[ch] = null;
		}
		if (mAudioDevice != null) {
			mAudioDevice.stopAudioMic();
			mAudioDevice.stopAudioSpk();
			mAudioDevice = null;
		}
		stopAudioRouting();

		if (mRtpHandle != null)
			nativeStopRtp(mRtpKey);
	}

	//================================================== Audio

	/**
	 * The first audio channel also starts the phone's audio device (unless the engine plays audio
	 * itself) and the headset routing.
	 */
	public boolean startRtpAudio(int channelIndex, RtpStartAudioParam param) {
		if (mRtpHandle == null)
			return false;
		printLog("startRtpAudio. channel:" + channelIndex + ", sampleRate:" + param.mSampleRate + ", pTime:" + param.mPTime);
		// If the engine refuses the channel, nothing else starts.
		if (!nativeStartRtpAudio(mRtpKey, channelIndex, param))
			return false;
		nativeSetEnableEchoCancel(mRtpKey, channelIndex, mUseEchoCancel);

		// One AudioDevice serves all channels, with the ptime and sample rate of the first channel
		// started. None is made when the engine plays audio itself.
		if (mAudioDevice == null && !mUseNativeAudio) {
			mAudioDevice = new AudioDevice(this, param.mPTime, param.mSampleRate, mUseVoiceCallMode);
			nativeSetAudioDevice(mRtpKey, mAudioDevice);
			mAudioDevice.startAudioMic();
			mAudioDevice.startAudioSpk();
		}
		// Routing starts once. Later calls return early.
		startAudioRouting();
		return true;
	}

	public boolean setPauseRecvRtpAudio(int channelIndex, boolean pause) {
		if (mRtpHandle == null)
			return false;
		nativeSetPauseRecvRtpAudio(mRtpKey, channelIndex, pause);
		return true;
	}

	public boolean setPauseSendRtpAudio(int channelIndex, boolean pause) {
		if (mRtpHandle == null)
			return false;
		nativeSetPauseSendRtpAudio(mRtpKey, channelIndex, pause);
		return true;
	}

	public void setMicVolume(int channelIndex, int volume) {
		if (mRtpHandle != null)
			nativeSetMicVolume(mRtpKey, channelIndex, volume);
	}

	public void setSpkVolume(int channelIndex, int volume) {
		if (mRtpHandle != null)
			nativeSetSpkVolume(mRtpKey, channelIndex, volume);
	}

	/**
	 * Audio data the engine produced for an external stream; it leaves through the linked
	 * conference library.
	 */
	public void jniOnSendExternalData(int peerId, int mixId, byte[] data) {
		if (mRtpHandle != null)
			nativeSendExternalData(mRtpKey, peerId, mixId, data);
	}

	// Restarts the audio device so it opens on the current route.
	private void restartAudioDevice() {
		if (mAudioDevice != null)
			mAudioDevice.restartAudio();
	}

	private void startAudioRouting() {
		if (mAudioRouteReceiver != null)
			return;
		// ACTION_HEADSET_PLUG is sticky, so the current wired state arrives right after
		// registration.
		mAudioRouteReceiver = new AudioRouteReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		mContext.registerReceiver(mAudioRouteReceiver, filter);

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			BluetoothServiceListener listener = new BluetoothServiceListener();
			// Proxies arrive asynchronously in BluetoothServiceListener. One listener serves both
			// profiles.
			adapter.getProfileProxy(mContext, listener, BluetoothProfile.HEADSET);
			adapter.getProfileProxy(mContext, listener, BluetoothProfile.A2DP);
		}
	}

	private void stopAudioRouting() {
		if (mAudioRouteReceiver == null)
			return;
		// The receiver is unregistered before the cancel, so no new timer can be scheduled after
		// it.
		mContext.unregisterReceiver(mAudioRouteReceiver);
		mAudioRouteReceiver.cancelUpdate();
		mAudioRouteReceiver = null;

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			if (mBluetoothHeadset != null)
				adapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
			if (mBluetoothA2dp != null)
				adapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2dp);
		}
		mBluetoothHeadset = null;
		mBluetoothA2dp = null;

		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null && audioManager.isBluetoothScoOn()) {
			audioManager.setBluetoothScoOn(false);
			audioManager.stopBluetoothSco();
		}
	}

	/**
	 * Stores or clears Bluetooth profile proxies and switches audio to SCO when a headset or A2DP
	 * device is connected.
	 */
	class BluetoothServiceListener implements BluetoothProfile.ServiceListener {
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			// headMsg stays null for any other profile, and then no device changes the route.
			String headMsg = null;
			if (profile == BluetoothProfile.HEADSET) {
				mBluetoothHeadset = (BluetoothHeadset) proxy;
				headMsg = "Headset";
			} else if (profile == BluetoothProfile.A2DP) {
				mBluetoothA2dp = (BluetoothA2dp) proxy;
				headMsg = "A2DP";
			} else if (profile == BluetoothProfile.HEALTH) {
				mBluetoothHealth = (BluetoothHealth) proxy;
				headMsg = "Health";
			}

			printLog("onServiceConnected = " + headMsg);

			AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			List<BluetoothDevice> lstDevice = proxy.getConnectedDevices();
			for (BluetoothDevice device : lstDevice) {
				if ("Headset".equals(headMsg) || "A2DP".equals(headMsg)) {
					// Either proxy may be the one that reports the connection.
					if ((((mBluetoothA2dp != null) && (mBluetoothA2dp.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED)) ||
							((mBluetoothHeadset != null) && (mBluetoothHeadset.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED))) && (audioManager != null)) {
						printLog("startRtpAudio. Bluetooth Headset");
						audioManager.setBluetoothScoOn(true);
						audioManager.startBluetoothSco();

						// The route update reads this flag, so later updates keep Bluetooth SCO.
						mBluetoothHeadsetConnected = true;
						mAudioDeviceMode = AUDIO_DEVICE_MODE_BLUETOOTH_SCO;

						printLog("AudioDeviceMode:AUDIO_DEVICE_MODE_BLUETOOTH_SCO, WiredHeadsetConnected:" + mWiredHeadsetConnected
								+ ", BluetoothHeadsetConnected:" + mBluetoothHeadsetConnected);
					}
				}
			}
		}

		@Override
		public void onServiceDisconnected(int profile) {
			if (profile == BluetoothProfile.HEADSET) {
				mBluetoothHeadset = null;
			} else if (profile == BluetoothProfile.A2DP) {
				mBluetoothA2dp = null;
			} else if (profile == BluetoothProfile.HEALTH) {
				mBluetoothHealth = null;
			}
		}
	}

	/**
	 * Follows wired and Bluetooth headset connections and applies the audio route shortly after
	 * each change.
	 */
	class AudioRouteReceiver extends BroadcastReceiver {
		private Timer mUpdateTimer;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
				// A "state" of 1 means plugged. A missing extra counts as unplugged.
				mWiredHeadsetConnected = intent.getIntExtra("state", 0) == 1;
			} else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
				mBluetoothHeadsetConnected = intent.getIntExtra(BluetoothProfile.EXTRA_STATE,
						BluetoothProfile.STATE_DISCONNECTED) == BluetoothProfile.STATE_CONNECTED;
			}
			// Events within AUDIO_ROUTE_UPDATE_DELAY (500 ms) of the first share one update, which
			// reads the flags when it runs. The lock pairs with cancelUpdate.
			synchronized (this) {
				if (mUpdateTimer == null) {
					mUpdateTimer = new Timer();
					mUpdateTimer.schedule(new AudioRouteUpdateTask(), AUDIO_ROUTE_UPDATE_DELAY);
				}
			}
		}

		/**
		 * Called from stopAudioRouting and at the end of each update.
		 */
		synchronized void cancelUpdate() {
			if (mUpdateTimer != null) {
				mUpdateTimer.cancel();
				mUpdateTimer = null;
			}
		}

		/**
		 * One-shot task that applies the audio route once; priority is wired headset, then
		 * Bluetooth, then speaker.
		 */
		class AudioRouteUpdateTask extends TimerTask {
			@Override
			public void run() {
				try {
					printLog("AudioDevice update timer enter.");

					String audioType = "AUDIO_DEVICE_MODE_SPEAKER";
					AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
					if (audioManager != null) {
						if (mWiredHeadsetConnected) {
							mAudioDeviceMode = AUDIO_DEVICE_MODE_WIRED_HEADSET;
							audioType = "AUDIO_DEVICE_MODE_WIRED_HEADSET";
							if (audioManager.isBluetoothScoOn()) {
								audioManager.setBluetoothScoOn(false);
								audioManager.stopBluetoothSco();
							}
							audioManager.setSpeakerphoneOn(false);

							if (mUseEchoCancel) {
								// Echo cancellation is turned off on the wired headset path and
								// turned on on the speaker path.
								nativeSetEnableEchoCancel(mRtpKey, 0, false);
							}

						} else if (mBluetoothHeadsetConnected) {
							mAudioDeviceMode = AUDIO_DEVICE_MODE_BLUETOOTH_SCO;
							audioType = "AUDIO_DEVICE_MODE_BLUETOOTH_SCO";
							if (!audioManager.isBluetoothScoOn()) {
								audioManager.setBluetoothScoOn(true);
								audioManager.startBluetoothSco();
							}
						} else {
							mAudioDeviceMode = AUDIO_DEVICE_MODE_SPEAKER;
							if (audioManager.isBluetoothScoOn()) {
								audioManager.setBluetoothScoOn(false);
								audioManager.stopBluetoothSco();
							}
							audioManager.setSpeakerphoneOn(true);

							if (mUseEchoCancel) {
								nativeSetEnableEchoCancel(mRtpKey, 0, true);
							}
						}
					}

					// Runs even when the audio service is unavailable, after any routing change.
					restartAudioDevice();

					printLog("AudioDeviceMode:" + audioType + ", WiredHeadsetConnected:" + mWiredHeadsetConnected
							+ ", BluetoothHeadsetConnected:" + mBluetoothHeadsetConnected);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Cancels and clears the timer after the single run, so a later update can
					// start a new timer.
					cancelUpdate();
				}
			}
		}
	}

	//================================================== Camera preview

	/**
	 * Starts the camera of channel 0 and its preview in param.mParent.
	 */
	public void startPreview(RtpStartPreviewParam param) throws Exception {
		if (mRtpHandle == null)
			return;
		// Kept for getPreviewParent.
		mPreviewParam = param;
		if (mCameraDevice == null) {
			// The camera device is created once. Later calls only start it again with the new
			// param.
			mCameraDevice = new CameraDeviceGL(mRtpKey, mContext, 0, param.mParent, !param.mPreviewFullScreen);
			// Code -1 reports that the camera started.
			mCameraDevice.setCameraErrorCallback(errCode -> {
				if (mDeviceErrorListener != null)
					mDeviceErrorListener.onCameraDeviceError(errCode);
			});
			// Code -1 reaches the listener like any other error code.
			nativeSetCameraDevice(mRtpKey, 0, mCameraDevice);
		}
		mCameraDevice.startCamera(param);
	}

	public RelativeLayout getPreviewParent() {
		return mPreviewParam == null ? null : mPreviewParam.mParent;
	}

	public void reloadPreview() {
		if (mCameraDevice != null)
			mCameraDevice.reloadPreview();
	}

	public boolean hidePreview(boolean hide) {
		if (mCameraDevice == null)
			return false;
		if (hide)
			mCameraDevice.hidePreview();
		else
			mCameraDevice.showPreview();
		return true;
	}

	public void restartCamera() {
		if (mCameraDevice != null)
			mCameraDevice.restartCamera();
	}

	public void setFrontCamUse(boolean frontCamUse) {
		if (mCameraDevice != null)
			mCameraDevice.setFrontCamUse(frontCamUse);
	}

	public void setCameraFlash(boolean on) {
		if (mCameraDevice != null)
			mCameraDevice.setFlash(on);
	}

	public void changePreviewEncInfo(int encWidth, int encHeight, int encFramerate, int encBitrate, int iFrameInterval) {
		if (mCameraDevice != null)
			mCameraDevice.changePreviewEncInfo(encWidth, encHeight, encFramerate, encBitrate, iFrameInterval);
	}

	public void setOrientation(eOrientationType orientation) {
		if (mCameraDevice == null)
			return;
		// The same degree is applied to capture, sent video and preview.
		mCameraDevice.setCameraRotateDegree(orientation.mDegree);
		mCameraDevice.setSendVideoRotateDegree(orientation.mDegree);
		mCameraDevice.setPreviewRotateDegree(orientation.mDegree);
	}

	public void reserveIFrame() {
		// Both the camera's encoder and engine channel 0 are asked.
		if (mCameraDevice != null)
			mCameraDevice.reserveIFrame();
		if (mRtpHandle != null)
			nativeReserveIFrame(mRtpKey, 0);
	}

	public void startSticker(String path, int x, int y) {
		if (mRtpHandle != null)
			nativeStartSticker(mRtpKey, path, x, y);
	}

	public void stopSticker() {
		if (mRtpHandle != null)
			nativeStopSticker(mRtpKey);
	}

	public void startBackgroundHide(int hideType, String path, int level) {
		if (mRtpHandle != null)
			nativeStartBackgroundHide(mRtpKey, hideType, path, level);
	}

	public void stopBackgroundHide() {
		if (mRtpHandle != null)
			nativeStopBackgroundHide(mRtpKey);
	}

	//================================================== Video

	/**
	 * The channel's video is rendered in param.mParent; without a parent the channel only sends.
	 */
	public boolean startRtpVideo(int channelIndex, RtpStartVideoParam param, IRequestIFrameListener listener) {
		if (mRtpHandle == null)
			return false;
		printLog("startRtpVideo. channel:" + channelIndex + ", parent:" + param.mParent);
		if (!nativeStartRtpVideo(mRtpKey, channelIndex, param))
			return false;
		// The listener is stored even without a parent, so a send-only channel still answers
		// I-frame requests.
		mRequestIFrameListeners[channelIndex] = listener;

		// One VideoDevice per channel is made on the first start with a parent. Later parents are
		// ignored while it exists.
		if (mVideoDevices[channelIndex] == null && param.mParent != null) {
			mVideoDevices[channelIndex] = new VideoDevice(this, channelIndex, mRtpKey, mContext, param.mParent, param.mRendererFullScreen);
			nativeSetVideoDevice(mRtpKey, channelIndex, mVideoDevices[channelIndex]);
		}
		return true;
	}

	public void setPauseSendRtpVideo(int channelIndex, boolean pause) {
		// Channel 0 also pauses the camera's encoder, so paused video is not encoded.
		if (channelIndex == 0 && mCameraDevice != null)
			mCameraDevice.setPauseEnc(pause);
		if (mRtpHandle != null)
			nativeSetPauseSendRtpVideo(mRtpKey, channelIndex, pause);
	}

	/**
	 * Creates the engine's video mixer, which lays the channel videos out in width x height.
	 */
	public void createVideoMixer(int channelIndex, int maxChannelCount, int frameRate, int width, int height,
								 boolean useBorder, int bgColor, int maxLeftVideoCount, boolean disableLeftVideoMode,
								 boolean useScrollLayout, boolean useOriginalRatio, boolean useAsyncVideo,
								 boolean useAsyncLeft, boolean useServerMixing, String bgFilePath,
								 String noCamFilePath, String stopCamFilePath, String appBgCamFilePath) {
		if (mRtpHandle == null)
			return;
		printLog("createVideoMixer. channel:" + channelIndex + ", maxChannel:" + maxChannelCount + ", size:" + width + "x" + height);
		nativeCreateVideoMixer(mRtpKey, channelIndex, maxChannelCount, frameRate, width, height, useBorder, bgColor,
				maxLeftVideoCount, disableLeftVideoMode, useScrollLayout, useOriginalRatio, useAsyncVideo, useAsyncLeft,
				useServerMixing, bgFilePath, noCamFilePath, stopCamFilePath, appBgCamFilePath);
		// The mixer user index is sent again after every mixer creation.
		nativeSetMixerUserIndex(mRtpKey, mMixerUserIndex);
		if (mVideoDevices[channelIndex] != null)
			mVideoDevices[channelIndex].mMixerID = channelIndex;
	}

	public void changeMixerSize(int width, int height) {
		if (mRtpHandle != null)
			nativeChangeMixerSize(mRtpKey, width, height);
	}

	/**
	 * Mixer area as JSON {channel, width, height, left, top}; null without a mixer.
	 */
	public String getVideoMixerSize() {
		if (mRtpHandle == null)
			return null;
		// The JSON always names channel 0 here.
		return toRectJson(0, nativeGetVideoMixerSize(mRtpKey));
	}

	/**
	 * Place of one channel's video in the mixer, as JSON {channel, width, height, left, top}.
	 */
	public String getMixerUnitPositionFromCH(int channel) {
		if (mRtpHandle == null)
			return null;
		return toRectJson(channel, nativeGetMixerUnitPosition(mRtpKey, channel));
	}

	/**
	 * Current picture of one channel in the mixer: width, height and data length as little-endian
	 * ints, then the NV21 frame.
	 */
	public byte[] getMixerUnitDataFromCH(int channel) {
		if (mRtpHandle == null)
			return null;
		return nativeGetMixerUnitData(mRtpKey, channel);
	}

	/**
	 * Size of the video received on a channel, as JSON {channel, width, height, left, top}.
	 */
	public String getRecvVideoSize(int channelIndex) {
		if (mRtpHandle == null)
			return null;
		int[] size = nativeGetRecvVideoSize(mRtpKey, channelIndex);
		// The engine returns {width, height}. left and top become 0.
		return size == null ? null : toRectJson(channelIndex, new int[]{0, 0, size[0], size[1]});
	}

	// rect is {left, top, width, height}.
	private static String toRectJson(int channel, int[] rect) {
		if (rect == null)
			return null;
		// Channel 1 with rect {10, 20, 640, 360} gives
		// {"channel":1,"width":640,"height":360,"left":10,"top":20}.
		return "{\"channel\":" + channel + ",\"width\":" + rect[2] + ",\"height\":" + rect[3]
				+ ",\"left\":" + rect[0] + ",\"top\":" + rect[1] + "}";
	}

	/**
	 * Adds a channel's video to the mixer, or takes it out.
	 */
	public boolean addVideo(int channel, boolean add) {
		if (mRtpHandle == null)
			return false;
		return nativeAddVideo(mRtpKey, channel, add);
	}

	public boolean hideVideo(int channel, boolean hide) {
		if (mRtpHandle == null)
			return false;
		return nativeHideVideo(mRtpKey, channel, hide);
	}

	/**
	 * Moves the conference video into the face-to-face layout.
	 */
	public void changeF2FLayout(RelativeLayout layout) {
		if (mVideoDevices[0] != null)
			mVideoDevices[0].changeParent(layout);
	}

	//================================================== Shares

	/**
	 * Streams a media file on a channel.
	 */
	public boolean startMediaStream(int channelIndex, String filePath, boolean repeat, boolean pause,
									int framerate, int bitrate, int scaleMode) {
		if (mRtpHandle == null)
			return false;
		return nativeStartMediaStream(mRtpKey, channelIndex, filePath, repeat, pause, framerate, bitrate, scaleMode);
	}

	public void stopMediaStream() {
		if (mRtpHandle != null)
			nativeStopMediaStream(mRtpKey);
	}

	public void seekToMediaStream(int seconds) {
		if (mRtpHandle != null)
			nativeSeekToMediaStream(mRtpKey, seconds);
	}

	public void setPauseMediaStream(boolean pause) {
		if (mRtpHandle != null)
			nativeSetPauseMediaStream(mRtpKey, pause);
	}

	public void setPlaySpeedMediaStream(float speed, boolean withAudio) {
		if (mRtpHandle != null)
			nativeSetPlaySpeedMediaStream(mRtpKey, speed, withAudio);
	}

	public void repeatMediaStream(boolean repeat) {
		if (mRtpHandle != null)
			nativeRepeatMediaStream(mRtpKey, repeat);
	}

	/**
	 * Sends the content of a view as video on the share channel. A document or web view is drawn
	 * directly, any other view is copied from the screen.
	 */
	public boolean startEtcShare(View view, boolean isDocument, int width, int height, int framerate, int bitrate) {
		if (mRtpHandle == null)
			return false;
		// Only one share runs at a time, so any running one stops first.
		stopEtcShare();
		mViewSharer = new ViewSharer(mRtpKey, CHANNEL_SHARE, MediaCodecEncoder.ETC_SHARE_CODEC_ID);
		return mViewSharer.start(view, !isDocument, width, height, framerate, bitrate);
	}

	public void stopEtcShare() {
		if (mViewSharer != null) {
			mViewSharer.stop();
			mViewSharer = null;
		}
	}

	//================================================== Engine callbacks

	public void jniOnRecvFirstRtpAudio(int rtpChannel, int channel) {
		if (mFirstDataRecvListener != null)
			mFirstDataRecvListener.onRecvFirstRtpAudio(rtpChannel, channel);
	}

	public void jniOnRecvFirstRtpVideo(int rtpChannel, int width, int height) {
		// The first video on a channel starts its decoder. rtpChannel indexes the arrays directly,
		// so it must be 0 or 1.
		if (mVideoDevices[rtpChannel] != null)
			mVideoDevices[rtpChannel].startDec();
		if (mFirstDataRecvListener != null)
			mFirstDataRecvListener.onRecvFirstRtpVideo(rtpChannel, width, height);
	}

	public void jniOnRequestIFrame(int rtpChannel) {
		if (mRequestIFrameListeners[rtpChannel] != null)
			mRequestIFrameListeners[rtpChannel].onRequestedIFrame(rtpChannel);
	}

	public void jniOnAudioDeviceError(int errCode) {
		if (mDeviceErrorListener != null)
			mDeviceErrorListener.onAudioDeviceError(errCode);
	}

	public void jniOnRecvCallState(CallAudioStatus[] audioInfos, CallVideoStatus[] videoInfos, CallAppStatus[] appInfos) {
		// The arrays are copied into new lists. Each array must be non-null, since Arrays.asList
		// throws on null.
		if (mCallStateListener != null)
			mCallStateListener.onRecvCallState(new ArrayList<CallAudioStatus>(Arrays.asList(audioInfos)),
					new ArrayList<CallVideoStatus>(Arrays.asList(videoInfos)),
					new ArrayList<CallAppStatus>(Arrays.asList(appInfos)));
	}

	//================================================== Native engine

	private static native void nativeReleaseBuffer(ByteBuffer buffer);

	private native int nativeCreateRtpManager(int clientType, boolean useNativeAudio, boolean useVoiceCallMode);
	private native ByteBuffer nativeGetRtpHandle(int rtpKey);
	private native void nativeDeleteRtpManager(int rtpKey);
	private native void nativeStopRtp(int rtpKey);

	private native void nativeSetAudioDevice(int rtpKey, AudioDevice audioDevice);
	private native void nativeSetVideoDevice(int rtpKey, int channelIndex, VideoDevice videoDevice);
	private native void nativeSetCameraDevice(int rtpKey, int channelIndex, CameraDeviceGL cameraDevice);

	private native boolean nativeStartRtpAudio(int rtpKey, int channelIndex, RtpStartAudioParam param);
	private native boolean nativeStartRtpVideo(int rtpKey, int channelIndex, RtpStartVideoParam param);
	native void nativeSetEnableEchoCancel(int rtpKey, int channelIndex, boolean enable);
	private native void nativeSetPauseRecvRtpAudio(int rtpKey, int channelIndex, boolean pause);
	private native void nativeSetPauseSendRtpAudio(int rtpKey, int channelIndex, boolean pause);
	private native void nativeSetPauseSendRtpVideo(int rtpKey, int channelIndex, boolean pause);
	private native void nativeSetMicVolume(int rtpKey, int channelIndex, int volume);
	private native void nativeSetSpkVolume(int rtpKey, int channelIndex, int volume);
	private native void nativeReserveIFrame(int rtpKey, int channelIndex);
	private native void nativeSendExternalData(int rtpKey, int peerId, int mixId, byte[] data);

	private native void nativeCreateVideoMixer(int rtpKey, int channelIndex, int maxChannelCount, int frameRate,
											   int width, int height, boolean useBorder, int bgColor,
											   int maxLeftVideoCount, boolean disableLeftVideoMode,
											   boolean useScrollLayout, boolean useOriginalRatio, boolean useAsyncVideo,
											   boolean useAsyncLeft, boolean useServerMixing, String bgFilePath,
											   String noCamFilePath, String stopCamFilePath, String appBgCamFilePath);
	private native void nativeSetMixerUserIndex(int rtpKey, int userIndex);
	private native void nativeChangeMixerSize(int rtpKey, int width, int height);
	private native int[] nativeGetVideoMixerSize(int rtpKey);
	private native int[] nativeGetMixerUnitPosition(int rtpKey, int channel);
	private native byte[] nativeGetMixerUnitData(int rtpKey, int channel);
	private native int[] nativeGetRecvVideoSize(int rtpKey, int channelIndex);
	private native boolean nativeAddVideo(int rtpKey, int channel, boolean add);
	private native boolean nativeHideVideo(int rtpKey, int channel, boolean hide);

	private native void nativeStartSticker(int rtpKey, String path, int x, int y);
	private native void nativeStopSticker(int rtpKey);
	private native void nativeStartBackgroundHide(int rtpKey, int hideType, String path, int level);
	private native void nativeStopBackgroundHide(int rtpKey);

	private native boolean nativeStartMediaStream(int rtpKey, int channelIndex, String filePath, boolean repeat,
												  boolean pause, int framerate, int bitrate, int scaleMode);
	private native void nativeStopMediaStream(int rtpKey);
	private native void nativeSeekToMediaStream(int rtpKey, int seconds);
	private native void nativeSetPauseMediaStream(int rtpKey, boolean pause);
	private native void nativeSetPlaySpeedMediaStream(int rtpKey, float speed, boolean withAudio);
	private native void nativeRepeatMediaStream(int rtpKey, boolean repeat);
}
