/*
 * Lazily creates a shared instance, which setInstance can replace with any object, subclass or
 * null.
 */
package com.valbetro.mvm.manager;

public class AppManager {
    protected static AppManager instance;
    public static AppManager getInstance(){
        if( instance == null )
            instance = new AppManager();
        return instance;
    }
    public static void setInstance(AppManager inst){
        instance = inst;
    }
}
