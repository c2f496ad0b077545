/*
 * Drives a bound connection to a separately installed package's remote service and reports
 * outcomes to registered listeners. initialize checks that the package is installed and enabled,
 * stores the mode and key, then ensureConnected binds, launching one of the package's activities
 * between retries when binding is refused. The binding callback then acts on the stored mode: mode
 * 1 exchanges a bundle, registers the callback, queries state and notifies listeners, while modes
 * 2 and 3 query state and may unbind. The singleton, its static context and the status and mode
 * fields are shared with the callback stub, which reads them during remote transactions.
 */
package app.v3mobile;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import app.update.UpdateNotifier;

import java.util.ArrayList;

public class MobileSecurityClient {

  private static MobileSecurityClient instance;
  private static Context context;
  /**
   * Connection status: 0 initially, 1 while a mode-1 request is pending, 2 once mode-1 setup
   * completes, 3 during a mode-2 request; the callback stub reads it.
   */
  int status = 0;
  /**
   * Mode from the last initialize call, defaulting to 1; onServiceConnected and the callback stub
   * both branch on it.
   */
  int mode = 1;
  /**
   * Key from the last initialize call, forwarded with every state request.
   */
  private String authKey = null;
  private V3MobilePlusCommand remoteService = null;
  private ArrayList<StateListener> listeners = null;
  ArrayList<ResultListener> callbacks = null;
  private BroadcastReceiver packageReceiver = null;
  /**
   * Bundle sent to the remote side during mode-1 setup and refilled in place from its reply.
   */
  private Bundle bundle = new Bundle();

  /**
   * A single callback instance, so the binder that is registered is the same one later
   * unregistered.
   */
  private RemoteCallback remoteCallback = new CallbackHolder();
  /**
   * Binding results arrive here asynchronously on the main thread, after bindService in
   * bindRemoteService has returned.
   */
  ServiceConnection serviceConnection = new ServiceConnection() {

    public void onServiceConnected(ComponentName component, IBinder binder) {
      remoteService = V3MobilePlusCommand.Stub.asInterface(binder);
      // Mode is read when the connection arrives, so an initialize call that changes it before
      // then changes which branch runs.
      switch (mode) {
        case 1: {
          if (remoteService != null) {
            // Bundle exchange and callback registration are best-effort; if either throws, the
            // state request and listener notification still run.
            try {
              remoteService.exchangeBundle(bundle);
              remoteService.registerCallback(remoteCallback);
            } catch (Exception e) {
            }
            // The returned state string is not used in this branch.
            requestState(mode, authKey);
            if (listeners != null && listeners.size() > 0) {
              for (StateListener listener : listeners) {
                listener.onConnected();
              }
            }
            // Set last, so the callback stub ignores a remote state of 2 in mode 1 until setup has
            // finished.
            status = 2;
          }
          break;
        }
        case 2: {
          // Mode 2 makes one state request and then unbinds, whatever the result.
          if (remoteService != null && remoteService.asBinder().isBinderAlive()) {
            requestState(mode, authKey);
            disconnect();
          }
          break;
        }
        case 3: {
          if (remoteService != null && remoteService.asBinder().isBinderAlive()) {
            try {
              // Mode 3 stays bound only when the first '|'-separated field is "0"; for example
              // "0|5" keeps the binding and the fallback "-1|0" unbinds. Any exception here leaves
              // the binding in place.
              String response = requestState(mode, authKey);
              String code = response.split("\\|")[0];
              if (!code.equals("0")) {
                disconnect();
              }
            } catch (Exception ignored) {
            }
          }
          break;
        }
      }
    }

    public void onServiceDisconnected(ComponentName name) {
      // Only the reference is dropped here; unbinding is left to disconnect.
      remoteService = null;
    }
  };

  public MobileSecurityClient() {
    this.listeners = new ArrayList<>();
    this.callbacks = new ArrayList<>();
  }

