/*
 * Single-method callback that receives an int signal and returns a boolean.
 */
package com.valbetro.mvlib.interfaces;

public interface IMvLibSignalListener {
	boolean CatchSignal(int signal);
}
