package tech.evmeto.congress

import java.net.InetAddress

/**
 * Resolves host names for Dart. The HTTP DNS service itself is not had here, so the answer comes
 * from the system's resolver; an unknown name replies an error.
 */
class HttpDnsApiImpl : Messages.HttpDnsHostApi {
    override fun getIpByHost(host: String): String {
        return InetAddress.getByName(host).hostAddress ?: ""
    }
}
