/*
 * Holds one call-list entry: a display name, a URI and a called flag. toString prints null for
 * four labelled fields and the real flag.
 */
package com.valbetro.mvm.activity.R2.mrscall;

public class MrsCallData {
    public boolean called = false;
    public String name;
    public String uri;
    
    @Override
    public String toString() {
        return "MrsCallData{" +
            "groupId=" + (String) null +
            ", groupName=" + (String) null +
            ", codecName=" + (String) null +
            ", codecSipUri=" + (String) null +
            ", isCalled=" + called +
            '}';
    }
}
