/*
 * Performs one HTTP or HTTPS exchange and returns the response body decoded as UTF-8, through a
 * lazily created shared instance. send(url) is a GET with 10-second connect and read timeouts,
 * while the four-argument form sets both timeouts and writes the body as UTF-8 when one is given.
 * HTTPS connections get a TLS context whose server checks go through PlatformTrustManager. Any
 * status other than 200 and any I/O or security failure reach the caller as ApiException, and the
 * connection is disconnected on every path.
 */
package com.a.b.a.f;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import com.a.b.a.e.ApiException;

/**
 * Sends a request and returns the body of the answer; a body to send makes it a POST.
 */
public class HttpClient {
    private static HttpClient instance;

    /**
     * Synchronized so that two threads asking for the instance at the same moment cannot create
     * two of them.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public String send(String url) throws ApiException {
        return send(url, null, 10000, 10000);
    }

    public String send(String url, String body, int connectTimeout, int readTimeout) throws ApiException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn instanceof HttpsURLConnection) {
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, new TrustManager[]{new PlatformTrustManager()}, null);
                ((HttpsURLConnection) conn).setSSLSocketFactory(ssl.getSocketFactory());
            }
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // A 404, for example, throws ApiException("HTTP 404", 404) before any body is
                // read.
                throw new ApiException("HTTP " + code, code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (IOException | GeneralSecurityException e) {
            // Failures with no status code carry -1, and an exception with a null message gives
            // the text "null".
            throw new ApiException(String.valueOf(e.getMessage()), -1);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
