/*
 * Three encryption method names with codes 1, 2 and 3.
 */
package com.valbetro.mvm.model.e;

public enum EncryptMethodCd {
    SEED_BYTE(1),
    SEED_BASE64(2),
    ARIA(3);

    private int value;

    EncryptMethodCd(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
