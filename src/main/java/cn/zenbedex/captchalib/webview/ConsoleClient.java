/*
 * Logs each JavaScript console message from the WebView, with its source line number, through
 * Logger, then leaves further handling to WebChromeClient's default.
 */
package cn.zenbedex.captchalib.webview;

import android.util.Base64;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import cn.zenbedex.captchalib.util.Logger;

/**
 * webview中js的console输出拦截
 */
public class ConsoleClient extends WebChromeClient {
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Logs a prefix, the message, a separator and the line number; a null decoded part appears
        // as "null" through string concatenation.
        Logger.info(decryptHex("", 0x09)
                + consoleMessage.message() + decryptBase64("") + consoleMessage.lineNumber());
        // Returns the superclass result, so the default handling and return value are unchanged.
        return super.onConsoleMessage(consoleMessage);
    }
    // 解码十六进制形式的混淆字符串
    public static String decryptHex(String source, int salt) {
        // Same pair-to-byte and chained-XOR scheme as the other decoders, with first byte XOR 0x75
        // and v = 0x43 ^ salt. Example: salt 0x09 gives v = 0x4A.
        try {
            int len = source.length();
            char[] chs = source.toCharArray();
            byte[] buf = new byte[len/2];
            for (int i=0;i<buf.length;i++) {
                buf[i] = (byte)("".indexOf(chs[i*2]) << 4
                        | "".indexOf(chs[i*2+1]));
            }
            int v = 0x43 ^ salt;
            byte c1 = (byte) (0x75 ^ buf[0]);
            byte c2;
            buf[0] = c1;
            for (int i = 1; i < buf.length; i++) {
                c2 = buf[i];
                c1 = (byte) (v ^ buf[i] ^ c1);
                buf[i] = c1;
                c1 = c2;
            }
            return new String(buf, "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    // 解码Base64形式的异或混淆字符串
    public static String decryptBase64(String source) {
        // Base64-decodes the source and XORs it with the repeating key bytes; null input or any
        // exception returns null.
        try {
            if (source == null) {
                return null;
            }
            byte[] keyBytes = "".getBytes();
            byte[] xorBuf = Base64.decode(source, 0);
            int xorLen = xorBuf.length;
            int keyLen = keyBytes.length;
            for (int i=0; i<xorLen; i++) {
                xorBuf[i] ^= keyBytes[i%keyLen];
            }
            return new String(xorBuf, "");
        } catch (Exception ex) {
            return null;
        }
    }
}
