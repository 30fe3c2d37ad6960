/*
 * Hands each server certificate check to the first X509 trust manager of the platform's default
 * TrustManagerFactory. The factory is initialised with no key store, so it uses the default trust
 * store. The delegate is looked up again on every call, and nothing is kept between handshakes. A
 * missing delegate or a factory error becomes a CertificateException, which fails the server
 * check, while getAcceptedIssuers answers an empty array instead.
 */
package com.a.b.a.f;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Server certificates are checked against the platform's default trust store.
class PlatformTrustManager implements X509TrustManager {
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory hands back no X509TrustManager at all.
        throw new CertificateException("No X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(java.security.cert.X509Certificate[] chain,
                                   String authType) {
        // Do nothing
    }

    @Override
    public void checkServerTrusted(java.security.cert.X509Certificate[] chain,
                                   String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // Answers an empty array rather than throwing, because this method declares no checked
            // exception.
            return new X509Certificate[0];
        }
    }
}
