/*
 * Timer task that picks the audio route from the owning RtpManager's headset flags and applies it
 * through AudioManager. A wired headset wins over Bluetooth, and Bluetooth wins over the
 * speakerphone. Each branch passes its own code (0, 1 or 2) to RtpManager.access$2002 and switches
 * Bluetooth SCO and the speaker on or off. Afterwards the finally block cancels and clears the
 * object held through RtpManager$6.access$2300.
 */
package kr.co.telbelio;

import android.content.Context;
import android.media.AudioManager;

import java.util.TimerTask;

class RtpManager$6$1 extends TimerTask {
	final RtpManager$6 this$1;

	RtpManager$6$1(RtpManager$6 listener) {
		this.this$1 = listener;
	}

	@Override
	public void run() {
		try {
			RtpDbgMsg.printDbgMsg(8192, "AudioDevice update timer enter.");

			String audioType = "AUDIO_DEVICE_MODE_SPEAKER";
			AudioManager audioManager = (AudioManager)this.this$1.this$0.mContext.getSystemService(Context.AUDIO_SERVICE);
			// Without an AudioManager no route changes, yet access$2200 and the log below still
			// run, reporting the default speaker mode.
			if(audioManager!=null) {
				if(this.this$1.this$0.mWiredHeadsetConnected) {
					RtpManager.access$2002(this.this$1.this$0, 0);
					audioType = "AUDIO_DEVICE_MODE_WIRED_HEADSET";
					if(audioManager.isBluetoothScoOn()) {
						audioManager.setBluetoothScoOn(false);
						audioManager.stopBluetoothSco();
					}
					audioManager.setSpeakerphoneOn(false);
					
					// Echo cancelling goes off for the wired headset and on for the speaker, only
					// when access$2100 returns true; the Bluetooth branch leaves it alone.
					if(RtpManager.access$2100(this.this$1.this$0)) {
						this.this$1.this$0.nativeSetEnableEchoCancel(this.this$1.this$0.mRtpKey, 0, false);
					}
					
				} else if(this.this$1.this$0.mBluetoothHeadsetConnected) {
					RtpManager.access$2002(this.this$1.this$0, 1);
					audioType = "AUDIO_DEVICE_MODE_BLUETOOTH_SCO";
					if(!audioManager.isBluetoothScoOn()) {
						audioManager.setBluetoothScoOn(true);
						audioManager.startBluetoothSco();
					}
				} else {
					RtpManager.access$2002(this.this$1.this$0, 2);
					if(audioManager.isBluetoothScoOn()) {
						audioManager.setBluetoothScoOn(false);
						audioManager.stopBluetoothSco();
					}
					audioManager.setSpeakerphoneOn(true);
					
					if(RtpManager.access$2100(this.this$1.this$0)) {
						this.this$1.this$0.nativeSetEnableEchoCancel(this.this$1.this$0.mRtpKey, 0, true);
					}
				}
			}
			
			RtpManager.access$2200(this.this$1.this$0);
			
			RtpDbgMsg.printDbgMsg(8192, "AudioDeviceMode:" + audioType + ", WiredHeadsetConnected:" + this.this$1.this$0.mWiredHeadsetConnected
					+ ", BluetoothHeadsetConnected:" + this.this$1.this$0.mBluetoothHeadsetConnected);

		}catch(Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after success and after a caught exception alike, then passes null to
			// access$2302 so later checks see nothing held.
			if(RtpManager$6.access$2300(this.this$1) != null) {
				RtpManager$6.access$2300(this.this$1).cancel();
				RtpManager$6.access$2302(this.this$1, null);
			}
		}
	}
}
