/*
 * Manages crash log files in a subdirectory of the app cache directory. createLogFile names a new
 * file from a prefix, the package name with one substring removed, a separator, the current time
 * in milliseconds and a suffix. listLogFiles collects the files whose names start with that prefix
 * and stripped package name, and readFileText reads one back as text. Call ensureCacheDir before
 * createLogFile, because File.createNewFile throws IOException when the parent directory is
 * missing.
 */
package cn.zenbedex.captchalib.core.crash;

import android.content.Context;
import android.util.Base64;

import cn.zenbedex.captchalib.util2.NetworkTypeUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CrashFiles {

    /**
     * These fields are decoded once when the class loads and are shared by getCacheDirPath,
     * createLogFile and listLogFiles, so names written and names searched use the same prefix and
     * suffix.
     */
    private static final String cacheSubDir = decryptText("", 39);
    private static final String filePrefix = decodeXorBase64("");
    private static final String fileSuffix = decodeXorBase64("");

    public static File createLogFile(Context context, String packageName) throws IOException {
        String cacheDir = getCacheDirPath(context);
        long millis = System.currentTimeMillis();
        String replace = packageName.replace(decryptText("", 42), "");
        String target = cacheDir + File.separator + filePrefix + replace + decodeXorBase64("") + millis + fileSuffix;
        File logFile = new File(target);
        // The millisecond timestamp keeps names apart in practice; a file that already exists is
        // reused rather than replaced, and a false return from createNewFile is ignored.
        if (!logFile.exists()) {
            logFile.createNewFile();
        }
        return logFile;
    }

    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + cacheSubDir;
    }

    public static void ensureCacheDir(Context context) {
        String path = getCacheDirPath(context);
        File cacheDir = new File(path);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static ArrayList<File> listLogFiles(String crashCachePath, String packageName) {
        ArrayList<File> logFileList = new ArrayList<File>();
        File logDir = new File(crashCachePath);
        if (!logDir.exists()) {
            return logFileList;
        }
        // listFiles returns null when the path is not a directory or cannot be read, so that case
        // also yields an empty list.
        File[] files = logDir.listFiles();
        if (files == null) {
            return logFileList;
        }
        for (File file : files) {
            String targetFileName = filePrefix + packageName.replace(decryptText("", 16), "");
            boolean match = file.getName().startsWith(targetFileName);
            // Only regular files are kept, so a subdirectory whose name matches the prefix is
            // skipped.
            if (file.isFile() && match) {
                logFileList.add(file);
            }
        }
        return logFileList;
    }

    public static String readFileText(File file) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        FileInputStream fIn = null;
        BufferedInputStream bIn = null;
        try {
            fIn = new FileInputStream(file);
            bIn = new BufferedInputStream(fIn);
            byte[] buffer = new byte[1024];
            int rd;
            while ((rd = bIn.read(buffer)) != -1) {
                text.write(buffer, 0, rd);
            }
        } catch (Throwable t) {
            // return whatever was read so far
        } finally {
            NetworkTypeUtil.closeQuietly(fIn);
            NetworkTypeUtil.closeQuietly(bIn);
        }
        // The collected bytes become a string in the platform default charset, and a read error
        // returns whatever was read before it.
        return text.toString();
    }

    // hex pairs, each byte xored with the previous encoded byte and the key
    public static String decryptText(String srcText, int key) {
        try {
            // Length counts whole hex pairs, so an odd trailing character is ignored.
            int length = srcText.length() / 2;
            char[] chars = srcText.toCharArray();
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                int high = "".indexOf(chars[pos]) << 4;
                bytes[i] = (byte) ("".indexOf(chars[pos + 1]) | high);
            }
            // With key 39 the mask is 39 ^ 71 = 96. Byte 0 is only xored with 93, and each later
            // byte is xored with the mask and the previous byte as it was before decoding, so the
            // loop must run left to right.
            byte mask = (byte) (key ^ 71);
            byte preKey = (byte) (bytes[0] ^ 93);
            bytes[0] = preKey;
            for (int i = 1; i < length; i++) {
                byte byte1 = bytes[i];
                bytes[i] = (byte) (preKey ^ byte1 ^ mask);
                preKey = byte1;
            }
            return new String(bytes, "");
        } catch (Exception pe) {
            pe.printStackTrace();
            return null;
        }
    }

    public static String decodeXorBase64(String srcText) {
        try {
            byte[] bytes = Base64.decode(srcText, Base64.DEFAULT);
            int length = bytes.length;
            byte[] keyBytes = "".getBytes();
            int keyLength = keyBytes.length;
            for (int i = 0; i < length; i++) {
                // The key repeats over longer input: with a 4-byte key, byte 5 uses key byte 5 % 4
                // = 1.
                bytes[i] = (byte) (bytes[i] ^ keyBytes[i % keyLength]);
            }
            return new String(bytes, "");
        } catch (Exception pe) {
            // Unlike decryptText, a failure here returns null without printing a stack trace.
            return null;
        }
    }

}
