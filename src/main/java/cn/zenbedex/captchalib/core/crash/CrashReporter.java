/*
 * Decides whether a throwable should be logged and, if so, writes its full stack trace into a new
 * crash log file that CrashFiles creates under the expected package name.
 */
package cn.zenbedex.captchalib.core.crash;

import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.captchalib.core.AppContext;
import cn.zenbedex.captchalib.appinfo.AppInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashReporter {

    public void handleThrowable(Throwable error) {
        if (!shouldReport(error)) {
            return;
        }
        
        saveCrashLog(error);
    }

    private boolean shouldReport(Throwable error) {
        // A throwable is reported when AppInfo reports a package match, or otherwise when the
        // throwable itself points at the expected package.
        return isReportEnabled() || isFromSdk(error);
    }
    
    private boolean isReportEnabled() {
        return AppInfo.isPackageMatch();
    }

    private boolean isFromSdk(Throwable error) {
        String message = error.getMessage();
        String packageName = AppInfo.getExpectedPackage();
        // A match in the message is enough; otherwise any stack frame whose text contains the
        // expected package counts, and null frames are skipped.
        if (!TextUtils.isEmpty(message) && message.contains(packageName)) {
            return true;
        }
        StackTraceElement[] stackTrace = error.getStackTrace();
        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement element = stackTrace[i];
            if (element != null && element.toString().contains(packageName)) {
                return true;
            }
        }
        return false;
    }

    private void saveCrashLog(Throwable error) {
        Context context = AppContext.getContext();
        // The directory must exist before createLogFile, whose createNewFile call would otherwise
        // throw IOException; that and any write failure are printed and dropped.
        CrashFiles.ensureCacheDir(context);
        
        try {
            File logFile = CrashFiles.createLogFile(context, AppInfo.getExpectedPackage());
            writeStackTrace(error, logFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void writeStackTrace(Throwable error, File output) throws IOException {
        // FileWriter truncates the file, and closing the PrintWriter flushes and closes the
        // buffered and file writers beneath it.
        FileWriter fileWriter = new FileWriter(output);
        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
        PrintWriter printWriter = new PrintWriter(bufferedWriter);
        error.printStackTrace(printWriter);
        printWriter.flush();
        printWriter.close();
    }

}
