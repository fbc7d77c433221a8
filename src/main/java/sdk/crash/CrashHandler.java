/*
 * Turns an uncaught exception into a text report and sends it through AsyncLogger, then hands the
 * exception to the handler that was the default before this one. The report is the app and device
 * description from buildDeviceReport, then the stack traces, then the process id. Building the
 * report swallows every exception and yields an empty string instead, and reportCrash sends
 * nothing when the report is empty.
 */
package sdk.crash;

import android.content.Context;
import android.text.TextUtils;

import sdk.core.SdkManager;
import app.sdk.core.common.util.ActivityUtil;
import app.storage.DeviceInfo;

import com.caltalia.framework.debug.LogUtil;
import com.caltalia.framework.utils.NetWorkUtil;
import com.caltalia.framework.utils.SDCardUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Holds whatever handler was the default when this object was constructed; uncaughtException
     * forwards to it after reporting.
     */
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Builds up to three lines; if a getter throws, the lines appended before it are still
     * returned.
     */
    public static String buildAppInfo() {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append("AppId=" + SdkManager.getAppId());
            builder.append("\n");
            builder.append("AppKey=" + SdkManager.getAppKey());
            builder.append("\n");
            builder.append("ChannelId=" + SdkManager.getChannelId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public final void reportCrash(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        String log = buildCrashLog(throwable);
        if (!TextUtils.isEmpty(log)) {
            LogUtil.d("crash", log);
            // Sent with code 2 and data id "0" as a task on the pool thread.
            AsyncLogger.submitLog(2, "0", log);
            try {
                // The send runs on another thread, so the crashing thread waits one second to give
                // it time before the previous handler runs.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        try {
            reportCrash(throwable);
            // Reporting comes first so the log is already queued before control passes to the
            // previous handler.
            defaultHandler.uncaughtException(thread, throwable);
            Thread.setDefaultUncaughtExceptionHandler(null);
            ActivityUtil.finishAllActivities();
        } catch (Exception e) {
            // Any failure here, including one from the forwarded handler, is printed and
            // swallowed.
            e.printStackTrace();
        }
    }

    public final String buildCrashLog(Throwable throwable) {
        if (null == throwable) {
            return "";
        }
        try {
            StringBuffer reportBuffer = new StringBuffer();
            reportBuffer.append(buildDeviceReport(SdkManager.getAppContext()));
            StringWriter stacktrace = new StringWriter();
            PrintWriter writer = new PrintWriter(stacktrace);
            throwable.printStackTrace(writer);
            Throwable cause = throwable.getCause();
            // Each cause in the chain is printed in turn until getCause returns null.
            while (cause != null) {
                cause.printStackTrace(writer);
                cause = cause.getCause();
            }
            writer.close();
            String result = stacktrace.toString();
            reportBuffer.append("--崩溃日志--\n");
            reportBuffer.append(result);
            result = reportBuffer.toString();
            result += "\n";
            // The process id goes last on its own line, so the report ends with a newline and
            // then, for example, PID=1234.
            int pid = android.os.Process.myPid();
            result += ("PID=" + pid);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String buildDeviceReport(Context context) {
        String appInfo = buildAppInfo();
        // Each section heading is followed by its value; the name and config blocks end with a
        // blank line, and each device line ends with a single newline.
        String gameName = DeviceInfo.getAppName(context) + "\n\n";
        String configInfo = appInfo + "\n\n";
        String model = "机型：" + DeviceInfo.getModel() + "\n";
        String osVersion = "系统：" + DeviceInfo.getOsVersion() + "\n";
        String sdkInt = "sdkInt：" + DeviceInfo.getSdkVersion() + "\n";
        String hasSdCard = "是否有SD卡：" + SDCardUtil.hasSDCard() + "\n";
        String networkType = "网络类型：" + NetWorkUtil.getNetworkType() + "\n";
        String resolution = "分辨率：" + DeviceInfo.getScreenResolution() + "\n";
        String availableMemory = "可用内存：" + DeviceInfo.getAvailableMemory() + "\n";
        String totalMemory = "总内存：" + SDCardUtil.getTotalInternalMemorySize() + "\n";
        String deviceId = "机器码：" + DeviceInfo.getDeviceId(context) + "\n";
        StringBuilder report = new StringBuilder();
        report.append("--游戏名称--\n");
        report.append(gameName);
        report.append("--SDK版本--\n");
        report.append("1.1.3\n\n");
        report.append("--配置信息--\n");
        report.append(configInfo);
        report.append("--手机信息--\n");
        report.append(model);
        report.append(osVersion);
        report.append(sdkInt);
        report.append(hasSdCard);
        report.append(networkType);
        report.append(resolution);
        report.append(availableMemory);
        report.append(totalMemory);
        report.append(deviceId);
        return report.toString();
    }
}
