/*
 * Callbacks for a completed connection, an observed package install and an enabled-state change.
 */
package app.v3mobile;

public interface StateListener {

  void onConnected();

  void onPackageAdded();

  void onEnabledChanged(boolean enabled);
}
