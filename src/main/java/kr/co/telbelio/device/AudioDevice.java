/*
 * Captures mono 16-bit PCM from the microphone in packet-time frames and hands each frame to
 * native code through nativeSendRtpAudio. It also plays audio that native code places in a shared
 * ByteBuffer, using an AudioTrack on the microphone's audio session. Each writeAudioTrack(int)
 * call signals one more ready frame and, on the first call, starts a thread that plays one
 * length-prefixed frame every pTime milliseconds. The speaker setup reads mAudioRecord's session
 * id, so the microphone must be started before the speaker, and both speaker start and stop
 * dereference mRtpManager.
 */
package kr.co.telbelio.device;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

import java.nio.ByteBuffer;

import kr.co.telbelio.RtpDbgMsg;
import kr.co.telbelio.RtpManager;

public class AudioDevice {
	/**
	 * Packet time in milliseconds; one frame holds mPTime * mSamplingRate / 1000 samples, e.g. 20
	 * ms at 8000 Hz gives 160.
	 */
	private int				mPTime;
	private int				mSamplingRate = 8000;
	private RtpManager      mRtpManager = null;
	private boolean         mUseVoiceCallMode = false;

	private AudioRecord		mAudioRecord = null;
	private Thread			mAudioMicThread = null;
	private short[]			mRecordData = null;
	/**
	 * Samples per frame; used both as the read length and as the notification period.
	 */
	private int				mShortsPerNotify = 0;

	private AudioTrack 		mAudioTrack = null;
	private Thread			mThreadAudioTrack = null;
	private ByteBuffer		mAudioSpkBuffer;
	/**
	 * Frames signalled by writeAudioTrack(int) but not yet played; the playback thread decrements
	 * it once per played frame.
	 */
	private int				mThreadAudioTrackTouchCount = 0;
	/**
	 * True while the playback thread runs; _stopAudioSpk waits on it before releasing the track.
	 */
	private boolean			mThreadAudioTrackAlived = false;
	private boolean			mThreadAudioTrackStop = false;
	/**
	 * Signals still to arrive before playback may start or resume; counts down only in
	 * writeAudioTrack(int), never in the thread.
	 */
	private int				mThreadAudioTrackJitterCount = 0;
	private final int		mJitterCount = 2;

	public AudioDevice(RtpManager manager, int pTime, int samplingRate, boolean useVoiceCallMode ) {
		RtpDbgMsg.printDbgMsg(32768, "AudioManager. pTime:" + pTime + ", sampleRate:" + samplingRate + ", useVoiceCallMode:" + useVoiceCallMode);

		mRtpManager = manager;
		mPTime = pTime;
		mSamplingRate = samplingRate;
		mUseVoiceCallMode = useVoiceCallMode;
	}

	private void _startAudioMic() {
		RtpDbgMsg.printDbgMsg(32768, "_startAudioMic");
		if (mAudioRecord == null) {
			createAudioRecord();
			// For mono 16-bit audio one frame is one short, so the period fires once per packet.
			mAudioRecord.setPositionNotificationPeriod(mShortsPerNotify);
			mAudioRecord.setRecordPositionUpdateListener(mUpdateListener);
			mAudioRecord.startRecording();

			// This first frame is read right after starting and is not sent; later frames arrive
			// through mUpdateListener.
			mAudioRecord.read (mRecordData, 0, mShortsPerNotify);
		}
	}

