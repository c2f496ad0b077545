/*
 * Defines the client-side binder contract for the remote command service and a proxy that marshals
 * each call into a Parcel transaction. asInterface returns the local object for an in-process
 * binder and a Proxy otherwise. Each proxy call writes the interface descriptor, sends a fixed
 * code (1 status, 2 register, 3 unregister, 4 bundle, 5 verification), rethrows any remote
 * exception and then reads the reply. Parcels are obtained per call and recycled in finally
 * blocks, even when the transaction throws.
 */
package app.v3mobile;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface V3MobilePlusCommand extends IInterface {
  boolean unregisterCallback(RemoteCallback remoteCallback) throws RemoteException;

  void exchangeBundle(Bundle bundle) throws RemoteException;

  String requestVerification(String token, int command, String packageName,
                            String authKey, String version) throws RemoteException;

  String requestStatus(String token, int command, String packageName,
                       String authKey) throws RemoteException;

  boolean registerCallback(RemoteCallback remoteCallback) throws RemoteException;

  abstract class Stub extends Binder implements V3MobilePlusCommand {
    /**
     * Returns null for a null binder; a locally implemented binder is used directly, with no
     * parceling.
     */
    public static V3MobilePlusCommand asInterface(IBinder o) {
      V3MobilePlusCommand intf;
      if (o == null) {
        intf = null;
      } else {
        IInterface localInterface = o.queryLocalInterface("com.ahnlab.v3mobileplus.interfaces.IV3MobilePlusCommand");
        if (localInterface != null && localInterface instanceof V3MobilePlusCommand) {
          intf = (V3MobilePlusCommand) localInterface;
        } else {
          intf = new V3MobilePlusCommand.Stub.Proxy(o);
        }
      }
      return intf;
    }

    /**
     * Marshals each call over the wrapped binder; the write order in each method must match the
     * remote side's read order.
     */
    private static class Proxy implements V3MobilePlusCommand {
      private IBinder remote;

      Proxy(IBinder remote) {
        super();
        this.remote = remote;
      }

      public boolean unregisterCallback(RemoteCallback callback) throws RemoteException {
        boolean result;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ahnlab.v3mobileplus.interfaces.IV3MobilePlusCommand");
          // A null callback is sent as a null binder; a nonzero reply int means true.
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Flags of 0 make this a blocking two-way call that waits for the reply.
          this.remote.transact(3, data, reply, 0);
          // Rethrows any exception the service reported before the result is read.
          reply.readException();
          result = (reply.readInt() != 0);
        } finally {
          reply.recycle();
          data.recycle();
        }
        return result;
      }

      public void exchangeBundle(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ahnlab.v3mobileplus.interfaces.IV3MobilePlusCommand");
          // Presence marker: 1 followed by the bundle contents, or 0 for null.
          if (bundle != null) {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          this.remote.transact(4, data, reply, 0);
          reply.readException();
          // A nonzero marker means the service sent bundle contents back; they are read into the
          // same Bundle, so the caller's object is updated in place.
          if (reply.readInt() != 0) {
            bundle.readFromParcel(reply);
          }
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Returns the wrapped remote binder, which callers use for isBinderAlive checks.
       */
      public IBinder asBinder() {
        return this.remote;
      }

      public String requestVerification(String token, int command, String packageName, String authKey, String version)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
          data.writeInterfaceToken("com.ahnlab.v3mobileplus.interfaces.IV3MobilePlusCommand");
          // Argument order (token, command, package, key, version) must match the service's
          // reader.
          data.writeString(token);
          data.writeInt(command);
          data.writeString(packageName);
          data.writeString(authKey);
          data.writeString(version);
          this.remote.transact(5, data, reply, 0);
          reply.readException();
          // May be null, in which case requestState falls back to requestStatus.
          result = reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
        return result;
      }

      public String requestStatus(String token, int command, String packageName, String authKey) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
          data.writeInterfaceToken("com.ahnlab.v3mobileplus.interfaces.IV3MobilePlusCommand");
          data.writeString(token);
          data.writeInt(command);
          data.writeString(packageName);
          data.writeString(authKey);
          // Sends the same arguments as verification, without the version, under code 1.
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          result = reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
        return result;
      }

      public boolean registerCallback(RemoteCallback callback) throws RemoteException {
        boolean result;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ahnlab.v3mobileplus.interfaces.IV3MobilePlusCommand");
          // Sends the callback's own binder so the service can later call it with codes 1 and 2.
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          this.remote.transact(2, data, reply, 0);
          reply.readException();
          result = (reply.readInt() != 0);
        } finally {
          reply.recycle();
          data.recycle();
        }
        return result;
      }
    }
  }
}
