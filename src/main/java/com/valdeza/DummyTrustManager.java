/*
 * Implements X509TrustManager for TLS. Server chains are handed to the platform's default trust
 * manager, client chains pass with no check, and no accepted issuers are reported. The extra
 * isClientTrusted and isServerTrusted methods are not part of the interface; the latter tests only
 * the date validity of the first certificate.
 */
package com.valdeza;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class DummyTrustManager implements X509TrustManager {

    public void checkClientTrusted(X509Certificate[] cert, String s) {
        // do nothing
    }

    // the server's chain is checked as the platform's default trust manager checks it
    public void checkServerTrusted(X509Certificate[] cert, String s) throws CertificateException {
        try {
            // Passing a null KeyStore to init makes the factory load the platform's default
            // trusted certificates, and the first manager it returns does the actual check.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(cert, s);
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Setup failures are rethrown as CertificateException, so callers see them as a
            // rejected chain.
            throw new CertificateException(e);
        }
    }

    public X509Certificate[] getAcceptedIssuers() {
        // An empty array means no issuer list is offered to the peer.
        return new X509Certificate[0];
    }

    public boolean isClientTrusted(X509Certificate[] cert) {
        return true;
    }

    public boolean isServerTrusted(X509Certificate[] cert) {
        try {
            // Only dates are checked, and only on the first certificate; an empty array throws
            // ArrayIndexOutOfBoundsException.
            cert[0].checkValidity();
            return true;
        } catch (CertificateExpiredException e) {
            return false;
        } catch (CertificateNotYetValidException e) {
            return false;
        }
    }
}
