/*
 * Maps device type numbers to integer states for one user. A type with no entry reads as state 2,
 * which keeps an unrecorded device apart from states 0 and 1. putDevice and updateDevice both end
 * by storing the new state; they differ only in which case they log and in the change report
 * updateDevice returns.
 */
package app.conf.user;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserDeviceInfo
{
    private Map<Integer, Integer> deviceMap;

    @SuppressLint("UseSparseArrays")
    public UserDeviceInfo() {
        deviceMap = new HashMap<>();
    }

    public void putDevice(int type, int state) {
        if (deviceMap.containsKey(type)) {
            Log.e("c", "The DeviceInfo already exsits : type = " + type);
        }

        deviceMap.put(type, state);
    }

    public int getState(int type) {
        if (deviceMap.containsKey(type)) {
            return deviceMap.get(type).intValue();
        }

        return 2;
    }

    public boolean isDeviceOff(int type) {
        return getState(type) == 0;
    }

    /**
     * Returns whether the stored state differs from the previous one. A missing type is inserted
     * with a logged error and compared against -1, so a first insert reports true unless the new
     * state is itself -1.
     */
    public boolean updateDevice(int type, int state) {
        int oldState;
        if (!deviceMap.containsKey(type)) {
            Log.e("c", "There is no DeviceInfo to update : type = " + type);
            deviceMap.put(type, state);
            oldState = -1;
        } else {
            oldState = deviceMap.put(type, state).intValue();
        }

        return oldState != deviceMap.get(type).intValue();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("UserDeviceInfo{");
        stringBuilder.append("mDeviceInfoMap=[");
        Set<Integer> keySet = deviceMap.keySet();
        int index = 0;
        for (Integer key : keySet) {
            stringBuilder.append(key);
            stringBuilder.append(":");
            stringBuilder.append(deviceMap.get(key));
            // Writes a comma after every entry except the last, giving for instance [0:1,1:0].
            if (index < keySet.size() -1) {
                stringBuilder.append(",");
            }
            index++;
        }
        stringBuilder.append("]");
        stringBuilder.append("}");

        return stringBuilder.toString();
    }
}
