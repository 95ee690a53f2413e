/*
 * Passes each TLS host-name check to the platform's default HostnameVerifier, fetched from
 * HttpsURLConnection on every call.
 */
package cn.zenbedex.captchalib.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 按系统默认规则校验主机名
 */
class SystemHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String host, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
    }
}
