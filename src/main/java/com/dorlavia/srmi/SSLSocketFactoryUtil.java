/*
 * Builds Apache HttpClient SSL socket factories and registers one under the https scheme for a
 * given port. initHttpsSchemeRegistry calls getSSLSocketFactory, which takes its SSLContext from
 * initializeSSLContext. With secure true the JVM's default context is used; with false a TLS
 * context is built whose trust manager forwards every check to the platform's default one, and the
 * factory uses browser-compatible hostname verification. Security exceptions raised while building
 * the context leave as unchecked throws.
 */
package com.dorlavia.srmi;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLSocketFactoryUtil
{
    /**
     * Wraps the chosen context in a factory; only the non-secure path changes the hostname
     * verifier, leaving the secure path on the factory's default.
     */
    static SSLSocketFactory getSSLSocketFactory(boolean secure, int port) 
    {
        SSLContext sslContext = initializeSSLContext(secure);
        SSLSocketFactory sslSocketFactory = new SSLSocketFactory(sslContext);
        if(!secure)
        {
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        }
        return sslSocketFactory;
    }
    
    /**
     * Registers the factory so that https requests made through this registry use it on the given
     * port.
     */
    static void initHttpsSchemeRegistry(SchemeRegistry schemeRegistry, boolean secure, int port ) 
    {
        SSLSocketFactory sslSocketFactory = getSSLSocketFactory(secure, port);
        if(!secure)
        {
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        }
        schemeRegistry.register(new Scheme("https", sslSocketFactory, port));
    }
    
    static SSLContext initializeSSLContext(boolean secure) 
    {
        try
        {
            SSLContext result;
            if(secure)
            {
                result = SSLContext.getDefault();
            }
            else
            {
                // Checks certificates against the platform's trusted ones, as the default context does
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default trusted
                // certificates.
                factory.init((KeyStore) null);
                // Takes the first trust manager returned and uses it as the X509 delegate for the
                // wrapper below.
                final X509TrustManager platform = (X509TrustManager) factory.getTrustManagers()[0];
                TrustManager trustManager = new X509TrustManager()
                {
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
                    {
                        platform.checkClientTrusted(chain, authType);
                    }

                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
                    {
                        platform.checkServerTrusted(chain, authType);
                    }

                    public X509Certificate[] getAcceptedIssuers()
                    {
                        return platform.getAcceptedIssuers();
                    }
                };
                result = SSLContext.getInstance("TLS");
                // No key managers are given, so no client certificate is offered, and null asks
                // for the default SecureRandom.
                result.init(null, new TrustManager[] { trustManager }, null);
            }
            return result;
        }
        catch (GeneralSecurityException e)
        {
            // The checked exception is rethrown unchanged without being declared
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call site, so the compiler asks for no throws
        // clause, and because the cast is erased the original exception object is thrown as is.
        // The RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
        // sees the branch end; the method never returns normally.
        throw (T) thrown;
    }
}
