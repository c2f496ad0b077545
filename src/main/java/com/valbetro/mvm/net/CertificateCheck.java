/*
 * An SSLSocketFactory for the cz.msebera HttpClient whose sockets come from its own TLS
 * SSLContext, set up with one custom X509TrustManager. A server chain is accepted only when at
 * least one certificate's subject DN contains one of two fixed organization strings and the
 * platform's default trust managers then accept the whole chain. The optional callback hears true
 * with each matching certificate, or null and false when none matches.
 */
package com.valbetro.mvm.net;

import app.ui.theme.Logger;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Both createSocket overrides take sockets from this class's own SSLContext.
 */
public class CertificateCheck extends SSLSocketFactory {

	/**
	 * Created lazily by getSslContext and initialized once in the constructor with the custom
	 * trust manager.
	 */
	private SSLContext sslContext;
	private CertificateCallback callback;

	public CertificateCheck(KeyStore truststore,  CertificateCallback callback)
			throws GeneralSecurityException {
		super(truststore);

		this.callback = callback;

		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance("X509");
		tmf.init(truststore);

		TrustManager tm = new X509TrustManager() {

			@Override
			public void checkClientTrusted(
					java.security.cert.X509Certificate[] chain, String authType)
					throws java.security.cert.CertificateException {
			}

			// Two stages: a subject-name match somewhere in the chain, then full validation by the
			// platform's default trust managers; either stage throwing aborts the handshake.
			@Override
			public void checkServerTrusted(
					java.security.cert.X509Certificate[] chain, String authType)
					throws java.security.cert.CertificateException {

				// 체인에 국민은행 인증서가 있는지 확인한 뒤 기본 TrustManager 로 다시 검증한다.
				if (chain != null) {
					boolean isCorrectCert = false;
					// The loop does not stop at a match, so a chain whose leaf and intermediate
					// both match reports true twice.
					for (X509Certificate cert : chain) {
						Logger.debug("e", "cert=" + cert);

						String subjectDNStr = cert.getSubjectDN().toString();
						// A case-sensitive substring test on the DN's string form, accepting
						// either of the two literal spellings.
						if(subjectDNStr.indexOf("Kookmin Bank CO., LTD") >= 0 || subjectDNStr.indexOf("Kookmin Bank Co.,Ltd.") >= 0) {
							if (callback != null) {
								callback.onCertificateChecked(cert, true);
							}
							isCorrectCert = true;
						}

					}

					if (!isCorrectCert) {
						if (callback != null) {
							callback.onCertificateChecked(null, false);
						}

						// Thrown after the callback reports the mismatch, so the caller learns the
						// result before the connection fails.
						throw new java.security.cert.CertificateException();
					}
				}

				try {
					TrustManagerFactory tmf =
							TrustManagerFactory.getInstance(
									TrustManagerFactory.getDefaultAlgorithm()
							);
					// A null KeyStore makes the factory use the platform's default trust store.
					tmf.init((KeyStore) null);
					TrustManager[] trustManagers = tmf.getTrustManagers();

					Logger.debug("e", "default trustmanger count=" + trustManagers.length);

					boolean isVerified = false;
					// Every X509TrustManager must accept the chain; the first rejection propagates
					// out of this method, and isVerified makes sure at least one ran.
					for (TrustManager trustManager : trustManagers) {
						if (trustManager instanceof X509TrustManager) {
							X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
							Logger.debug("e", "getAcceptedIssuers : " + x509TrustManager.getAcceptedIssuers().length);
							x509TrustManager.checkServerTrusted(chain, authType);
							isVerified = true;
						}
					}

					if (!isVerified) {
						throw new java.security.cert.CertificateException("No X509TrustManager available");
					}
				} catch (KeyStoreException e) {
					Logger.error("e", e.getMessage(), e);
					throw new java.security.cert.CertificateException(e);
				} catch (NoSuchAlgorithmException e) {
					Logger.error("e", e.getMessage(), e);
					throw new java.security.cert.CertificateException(e);
				}
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return null;
			}
		};

		try {
			// Default key managers and random source; a KeyManagementException is only logged.
			this.getSslContext().init(null, new TrustManager[] { tm }, null);
		} catch (KeyManagementException e) {
			Logger.error("e", e.getMessage(), e);
		}
	}

	/**
	 * NoSuchAlgorithmException is logged and rethrown unchecked, since the socket-creation callers
	 * cannot declare it.
	 */
	private SSLContext getSslContext() {
		if (sslContext == null) {
			try {
				sslContext = SSLContext.getInstance("TLS");
			} catch (NoSuchAlgorithmException e) {
				Logger.error("e", e.getMessage(), e);
				throw new RuntimeException(e.getMessage());
			}
		}
		return sslContext;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		return this.getSslContext().getSocketFactory()
				.createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return this.getSslContext().getSocketFactory().createSocket();
	}

	public interface CertificateCallback {
		void onCertificateChecked(X509Certificate cert, boolean isKookMinCert);
	}

}
