/*
 * Two encryption modes, coded 0 and 2, read through getValue.
 */
package com.valbetro.mvm.model.e;

public enum EncryptMethodType {
    BASE(0),
    EXTEND(2);

    private int value;

    EncryptMethodType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
