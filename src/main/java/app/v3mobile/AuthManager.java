/*
 * Wraps a native library behind a lazily created, double-checked singleton. The first getInstance
 * passes the app's package name to native code, and getToken then returns a string produced
 * natively.
 */
package app.v3mobile;

import android.content.Context;

public class AuthManager {
  private static AuthManager instance;

  static {
    // A failed load is swallowed here, so a missing library only surfaces later, when a native
    // method is called.
    try {
      System.loadLibrary("authmanager");
    } catch (Throwable ignored) {
    }
  }

  private AuthManager() {
  }

  public static AuthManager getInstance(Context context) {
    if (null == instance) {
      synchronized (AuthManager.class) {
        if (null == instance) {
          instance = new AuthManager();
          try {
            instance.d(context.getPackageName());
          } catch (Exception ignored) {
            // A throw resets the field, so this call returns null and the next getInstance retries
            // initialization.
            instance = null;
          }
        }
      }
    }
    return instance;
  }

  public String getToken() {
    return a();
  }

  private native String a();

  private native int d(String packageName);
}
