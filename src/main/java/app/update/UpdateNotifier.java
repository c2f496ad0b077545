/*
 * Checks for a newer build on a background thread. It downloads an INI file, reads the BuildNumber
 * entry in the Build section, and compares the fourth dot-separated field of that entry with the
 * installed package's versionCode. The listeners given to start2 are then told whether that number
 * is higher. A failure at any step leaves the fetched build at 0.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.download.UrlFetcher;
import app.ini.IniParser;
import app.v3mobile.StateListener;

import java.io.InputStream;
import java.util.ArrayList;

public class UpdateNotifier {
	private int timeout = 20000;
	private VersionCheckThread thread = null;
	private ArrayList<StateListener> listeners = null;
	
	/**
	 * Static, and called from the thread with the outer instance; the listeners field is read
	 * without synchronization.
	 */
	static void notifyListeners(UpdateNotifier up, boolean enabled) {
	    if (up.listeners != null && up.listeners.size() > 0) {
			for (StateListener listener : up.listeners)
				listener.onEnabledChanged(enabled);
	    }
	}
    
	public void start2(Context context, ArrayList<StateListener> listeners) {
		// The caller's list is stored by reference, so later changes to it are seen when the
		// thread notifies.
		this.listeners = listeners;
	    thread = new VersionCheckThread(context);
	    thread.start();
	}
	
	class VersionCheckThread extends Thread {
		private Context context = null;
		
		VersionCheckThread(Context ctx) {
			context = ctx;
		}
		
		private int fetchBuildNumber() {
			InputStream is;
			try {
				UrlFetcher fetcher = new UrlFetcher();
			    if (fetcher.prepare("https://webclinic.ahnlab.com/v3mobileplus/BldInfo.ini", timeout) < 0) 
		    		return 0;
			    is = fetcher.fetch();
			    if (is == null) 
			    	return 0;
				
				IniParser scanner = new IniParser();
			    try { 
				    scanner.load(is);
				    int minor = 0;
					String value = scanner.getValue("Build", "BuildNumber");
					if (value != null && value.length() > 0) {
						String[] versions = value.split("\\.");
				    	minor = Integer.valueOf(versions[3]);
					}
				    return minor;
			    }
			    catch (Exception e) {}
		    }
		    catch (Exception e) { }
		    return 0;
		}
		
		@Override
		public void run() {
			int newBuild = 0;
		    try {
			    newBuild = fetchBuildNumber();

				boolean newOk = false;
				int curBuild = 0;
				try {
		    		PackageManager pm = context.getPackageManager();
					PackageInfo pinfo = 
						pm.getPackageInfo("com.ahnlab.v3mobileplus", 
								PackageManager.GET_META_DATA);
					// If the package lookup throws, curBuild stays 0, and any fetched build above
					// 0 counts as new.
					curBuild = pinfo.versionCode;
				}
				catch (Exception e) {}
	    		if (newBuild > curBuild) newOk = true; 
	    		// An interrupted thread returns here without telling any listener.
	    		if (currentThread().isInterrupted()) return;
	    		notifyListeners(UpdateNotifier.this, newOk);
		    }
		    catch (Exception e) {}
		}
	}
}
