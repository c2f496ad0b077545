/*
 * Listens for Bluetooth profile proxies and, when a headset or A2DP proxy connects, switches audio
 * to Bluetooth SCO if one of its devices is connected. onServiceConnected stores the proxy in the
 * RtpManager field for its profile and walks the proxy's connected devices. onServiceDisconnected
 * clears the same field. Stored proxies are read again on later connections, so the order in which
 * profiles connect affects which devices qualify.
 */
package kr.co.telbelio;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothHealth;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import java.util.List;

class RtpManager$6 implements BluetoothProfile.ServiceListener {
	final RtpManager this$0;

	RtpManager$6(RtpManager manager) {
		this.this$0 = manager;
	}

	@Override
	public void onServiceConnected(int profile, BluetoothProfile proxy) {
		String headMsg = null;
		if(profile == BluetoothProfile.HEADSET) {
			this.this$0.mBluetoothHeadset = (BluetoothHeadset)proxy;
			headMsg = "Headset";
		} else if(profile == BluetoothProfile.A2DP) {
			this.this$0.mBluetoothA2dp	  = (BluetoothA2dp)proxy;
			headMsg = "A2DP";
		} else if(profile == BluetoothProfile.HEALTH) {
			this.this$0.mBluetoothHealth = (BluetoothHealth)proxy;
			headMsg = "Health";	
		}

		RtpDbgMsg.printDbgMsg(8192, "onServiceConnected = " + headMsg);
		
		AudioManager audioManager = (AudioManager)this.this$0.mContext.getSystemService(Context.AUDIO_SERVICE);
		List<BluetoothDevice> lstDevice = proxy.getConnectedDevices();
		int count = lstDevice.size();
		String[] connectDevices = new String[count];
		for(int i=0; i<count; i++) {
			BluetoothDevice device = lstDevice.get(i);
			
			connectDevices[i] = headMsg + "\n"
								+ device.getName() + "\n"
								+ device.getAddress();
			
			// Only headset and A2DP proxies can route audio; a Health proxy is stored but never
			// triggers SCO.
			if(headMsg.equals("Headset") || headMsg.equals("A2DP")) {
				
				// State 2 is BluetoothProfile.STATE_CONNECTED. Each device is checked against both
				// stored proxies, so an A2DP device also qualifies through the headset proxy if
				// that one connected first; a null proxy is skipped.
				if((((this.this$0.mBluetoothA2dp != null) && (this.this$0.mBluetoothA2dp.getConnectionState(device) == 2)) ||
						((this.this$0.mBluetoothHeadset != null) && (this.this$0.mBluetoothHeadset.getConnectionState(device) == 2))) && (audioManager != null)) 
				{
					RtpDbgMsg.printDbgMsg(8192, "startRtpAudio. Bluetooth Headset");
					// Runs once per qualifying device, setting the shared RtpManager routing
					// fields to Bluetooth SCO.
					audioManager.setBluetoothScoOn(true);
	    			audioManager.startBluetoothSco();
	    			
	    			this.this$0.mBluetoothHeadsetConnected = true;
	    			this.this$0.mAudioDeviceMode = 1;
					
					RtpDbgMsg.printDbgMsg(8192, "AudioDeviceMode:AUDIO_DEVICE_MODE_BLUETOOTH_SCO, WiredHeadsetConnected:" + this.this$0.mWiredHeadsetConnected
							+ ", BluetoothHeadsetConnected:" + this.this$0.mBluetoothHeadsetConnected);
				}
			}
		}
	}

	@Override
	public void onServiceDisconnected(int profile) {
		// Clearing the field makes the null checks in onServiceConnected skip this profile until
		// it reconnects.
		if(profile == BluetoothProfile.HEADSET) {
			this.this$0.mBluetoothHeadset = null;
		} else if(profile == BluetoothProfile.A2DP) {
			this.this$0.mBluetoothA2dp	  = null;
		} else if(profile == BluetoothProfile.HEALTH) {
			this.this$0.mBluetoothHealth = null;
		}
	}
}
