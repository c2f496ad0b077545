package com.valbetro.mvm.net.callback;

/**
 * <pre>
 * 전달 받은 데이터를 전달하기 위한 함수의 포함하는 콜백 Interface
 *
 */
public interface ResponseCallback<T> {
    /**
     * T is not used, so both callbacks receive an untyped Object.
     */
    void onSuccess(Object object);

    void onFailure(Object object);
}
