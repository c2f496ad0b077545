/*
 * Hands out one shared ModuleCore kept in the static instance field it reaches through AppConfig,
 * creating it under a class lock on the first call.
 */
package com.valbetro.module;

import app.ui.theme.Logger;
import app.core.AppConfig;

public class ModuleCore extends AppConfig {

    /**
     * 싱글톤 인스턴스 반환
     * @return
     */
    public static ModuleCore getInstance2() {
        synchronized(ModuleCore.class) {
            if(instance==null) {
                synchronized(ModuleCore.class) {
                    if(instance==null) {
                        try {
                            instance = new ModuleCore();
                        } catch(IllegalArgumentException e) {
                            // The failure is only logged, so instance stays null and the cast
                            // below returns null to the caller.
                            Logger.logExceptionMessage(ModuleCore.class.getName(), "getInstance", e);
                        }
                    }
                }
            }
            return (ModuleCore)instance;
        }
    }

}
