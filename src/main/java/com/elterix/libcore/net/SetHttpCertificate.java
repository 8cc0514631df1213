/*
 * Makes an OkHttpClient trust the X.509 certificates read from the given streams. setCertificates
 * puts them in an in-memory key store, derives trust managers from that store, and installs a TLS
 * socket factory built from them on the client passed to the constructor.
 */
package com.elterix.libcore.net;

import com.elterix.libcore.log.SNLoger;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 为OkHttpClient设置信任的证书
 */
public class SetHttpCertificate {
    private final OkHttpClient mOkHttpClient;

    public SetHttpCertificate(OkHttpClient client) {
        this.mOkHttpClient = client;
    }

    public void setCertificates(InputStream... certificates) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store instead of reading one from a stream.
            keyStore.load(null);
            int index = 0;
            // With no streams the store stays empty, so the resulting trust managers accept no
            // server chain.
            for (InputStream certificate : certificates) {
                // The alias is the stream's position, so three streams become entries "0", "1" and
                // "2". Each stream is closed right after it is read.
                keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(certificate));
                try {
                    certificate.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust managers built from this store anchor only on the certificates added above,
            // not on the platform's default set.
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            mOkHttpClient.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            // Any failure, such as a malformed certificate, is only logged. If it happens before
            // setSslSocketFactory, the client keeps its previous socket factory.
            SNLoger.e("set certificates error", e);
        }
    }
}
