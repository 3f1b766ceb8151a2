package com.dravevo.isolutions.cablenotes.webservice;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * Spring's SimpleClientHttpRequestFactory (connect and read timeouts) that hands every HTTPS
 * connection a TlsSocketFactory, so TLSv1.1 and TLSv1.2 are enabled on older Android releases.
 */
public class TimeoutRequestFactory extends SimpleClientHttpRequestFactory {

    @Override
    protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
        super.prepareConnection(connection, httpMethod);
        if (connection instanceof HttpsURLConnection) {
            try {
                ((HttpsURLConnection) connection).setSSLSocketFactory(new TlsSocketFactory());
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
    }
}
