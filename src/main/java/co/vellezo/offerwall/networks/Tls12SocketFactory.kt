/*
 * Wraps a platform SSLSocketFactory so each SSLSocket it creates has TLS 1.2 added to its enabled
 * protocols, and adds an OkHttpClient.Builder extension that installs this wrapper. On devices
 * below API 22, enableTls12 builds a TLS 1.2 SSLContext with the platform default trust manager,
 * installs the wrapped factory, and sets connection specs. On newer devices the builder is
 * returned unchanged. One lazily created trust manager is shared by the context and the builder.
 */
package co.vellezo.offerwall.networks

import android.os.Build

import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import java.util.Arrays

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion

/**
 * TLS 1.2 지원을 활성화 시키기 위한 SSLSocketFactory
 */
class Tls12SocketFactory(private val delegate: SSLSocketFactory) : SSLSocketFactory() {

    /**
     * Class companion
     */
    companion object {

        /**
         * default X509 trust manager of the platform
         */
        private val trustManager by lazy {
            try {
                (TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
                    // A null KeyStore makes the factory use the system's default trust anchors.
                    init(null as KeyStore?)
                }.trustManagers[0] as X509TrustManager)
            } catch (e: Exception) {
                // Any failure is thrown on first access of trustManager, inside enableTls12.
                throw RuntimeException(e)
            }
        }

        /**
         * fix socket factory to support tls1.2
         *
         * @return OkHttpClient Builder
         */
        @JvmStatic
        fun OkHttpClient.Builder.enableTls12(): OkHttpClient.Builder {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    val sc = SSLContext.getInstance(TlsVersion.TLS_1_2.javaName())
                    sc.init(null, arrayOf<TrustManager>(trustManager), null)
                    // The trust manager is passed with the factory so OkHttp can check certificate
                    // chains with the same trust anchors.
                    sslSocketFactory(Tls12SocketFactory(sc.socketFactory), trustManager)

                    // Keeps the MODERN_TLS cipher suites but narrows the protocol versions to TLS
                    // 1.2 only.
                    val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .tlsVersions(TlsVersion.TLS_1_2)
                            .build()

                    // Specs are given in preference order, with the TLS 1.2-only spec first and
                    // cleartext last.
                    connectionSpecs(
                            Arrays.asList(
                                    cs,
                                    ConnectionSpec.COMPATIBLE_TLS,
                                    ConnectionSpec.CLEARTEXT
                            )
                    )
                } catch (e: Exception) {
                }
            }
            return this
        }
    }

    override fun getDefaultCipherSuites() = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites() = delegate.supportedCipherSuites

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean) =
            delegate.createSocket(s, host, port, autoClose).tlsPatch()

    override fun createSocket(host: String, port: Int) =
            delegate.createSocket(host, port).tlsPatch()

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int) =
            delegate.createSocket(host, port, localHost, localPort).tlsPatch()

    override fun createSocket(host: InetAddress, port: Int) =
            delegate.createSocket(host, port).tlsPatch()

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int) =
            delegate.createSocket(address, port, localAddress, localPort).tlsPatch()

    private fun Socket.tlsPatch(): Socket {
        if (this is SSLSocket) {
            // Appends rather than replaces, so ["TLSv1"] becomes ["TLSv1", "TLSv1.2"].
            enabledProtocols = enabledProtocols + TlsVersion.TLS_1_2.javaName()
        }
        return this
    }
}
