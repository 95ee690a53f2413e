package cn.zenbedex.captchalib.core;

import android.content.Context;
import android.util.Base64;

import cn.zenbedex.captchalib.core.crash.CrashFiles;
import cn.zenbedex.captchalib.core.report.ReportUploader;

import java.io.File;

public class FileCleaner {
    public static String uploadUrlPrefix = decodeHexString("", 72);

    public static void scheduleCleanup(Context context, String packageName) {
        for (File file : CrashFiles.listLogFiles(CrashFiles.getCacheDirPath(context), packageName)) {
            new Thread(new UploadTask(file, buildUploadUrl())).start();
        }
    }

    private static String buildUploadUrl() {
        String sep = decodeBase64Xor("");
        return uploadUrlPrefix + sep;
    }

    public static String decodeHexString(String input, int key) {
        try {
            int byteLen = input.length() / 2;
            char[] chars = input.toCharArray();
            byte[] bytes = new byte[byteLen];

            for (int i = 0; i < byteLen; i++) {
                int high = "".indexOf(chars[i << 1]) << 4;
                int low = "".indexOf(chars[(i << 1) + 1]);
                bytes[i] = (byte) (high | low);
            }

            byte keyByte = (byte) (key ^ 0x22);
            byte seed = (byte) (27 ^ bytes[0]);
            bytes[0] = seed;

            for (int i = 1; i < byteLen; i++) {
                byte cur = bytes[i];
                bytes[i] = (byte) (seed ^ cur ^ keyByte);
                seed = cur;
            }

            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decodeBase64Xor(String input) {
        try {
            byte[] data = Base64.decode(input, Base64.DEFAULT);
            byte[] xorKey = "".getBytes();
            for (int i = 0; i < data.length; i++) {
                data[i] ^= xorKey[i % xorKey.length];
            }
            return new String(data, "");
        } catch (Exception e) {
            return null;
        }
    }

    // Uploads one stored file and deletes it once the upload succeeded
    private static class UploadTask implements Runnable {
        File file;
        String uploadUrl;

        public UploadTask(File file, String uploadUrl) {
            this.file = file;
            this.uploadUrl = uploadUrl;
        }

        @Override
        public void run() {
            String content = CrashFiles.readFileText(file);
            if (ReportUploader.uploadReport(uploadUrl, content)) {
                file.delete();
            }
        }
    }
}
