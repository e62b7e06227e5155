/*
 * Replaces the process-wide defaults that HttpsURLConnection uses, so HTTPS connections that class
 * opens afterwards get a custom trust manager and hostname verifier. The constructor does all the
 * work. It obtains the platform's default X509TrustManager and wraps it, so a server chain of
 * exactly one certificate gets a date-validity check before being handed on. It builds a TLS
 * SSLContext from that wrapper and installs its socket factory, then installs a hostname verifier
 * that refuses one fixed host. Any exception is only printed, and steps already completed stay in
 * effect.
 */
package com.brinotor.moveservice;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtil {
	 public HttpsUtil() {
		
	        try {
	            //取得系统预设的 X509TrustManager，证书的检查交给它
	            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	            // A null KeyStore makes the factory load the platform's default trust store.
	            factory.init((KeyStore) null);
	            // Takes the first trust manager and assumes it is an X509TrustManager; a
	            // ClassCastException here would be caught by the outer catch.
	            final X509TrustManager defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];

	            TrustManager[] tm = { new X509TrustManager() {
	                public X509Certificate[] getAcceptedIssuers() {
	                    return new X509Certificate[0];
	                }

	                public void checkServerTrusted(
	                        X509Certificate[] chain,
	                        String authType) throws CertificateException {
	                    //只有一张证书时先检查有效期
	                    if (chain != null && chain.length == 1) {
	                        // Throws CertificateExpiredException or
	                        // CertificateNotYetValidException when now is outside the
	                        // certificate's dates. Chains of two or more certificates skip this
	                        // and rely only on the default manager.
	                        chain[0].checkValidity();
	                    }
	                    // Full path validation is delegated; any exception it throws propagates
	                    // and aborts the handshake.
	                    defaultTrustManager.checkServerTrusted(chain, authType);
	                }

	                public void checkClientTrusted(
	                        X509Certificate[] chain,
	                        String authType) throws CertificateException {
	                    defaultTrustManager.checkClientTrusted(chain, authType);
	                }
	            } };
	            
	            SSLContext sslContext = SSLContext.getInstance("TLS");
	            // Null key managers mean no client certificate is offered during the handshake.
	            sslContext.init(null, tm, new SecureRandom());
	            //根据配置好的sslContext 获取到我们的ssl SSLSocketFactory
	            SSLSocketFactory ssf = sslContext.getSocketFactory();
	            //然后再把这个ssf 设为预设的 SSLSocketFactory
	            HttpsURLConnection.setDefaultSSLSocketFactory(ssf);
	            
	            //校验host：指定的host 一律拒绝，其他交给预设的校验
	            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
	                
	                @Override
	                public boolean verify(String hostname, SSLSession session) {
	                    // The comparison ignores case, so any capitalisation of this host is
	                    // refused before the default verifier is consulted.
	                    if(hostname.equalsIgnoreCase("www.asdasdad.com")){
	                            return false;
	                        }
	                    // Every other hostname gets whatever answer the verifier that was the
	                    // default before this call gives.
	                    return defaultVerifier.verify(hostname, session);
	                }
	            });
	            
	                } catch (Exception e) {
	                       e.printStackTrace();
	             }
	    
	  }
}
