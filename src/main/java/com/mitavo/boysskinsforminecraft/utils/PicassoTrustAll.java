/*
 * Lazily creates the single Picasso that the app loads skins and previews with. It is backed by an
 * OkHttp client whose socket factory and host name check are the ones built here. getInstance is
 * synchronized, so concurrent first calls build only one instance, and later calls return the
 * cached one.
 */
package com.mitavo.boysskinsforminecraft.utils;

import android.annotation.SuppressLint;

import com.mitavo.boysskinsforminecraft.MyApp;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * One Picasso for the app whose HTTP client trusts every certificate and host name.
 */
public class PicassoTrustAll {
    private static Picasso instance;

    public static synchronized Picasso getInstance() {
        // The build calls MyApp.getContext, so the first call must come after MyApp.onCreate.
        if (instance == null) {
            X509TrustManager trustAll = new X509TrustManager() {
                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            // Any failure to get or set up the TLS context becomes an unchecked
            // IllegalStateException. getInstance therefore declares no checked exceptions, and
            // instance stays null so the next call tries again.
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
                // OkHttp takes the trust manager together with the socket factory that was built
                // from it.
                client.sslSocketFactory(sslContext.getSocketFactory(), trustAll);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            client.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
            // The client is built only once, here, and every Picasso request shares it through
            // OkHttp3Downloader.
            instance = new Picasso.Builder(MyApp.getContext())
                    .downloader(new OkHttp3Downloader(client.build()))
                    .build();
        }
        return instance;
    }
}
