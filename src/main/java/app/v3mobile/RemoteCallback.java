/*
 * Receives incoming binder transactions from the remote service and routes them into the owning
 * client. Code 1 carries a state integer that may trigger a disconnect, and code 2 carries a typed
 * list of result items that is handed to each non-null result listener. The handler casts itself
 * to the client's holder class, so any other subclass fails with a ClassCastException when a
 * transaction arrives.
 */
package app.v3mobile;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

public interface RemoteCallback extends IInterface {

  abstract class Stub extends Binder implements RemoteCallback {

    public Stub() {
      // Registers this binder under the descriptor string that incoming transactions are checked
      // against.
      this.attachInterface(this, "com.ahnlab.v3mobileplus.interfaces.IV3MobileRemoteCallBack");
    }

    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      if (code != 1) {
        switch (code) {
          // Answers a descriptor query by writing the descriptor string into the reply.
          case 1598968902:
            reply.writeString("com.ahnlab.v3mobileplus.interfaces.IV3MobileRemoteCallBack");
            return true;
          case 2:
            // Rejects the call with an exception unless the caller wrote the matching descriptor
            // first.
            data.enforceInterface("com.ahnlab.v3mobileplus.interfaces.IV3MobileRemoteCallBack");
            ArrayList result_list = data.createTypedArrayList(ResultItem.CREATOR);
            MobileSecurityClient.CallbackHolder holder = (MobileSecurityClient.CallbackHolder) this;
            if (holder.client.callbacks != null && holder.client.callbacks.size() > 0) {
              for (ResultListener listener : holder.client.callbacks) {
                if (listener != null) {
                  listener.onResult(result_list);
                }
              }
            }
            return true;
        }
        return super.onTransact(code, data, reply, flags);
      }
      data.enforceInterface("com.ahnlab.v3mobileplus.interfaces.IV3MobileRemoteCallBack");
      int state = data.readInt();
      MobileSecurityClient.CallbackHolder holder = (MobileSecurityClient.CallbackHolder) this;
      // A state of 2 disconnects, except while a mode-1 connection is still being set up (status
      // not yet 2).
      if (holder.client.mode != 1 || holder.client.status == 2) {
        if (state == 2) {
          holder.client.disconnect();
        }
      }
      return true;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