  /**
   * Tears down in order: the package receiver, then callback unregistration, then unbinding.
   * remoteService is cleared before unbindService, so isConnected reports false at once. Unbinding
   * only happens while a service reference is held and its binder is alive.
   */
  final void disconnect() {
    try {
      if (packageReceiver != null) {
        // If unregistering throws, the field is still cleared, so a later registerPackageReceiver
        // registers afresh.
        context.unregisterReceiver(packageReceiver);
        this.packageReceiver = null;
      }
    } catch (Exception ignored) {
      this.packageReceiver = null;
    }
    try {
      if (remoteService != null && remoteService.asBinder().isBinderAlive()) {
        try {
          remoteService.unregisterCallback(remoteCallback);
        } catch (RemoteException ignored) {
        }
        this.remoteService = null;
        context.unbindService(serviceConnection);
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Double-checked creation of the shared instance; the static context is overwritten on every
   * call, so the latest caller's context serves all later operations.
   */
  public static MobileSecurityClient getInstance(Context context) {
    if (null == instance) {
      synchronized (MobileSecurityClient.class) {
        if (null == instance) {
          instance = new MobileSecurityClient();
        }
      }
    }
    MobileSecurityClient.context = context;
    return instance;
  }

  /**
   * Asks for verification first and falls back to a status query when that returns null. Replies
   * are '|'-separated strings. Two null answers, any exception or a linkage error yield "-1|0"; a
   * null AuthManager or a null remoteService shows up as an exception and takes the same fallback.
   */
  private String requestState(int mode, String authKey) {
    String str;
    String str_current;
    try {
      String authToken = AuthManager.getInstance(context).getToken();
      str = remoteService.requestVerification(authToken, mode,
          context.getPackageName(), authKey, "2.5.4.91");
      if (null == str) {
        str_current = remoteService.requestStatus(authToken, mode,
            context.getPackageName(), authKey);
        if (null != str_current) {
          return str_current;
        }
      } else {
        return str;
      }
    } catch (Exception | LinkageError ignored) {
    }
    return "-1|0";
  }

  /**
   * Registers at most one receiver for package-added broadcasts on the package data scheme;
   * disconnect, or initialize when the package is missing, unregisters it.
   */
  private void registerPackageReceiver() {
    if (packageReceiver == null) {
      IntentFilter filter_current = new IntentFilter();
      IntentFilter intent_filter = new IntentFilter();
      intent_filter.addAction("android.intent.action.PACKAGE_ADDED");
      intent_filter.addDataScheme("package");
      PackageReceiver package_receiver = new PackageReceiver();
      this.packageReceiver = package_receiver;
      context.registerReceiver(package_receiver, intent_filter);
    }
  }

  /**
   * Returns 101 when the package is missing, 0 when already bound or when a bind request is
   * accepted, otherwise the bindRemoteService code. On 103 it starts an activity in the package,
   * waits 500 ms and rebinds, up to three more times; three further refusals return 103.
   */
  private int ensureConnected() {
    boolean installed = false;
    PackageManager packageManager = context.getPackageManager();
    try {
      packageManager.getPackageInfo("com.ahnlab.v3mobileplus", 16384);
      installed = true;
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    if (!installed) {
      return 101;
    }
    // A service reference whose binder has died is rebound rather than reused.
    if (remoteService == null || true != remoteService.asBinder().isBinderAlive()) {
      int result = bindRemoteService();
      if (result == 103) {
        int switchFlow = 0;
        do {
          Intent intent = new Intent();
          try {
            intent.setComponent(new ComponentName("com.ahnlab.v3mobileplus",
                "com.ahnlab.v3mobileplus.interfaces.legacywebinterface.WebInterfaceActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
          } catch (Exception e2) {
            try {
              intent = new Intent();
              intent.setComponent(new ComponentName("com.ahnlab.v3mobileplus",
                  "com.ahnlab.v3mobileplus.interfaces.interface.WebInterfaceActivity"));
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
            } catch (Exception ignored) {
            }
          }
          try {
            // Blocks the calling thread between attempts; initialize holds the instance lock while
            // this runs.
            Thread.sleep(500L);
          } catch (InterruptedException ignored) {
          }
          result = bindRemoteService();
          switchFlow++;
        }
        while (result == 103 && switchFlow < 3);

        return result;
      } else {
        return result;
      }
    }
    return 0;
  }

  /**
   * Returns 0 when bindService accepts the request and 103 when it refuses; 0 means the connection
   * callback is pending, not that it has arrived.
   */
  private int bindRemoteService() {
    Intent intent = new Intent();
    intent.setComponent(new ComponentName("com.ahnlab.v3mobileplus",
        "com.ahnlab.v3mobileplus.interfaces.AppInterfaceService"));
    if (!context.bindService(intent, serviceConnection,
        Context.BIND_AUTO_CREATE)) {
      return 103;
    }
    return 0;
  }

  /**
   * Returns 104 for a null token, 101 when the package is absent, 107 when it is disabled, and
   * otherwise the ensureConnected code. For command 2 with a live binder it returns the second
   * '|'-field of the state reply instead. Other commands only record mode and key; the work
   * happens in onServiceConnected.
   */
  public synchronized int initialize(int command, String token) {
    if (null == token) {
      return 104;
    }
    boolean installed = false;
    PackageManager packageManager = MobileSecurityClient.context.getPackageManager();
    try {
      packageManager.getPackageInfo("com.ahnlab.v3mobileplus", 16384);
      installed = true;
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    if (!installed) {
      // A missing package also removes any package-added receiver left over from openStore.
      try {
        if (this.packageReceiver != null) {
          MobileSecurityClient.context.unregisterReceiver(this.packageReceiver);
          this.packageReceiver = null;
        }
        return 101;
      } catch (Exception ignored) {
        this.packageReceiver = null;
        return 101;
      }
    }
    boolean enabled = true;
    // If the enabled lookup throws, the package is treated as enabled.
    try {
      enabled = MobileSecurityClient.context.getPackageManager().getApplicationInfo("com.ahnlab.v3mobileplus", 16384).enabled;
    } catch (Exception ignored) {
    }
    if (!enabled) {
      return 107;
    }
    int service_state = ensureConnected();
    // Mode and key are stored even when connecting fails, so a later onServiceConnected uses these
    // values.
    this.mode = command;
    this.authKey = token;
    if (service_state == 0) {
      if (command == 1) {
        // Status 2 is kept, so a repeated mode-1 initialize on an established connection does not
        // downgrade it.
        if (this.status != 2) {
          this.status = 1;
        }
      } else if (command == 2) {
        if (this.remoteService != null && this.remoteService.asBinder().isBinderAlive()) {
          try {
            this.status = 3;
            String remote_state = requestState(command, token);
            // For example "-1|0" parses to 0 and "0|12" to 12, while a reply of exactly "0" keeps
            // the connection code. The binding is dropped either way, and a parse error returns
            // 103.
            if (!remote_state.equals("0")) {
              String[] current_state = remote_state.split("\\|");
              service_state = Integer.valueOf(current_state[1]);
            }
            disconnect();
          } catch (Exception ignored) {
            disconnect();
            return 103;
          }
        }
      }
      return service_state;
    } else {
      return service_state;
    }
  }

  /**
   * Passes this client's listener list and the current static context to the notifier.
   */
  public void showUpdateNotice() {
    new UpdateNotifier().start2(context, this.listeners);
  }

  /**
   * True only while a service reference is held and its binder is alive.
   */
  public synchronized boolean isConnected() {
    return this.remoteService != null && true == this.remoteService.asBinder().isBinderAlive();
  }

  public synchronized void addListener(StateListener listener) {
    if (this.listeners != null) {
      this.listeners.add(listener);
    }
  }

  /**
   * Registers the package-added receiver before opening the store page, so listeners hear when
   * installation completes. If the market URI throws, the web URL is tried; if both throw it
   * returns -1, otherwise the UrlOpener result.
   */
  public synchronized int openStore() {
    try {
      registerPackageReceiver();
      return UrlOpener.open(context, "market://details?id=com.ahnlab.v3mobileplus");
    } catch (Exception e) {
      e.printStackTrace();
      try {
        return UrlOpener.open(context, "https://play.google.com/store/apps/details?id=com.ahnlab.v3mobileplus");
      } catch (Exception e2) {
        e2.printStackTrace();
        return -1;
      }
    }
  }

  public synchronized void removeListener(StateListener listener) {
    // Removes one occurrence; a listener that was never added is ignored.
    if (this.listeners != null && this.listeners.contains(listener)) {
      this.listeners.remove(listener);
    }
  }

  /** Remote callback whose transactions act on this client. */
  class CallbackHolder extends RemoteCallback.Stub {
    /**
     * Captures the outer client so the stub's transaction handler can reach mode, status,
     * callbacks and disconnect.
     */
    final MobileSecurityClient client = MobileSecurityClient.this;
  }

  public class PackageReceiver extends BroadcastReceiver {

    /**
     * Notifies listeners only for an add broadcast for the watched package; broadcasts for other
     * packages are ignored.
     */
    public void onReceive(Context context, Intent intent) {
      String pkg = intent.getData().getSchemeSpecificPart();
      String action = intent.getAction();
      if (action.equals("android.intent.action.PACKAGE_ADDED") && pkg.equals("com.ahnlab.v3mobileplus") && listeners != null && listeners.size() > 0) {
        for (StateListener listener : listeners) {
          listener.onPackageAdded();
        }
      }
    }
  }
}