	private void _startAudioMicThread() {
		RtpDbgMsg.printDbgMsg(32768, "_startAudioMicThread");
		if (mAudioRecord == null) {
			createAudioRecord();
			mAudioRecord.startRecording();

			mAudioMicThread = new Thread() {
				@Override
				public void run() {
					// Ends on interrupt or once _stopAudioMic has nulled mAudioRecord, which the
					// next check catches.
					while(!Thread.currentThread().isInterrupted()) {
						if (mAudioRecord == null)
							return;
						
						int readLen = mAudioRecord.read (mRecordData, 0, mShortsPerNotify);
						if (readLen > 0)
							nativeSendRtpAudio(mRtpManager == null ? -1 : mRtpManager.mRtpKey, mRecordData, readLen);
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			
			mAudioMicThread.setPriority(Thread.MAX_PRIORITY);
			mAudioMicThread.setName("AudioMic");
			mAudioMicThread.start();
		}
	}

	private void _startAudioSpk() {
		if (mAudioTrack == null) {
			// _stopAudioSpk leaves this flag true, so it must be cleared or a new playback thread
			// would exit at once.
			mThreadAudioTrackStop = false;
			int minSize = AudioTrack.getMinBufferSize( mSamplingRate,									// 8000, 16000 등등
					   								   AudioFormat.CHANNEL_CONFIGURATION_MONO,		// 나의 채널, 스테레오, 멀티-채널 등의 고려가 필요 할것 같다.
					   								   AudioFormat.ENCODING_PCM_16BIT );			// short 형
			int mPTimeSampleCount = mPTime * mSamplingRate / 1000;
			// Takes the next multiple of the frame count strictly above minSize, then doubles it:
			// minSize 640 with 160 samples gives (160 - 0 + 640) * 2 = 1600, and 700 gives (160 -
			// 60 + 700) * 2 = 1600.
			int maxSize = (mPTimeSampleCount - minSize % mPTimeSampleCount + minSize) * 2;
			int voiceCallType = AudioManager.STREAM_MUSIC;
			if (mUseVoiceCallMode)
				voiceCallType = AudioManager.STREAM_VOICE_CALL;
			// Reuses the recorder's session id, so this throws if the microphone has not been
			// started.
			mAudioTrack = new AudioTrack(voiceCallType,
						 mSamplingRate,
						 AudioFormat.CHANNEL_OUT_MONO,
						 AudioFormat.ENCODING_PCM_16BIT,
						 maxSize,
						 AudioTrack.MODE_STREAM,
						 mAudioRecord.getAudioSessionId());

			// play 실패 시 버퍼를 두 배로 늘려 재시도
			try{
			   mAudioTrack.play();
			}catch(Exception e){
				Log.e("cm", "AudioDevice Retry AudioTrack Play Test");
				mAudioTrack = new AudioTrack(voiceCallType,
				 mSamplingRate,
				 AudioFormat.CHANNEL_OUT_MONO,
				 AudioFormat.ENCODING_PCM_16BIT,
				 maxSize * 2,
				 AudioTrack.MODE_STREAM,
				 mAudioRecord.getAudioSessionId());
				mAudioTrack.play();
			}

			// Capacity is frame samples * 4000 bytes, e.g. 160 * 4000 = 640000; native code writes
			// frames into it.
			mAudioSpkBuffer = RtpManager.allocateByteBuffer(mAudioSpkBuffer, mPTimeSampleCount * 4 * 1000);
			nativeSetAudioSpkBuffer(mRtpManager.mRtpKey, 0, mAudioSpkBuffer, mAudioSpkBuffer.capacity());
		}
	}

	private void _stopAudioMic() {
		if (mAudioMicThread != null) {
			mAudioMicThread.interrupt();
			mAudioMicThread = null;
		}

		// Effects are released only here, together with the recorder whose session they were
		// attached to.
		if (mAudioRecord != null) {
			if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
				mAudioRecord.stop();
			mAudioRecord.release();
			mAudioRecord = null;
			if (mAEC != null)
			{
				mAEC.release();
				mAEC = null;
			}
			if (mNS != null)
			{
				mNS.release();
				mNS = null;
			}
			if (mAGC != null)
			{
				mAGC.release();
				mAGC = null;
			}
		}
	}

	private void _stopAudioSpk() {
		mThreadAudioTrackStop = true;
		// Busy-waits up to one pacing sleep of mPTime until the playback thread sees the stop
		// flag; returns at once if the thread never started.
		while (mThreadAudioTrackAlived) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mThreadAudioTrack = null;

		if (mAudioTrack != null) {
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
		// Detaches the native side before the buffer is destroyed here.
		nativeSetAudioSpkBuffer(mRtpManager.mRtpKey, 0, null, 0);
		RtpManager.destroyBuffer(mAudioSpkBuffer);
		mAudioSpkBuffer = null;
	}

	private void createAudioRecord() {
		if (mAudioRecord == null)
		{
			// Size in bytes, used below as a count of shorts and multiplied by four for headroom.
			int minBufSize = AudioRecord.getMinBufferSize(mSamplingRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT); // short 형
			// E.g. 16000 Hz and 20 ms give 320 samples per frame.
			mShortsPerNotify = mSamplingRate * mPTime / 1000;
			int minimumBufferSize = minBufSize * 4;

			mRecordData = new short[minimumBufferSize];
			RtpDbgMsg.printDbgMsg(32768, "AudioRecord bufferSize:" + minimumBufferSize + ", mShortsPerNotify:" + mShortsPerNotify);

			int AudioSourceType = MediaRecorder.AudioSource.MIC;

			if( mUseVoiceCallMode == true ) {
				AudioSourceType = MediaRecorder.AudioSource.VOICE_COMMUNICATION;   // 모바일에 내장된 MicCase :: VOICE_COMMUNICATION 
			}

			RtpDbgMsg.printDbgMsg(32768, "AudioSourceType:" + AudioSourceType);

			mAudioRecord = new AudioRecord( AudioSourceType,										// 모바일에 내장된 MicCase :: MIC, VOICE_COMMUNICATION 
											mSamplingRate,											// 8000, 16000 등등
											AudioFormat.CHANNEL_IN_MONO,							// 나의 채널, 스테레오, 멀티-채널 등의 고려가 필요 할것 같다.
											AudioFormat.ENCODING_PCM_16BIT, 						// short 형
											minimumBufferSize );
		}
	}

	AcousticEchoCanceler mAEC = null;
	NoiseSuppressor mNS = null;
	AutomaticGainControl mAGC = null;

	/**
	 * Attaches echo cancellation, noise suppression and gain control to the recorder's session
	 * when the device offers them; the handles are kept so _stopAudioMic can release them.
	 */
	private void setAudioEffect()
	{
		if (mAudioRecord != null)
		{
			RtpDbgMsg.printDbgMsg(32768, "AcousticEchoCanceler.isAvailable() " + AcousticEchoCanceler.isAvailable());
			if (AcousticEchoCanceler.isAvailable()) {
				mAEC = AcousticEchoCanceler.create(mAudioRecord.getAudioSessionId());
				mAEC.setEnabled(true);
				RtpDbgMsg.printDbgMsg(32768, "AcousticEchoCanceler.isEnabled() " + mAEC.getEnabled());
			}

			RtpDbgMsg.printDbgMsg(32768, "NoiseSuppressor.isAvailable() " + NoiseSuppressor.isAvailable());
			if (NoiseSuppressor.isAvailable()) {
				mNS = NoiseSuppressor.create(mAudioRecord.getAudioSessionId());
				mNS.setEnabled(true);
				RtpDbgMsg.printDbgMsg(32768, "NoiseSuppressor.isEnabled() " + mNS.getEnabled());
			}

			RtpDbgMsg.printDbgMsg(32768, "AutomaticGainControl.isAvailable() " + AutomaticGainControl.isAvailable());
			if (AutomaticGainControl.isAvailable()) {
				mAGC = AutomaticGainControl.create(mAudioRecord.getAudioSessionId());
				mAGC.setEnabled(true);
				RtpDbgMsg.printDbgMsg(32768, "AutomaticGainControl.isEnabled() " + mAGC.getEnabled());
			}
		}
	}

	private AudioRecord.OnRecordPositionUpdateListener mUpdateListener = new AudioRecord.OnRecordPositionUpdateListener() {
		public void onPeriodicNotification(AudioRecord recorder) {
			// Guards against callbacks that arrive after _stopAudioMic has released the recorder.
			if (mAudioRecord == null)
				return;
			if (mRecordData == null)
				return;

			int readLen = recorder.read(mRecordData, 0, mShortsPerNotify);
			if (readLen > 0)
				nativeSendRtpAudio(mRtpManager == null ? -1 : mRtpManager.mRtpKey, mRecordData, readLen);
		}

		public void onMarkerReached(AudioRecord recorder) {
			// on marker position
		}
	};

   /**
    * Dropped silently when no manager is set.
    */
   public void jniOnSendExternalData(int peerId, int mixId, byte[] data)
	{
		if (mRtpManager != null)
			mRtpManager.jniOnSendExternalData(peerId, mixId, data);
	}

	/**
	 * Trace: first call sets count 1 and jitter 2 and starts the thread; the thread skips while
	 * jitter is above zero; calls two and three bring jitter to 0 with count 3, so play starts
	 * with two frames queued.
	 */
	public void writeAudioTrack(int bytesPerSample) {

		if ( mAudioTrack == null || mAudioSpkBuffer == null) {
			return;
		}

		mThreadAudioTrackTouchCount++;
		if (mThreadAudioTrackJitterCount > 0)
			mThreadAudioTrackJitterCount--;

		if (mThreadAudioTrack == null) {
			mThreadAudioTrackJitterCount = mJitterCount;
			mThreadAudioTrack = new Thread() {
				private final String TAG = "AudioManager";
				@Override
				public void run() {
					long elapsedTime = 0;
					long startTime = System.currentTimeMillis();
					mThreadAudioTrackAlived = true;
					long cnt = 0;
					playLoop:
					while (!mThreadAudioTrackStop) {
						for(;;) {
							elapsedTime = System.currentTimeMillis() - startTime;
							// Ticks are scheduled from startTime, not from the last tick, so sleep
							// overshoot does not pile up; a late thread runs ticks back to back to
							// catch up.
							if (elapsedTime >= mPTime * cnt)
								break;
							if (mThreadAudioTrackStop)
								break playLoop;
							try {
								Thread.sleep(mPTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						cnt++;
						
						// Underrun: re-arms the jitter wait so two more signals build a cushion
						// before play resumes.
						if (mThreadAudioTrackTouchCount <= 0) {
							if (mThreadAudioTrackJitterCount <= 0)
								mThreadAudioTrackJitterCount = mJitterCount;
							continue;
						}

						if (mThreadAudioTrackJitterCount > 0)
							continue;
						
						mThreadAudioTrackTouchCount --;

						// Records are a 4-byte length followed by data; a length that would not
						// fit before the end is read from the start instead.
						if (mAudioSpkBuffer.position() + 4 > mAudioSpkBuffer.capacity())
							mAudioSpkBuffer.rewind();
						int writeSize = mAudioSpkBuffer.getInt();
						// On a bad length the thread ends, but mThreadAudioTrack stays set, so
						// writeAudioTrack(int) starts no new thread until _stopAudioSpk clears it.
						if (writeSize > 0 && writeSize <= mAudioSpkBuffer.capacity()) {
							if (mAudioSpkBuffer.position() + writeSize > mAudioSpkBuffer.capacity())
								mAudioSpkBuffer.rewind(); 

							byte output[] = new byte[writeSize];

							mAudioSpkBuffer.get(output, 0, writeSize);
							// 한 패킷 크기(pTime 동안의 16비트 샘플)와 같을 때만 재생
							if (writeSize == mSamplingRate / 1000 * mPTime << 1) {
								mAudioTrack.write(output, 0, writeSize); 
							}
						} else {
							Log.e(TAG, "ERROR. INVALID DATA SIZE. " + writeSize);
							break;
						}
					}
					mThreadAudioTrackAlived = false;
				}
			};
			mThreadAudioTrack.setPriority(Thread.MAX_PRIORITY);
			mThreadAudioTrack.setName("AudioTrack");
			mThreadAudioTrack.start();
		}
	}

	public void sendDtmf(int dtmfEvent, int pulseTime, int dtmfVolume) {
		// Always sends on peer 0; key -1 is passed when no manager is set.
		nativeSendDTMF( mRtpManager == null ? -1 : mRtpManager.mRtpKey, 0, dtmfEvent, pulseTime, dtmfVolume);
	}
	
	/**
	 * Writes straight to the track, outside the shared buffer and pacing thread.
	 */
	public void writeAudioTrack(byte[] pcmData, int writeSize) {
		if (mAudioTrack != null) {
			 mAudioTrack.write(pcmData, 0, writeSize);
		}
	}
	
	public void resetAudioTrack () {
		// Stops playback until new signals arrive; the next empty tick re-arms the jitter wait.
		mThreadAudioTrackTouchCount = 0;
		mThreadAudioTrackJitterCount = 0;
	}
	
	public void startAudioMic () {
		if (mAudioRecord != null) {
			RtpDbgMsg.printDbgErrMsg(32768, "startAudioMic. already been started.");
			return;
		}
		
		RtpDbgMsg.printDbgMsg(32768, "startAudioMic. _startAudioMic()");
		_startAudioMic();
	}

	public void startAudioSpk () {
		if (mAudioTrack != null) {
			RtpDbgMsg.printDbgErrMsg(32768, "startAudioSpk. already been started.");
			return;
		}
		
		RtpDbgMsg.printDbgMsg(32768, "startAudioSpk");
		_startAudioSpk();
	}

	public void stopAudioMic () {
		RtpDbgMsg.printDbgMsg(32768, "stopAudioMic");
		_stopAudioMic();
	}
	
	public void stopAudioSpk () {
		RtpDbgMsg.printDbgMsg(32768, "stopAudioSpk");
		_stopAudioSpk();
	}
	
	public void restartAudio () {
		RtpDbgMsg.printDbgMsg(32768, "restartAudio");
		
		// The microphone is restarted first because the speaker restart reads the new recorder's
		// session id.
		if (mAudioRecord != null) {
			_stopAudioMic();
			_startAudioMic();
		}
		
		if (mAudioTrack != null) {
			_stopAudioSpk();
			_startAudioSpk();
		}
	}

	native void	nativeSendRtpAudio(int rtpKey, short[] data, int dataLen);
	native void	nativeSendDTMF (int rtpKey, int peerId, int dtmfEvent, int pulseTime, int dtmfVolume);
	/**
	 * Passing null and 0 detaches the buffer on the native side.
	 */
	native void nativeSetAudioSpkBuffer(int rtpKey, int peerId, ByteBuffer audioSpkBuffer, int audioSpkBufferSize);
}
