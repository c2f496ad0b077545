/*
 * Verifies certificate chains for the update connection by passing each one to the default X509
 * trust manager of the system trust store. The update activity given to the constructor is not
 * stored.
 */
package com.valbetro.mvm.activity;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class UpdateTrustManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    UpdateTrustManager(A020_UpdateActivity updateActivity) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    // 시스템 기본 신뢰 저장소를 사용하는 TrustManager를 가져옵니다.
    private static X509TrustManager platformTrustManager() throws CertificateException {
        // The trust manager factory is created again on each call, and the first X509 manager it
        // returns does the check. A security setup failure or a factory with no X509 manager ends
        // in CertificateException, so the chain is refused.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }
}
