/*
 * Shows an update prompt for a push message and downloads and installs the update package through
 * the system DownloadManager. onCreate exits unless the SDK is initialized and the intent carries
 * a PushInfo of msg type 3. It then uses initDownloadState to resume tracking a download whose id
 * was saved in AccountManager, and uses setupButtons to wire the update and cancel buttons. The
 * update button passes a storage permission check, a data and cached-file check and a network
 * check before startDownload enqueues the request. updateProgress then polls the download every
 * second and calls installApk once it reaches 100 percent.
 */
package com.caltalia.sdk.ui.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import sdk.core.SdkManager;
import app.storage.AccountManager;
import app.sdk.core.common.util.ActivityUtil;
import app.storage.DeviceInfo;
import app.sdk.core.common.util.Res;
import app.dialog.TextDialog;

import com.caltalia.framework.base.BasePresenter;
import com.caltalia.framework.helper.ActivityHolder;
import com.caltalia.framework.utils.FileUtil;
import com.caltalia.framework.utils.NetWorkUtil;
import com.caltalia.framework.utils.PackageUtil;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.base.BaseDialogActivity;
import com.caltalia.sdk.common.entity.PushInfo;
import com.caltalia.sdk.common.permission.OnPermissionListener;
import com.caltalia.sdk.common.permission.PermissionActivity;

import java.io.File;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateActivity extends BaseDialogActivity {

    /**
     * This is the id of the tracked DownloadManager request, set from the saved id or by
     * startDownload, and reset to 0 by installApk.
     */
    public long downloadId;
    public PushInfo pushInfo;

    public DownloadManager downloadManager;
    public DownloadManager.Query downloadQuery;
    /**
     * These are set by initDownloadState only when the push data passes its checks;
     * installOrDownload and startDownload read them afterwards.
     */
    public String apkFileName, apkPath;
    /**
     * Holds the expected byte size of a finished download. It stays 0 unless a completed download
     * for this file was found or polling reported a size; installOrDownload trusts a local file
     * only when this is above 0.
     */
    public long totalSize = 0;
    /**
     * Created by the first updateProgress call and cancelled by installApk or onDestroy; its task
     * runs on the timer thread, not the UI thread.
     */
    public Timer progressTimer;
    public TimerTask progressTask;
    public TextView titleText, contentText, progressText;
    public Button updateButton, cancelButton;
    public LinearLayout actionLayout;
    public Context context;
    public ProgressBar progressBar;
    public View downloadingView, bottomDivider;
    public WindowManager.LayoutParams layoutParams;

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public View createContentView() {
        return View.inflate(this, Res.Layout2.update_dialog, null);
    }

    @Override
    public boolean shouldFixOrientation() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without an initialized SDK, super.onCreate still runs before finish, because Android
        // requires it.
        if (SdkManager.isInitialized()) {
            // shouldFixOrientation returns false in this class, so the requested orientation is
            // left unchanged.
            if (shouldFixOrientation()) {
                if (SdkManager.getOrientation() == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            // This stays ahead of super.onCreate because Android rejects requestWindowFeature once
            // content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            super.onCreate(savedInstanceState);
            context = UpdateActivity.this;

            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                setFinishOnTouchOutside(false);
            }

            Window window = getWindow();

            layoutParams = window.getAttributes();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            // The dialog width is a share of the screen: 1080x1920 portrait gives 864 px and
            // 1920x1080 landscape gives 960 px.
            if (screenWidth < screenHeight) { // 竖屏
                layoutParams.width = (int) (screenWidth * 0.8);
            } else { // 横屏
                layoutParams.width = (int) (screenWidth * 0.5);
            }
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            if (this.getIntent() != null) {
                pushInfo = getIntent().getParcelableExtra("pushinfo");
            }
            // Only msg type 3 is handled; a missing extra or any other type closes the activity.
            if (pushInfo != null && pushInfo.getMsgType() == 3) {
                int msgId = pushInfo.getMsgId();
                // The stored id is written by saveUpdatePushMsgId when the cancel button is
                // tapped.
                if (pushInfo.getShowType() != 2 && AccountManager.getInstance().getUpdatePushMsgId() == msgId) {
                    // 不是强更 并且本地有msgId判断为 点击完取消以后不需要在再次弹出提示信息
                    finish();
                } else {
                    titleText = (TextView) findViewById(Res.Id.update_title);
                    updateButton = (Button) findViewById(Res.Id.update_button);
                    cancelButton = (Button) findViewById(Res.Id.cancel_button);
                    actionLayout = (LinearLayout) findViewById(Res.Id.update_action_layout);
                    bottomDivider = findViewById(Res.Id.button_divider);

                    contentText = (TextView) findViewById(Res.Id.update_content);
                    // LinkMovementMethod makes links in the HTML content clickable.
                    contentText.setMovementMethod(LinkMovementMethod.getInstance());
                    contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                    downloadingView = findViewById(Res.Id.update_progress_layout);
                    progressBar = (ProgressBar) findViewById(Res.Id.update_progress_bar);
                    progressText = (TextView) findViewById(Res.Id.update_progress_text);
                    progressBar.setMax(100);
                    titleText.setText(pushInfo.getTitle());
                    contentText.setText(Html.fromHtml(pushInfo.getContent()));
                    actionLayout.setVisibility(View.VISIBLE);
                    downloadingView.setVisibility(View.GONE);
                    // initDownloadState may switch to the progress view when a saved download is
                    // still running, which overrides the visibility set just above.
                    initDownloadState(pushInfo);
                    setupButtons(pushInfo);

                }

            } else {
                finish();
            }
        } else {
            super.onCreate(savedInstanceState);
            finish();
        }
    }

    /**
     * msgType and msgId are captured as finals so the cancel listeners can pass them to
     * saveUpdatePushMsgId.
     */
    public final void setupButtons(final PushInfo info) {
        final int msgType = info.getMsgType();
        final int msgId = info.getMsgId();
        final int forceFlag = info.getIsForce();

        initDownloadState(pushInfo);

        // With no download URL, only the cancel button remains, and it takes the single-button
        // background.
        if (TextUtils.isEmpty(pushInfo.getDownloadUrl())) {
            updateButton.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
            cancelButton.setBackgroundResource(Res.DrawableRes.single_button_bg);
        } else {
            updateButton.setText("立即更新");
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPermissionAndDownload(pushInfo);
                }
            });
        }

        // For a forced update (isForce 1), cancel saves the msg id, closes all activities and
        // kills the process, and onKeyDown swallows the back key.
        if (forceFlag == 1) { // 强更
            setFinishOnTouchOutside(false);
            cancelButton.setText("退出游戏");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveUpdatePushMsgId(msgType, msgId);
                    finish();
                    ActivityUtil.finishAllActivities();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        } else {
            cancelButton.setText("下次再说");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveUpdatePushMsgId(msgType, msgId);
                    finish();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling so the timer thread does not keep querying DownloadManager after the
        // activity is gone.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back on a forced update keeps the prompt from being dismissed without a
        // choice.
        if (keyCode == KeyEvent.KEYCODE_BACK && pushInfo.getIsForce() == 1) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 下载
     */
    public final void checkPermissionAndDownload(final PushInfo info) {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionActivity.checkAndRequestPermissions(this, permissions, false, new OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // Granting storage permission goes straight on to the install-or-download
                // decision.
                installOrDownload(info);
            }

            @Override
            public void onPermissionDenied() {
                // Before Android 10 the download into the public Download folder needs this
                // permission.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    ToastUtil.show("未获得存储权限，无法下载更新");
                    return;
                }
                installOrDownload(info);
            }
        });
    }

    /**
     * These checks match those in initDownloadState, so apkPath and apkFileName have been set
     * whenever they pass.
     */
    public final void installOrDownload(final PushInfo info) {
        // 如果数据有误
        if (info == null || TextUtils.isEmpty(info.getDownloadUrl()) || info.getFileSize() == 0
                || info.getVersionCode() == 0 || TextUtils.isEmpty(info.getAppName())) {
            if (info.getIsForce() == 1) {
                ToastUtil.show("数据有误，请退出游戏，稍候再启动");
            }
            return;
        }
        File file = new File(apkPath);
        // Installs at once when a finished download of at least totalSize bytes exists. For
        // example, totalSize 50,000,000 with a file length of 50,000,000 installs, while totalSize
        // 0 always goes to the network check.
        if (totalSize > 0 && file.exists() && file.length() >= totalSize) {
            installApk();
        } else {
            checkNetworkAndDownload(info);
        }

    }

    /**
     * 初始化下载载状态
     *
     * @param info
     */
    public final void initDownloadState(PushInfo info) {
        // The reset keeps a size from an earlier call from making installOrDownload install a
        // stale file.
        totalSize = 0;
        if (info == null || TextUtils.isEmpty(info.getDownloadUrl()) || info.getFileSize() == 0
                || info.getVersionCode() == 0 || TextUtils.isEmpty(info.getAppName())) {
            return;
        }
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadQuery = new DownloadManager.Query();

        // The name combines app name, version code and file hash, so a new version or hash never
        // matches an older download; app name Game, version 12 and hash ab give Game_V12_ab.apk.
        apkFileName = info.getAppName() + "_V" + info.getVersionCode() + "_" + info.getFileHash() + ".apk";
        apkPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + apkFileName;

        // The id comes from startDownload; a value of 0 or less means no download was recorded.
        long preDownloadId = AccountManager.getInstance().getUpdateDownloadRequestId();
        if (preDownloadId > 0) {
            Cursor cursor = downloadManager.query(downloadQuery.setFilterById(preDownloadId));
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // The local URI is percent-encoded, so it is decoded for the contains check
                    // against the plain apkPath; a null URI becomes empty and fails that check.
                    String localApkPath = URLDecoder.decode(uriString == null ? "" : uriString);

                    // 判断uri里是否含有当前安装包路径
                    if (!TextUtils.isEmpty(localApkPath) && localApkPath.contains(apkPath)) {
                        // 如果已经开始下载的
                        if (DownloadManager.STATUS_PENDING == downloadStatus
                                || DownloadManager.STATUS_RUNNING == downloadStatus) {
                            // This resumes tracking a pending or running download and shows the
                            // progress view. The cursor is closed here because the return skips
                            // the close below.
                            downloadId = preDownloadId;
                            actionLayout.setVisibility(View.GONE);
                            downloadingView.setVisibility(View.VISIBLE);
                            if (cursor != null) {
                                cursor.close();
                            }
                            updateProgress();
                            return;
                        } else if (DownloadManager.STATUS_SUCCESSFUL == downloadStatus) {
                            // The size of a completed download is recorded so that
                            // installOrDownload can install the file without downloading it again.
                            totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        }
                    }
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    public final void saveUpdatePushMsgId(int msgType, int msgId) {
        AccountManager.getInstance().setUpdatePushMsgId(msgId);
    }

    /**
     * 如果是移动网络下载需要提示
     *
     * @param info
     */
    public final void checkNetworkAndDownload(final PushInfo info) {
        String netStatus = NetWorkUtil.getNetworkType();
        // NetWorkUtil's unknown type is treated as having no connection.
        if ("unknown".equalsIgnoreCase(netStatus)) {
            ToastUtil.show("无法连接网络，请检查您的网络设置");
        } else if (!"wifi".equalsIgnoreCase(netStatus)) {
            // Any type other than wifi asks for confirmation and shows the package size;
            // continuing downloads over mobile data as well, and the primary button only closes
            // the dialog.
            TextDialog dialog = new TextDialog(ActivityHolder.getInstance().getCurrentActivity(),
                    String.format("检测到你当前网络是移动网络，是否继续下载（当前安装包大小%s）？", formatSize(info.getFileSize())));
            dialog.setDialogTitle("提示");
            dialog.setPrimaryText("取消");
            dialog.setSecondaryButton("继续下载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDownload(info, false);
                }
            });
            dialog.show();
        } else {
            // On wifi, the request is limited to wifi networks.
            startDownload(info, true);
        }
    }

    /**
     * The first call creates a Timer that reruns this method every 1000 ms after a 1000 ms delay,
     * and later calls skip creation because progressTimer is set. The method runs on both the UI
     * thread and the timer thread, so view changes go through runOnUiThread.
     */
    public final void updateProgress() {
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    updateProgress();
                }
            };
            progressTimer.schedule(progressTask, 1000, 1000);
        }

        final int status;
        final long bytesSoFar;
        Cursor myCursor = downloadManager.query(downloadQuery.setFilterById(downloadId));

        if (myCursor != null && myCursor.moveToFirst()) {
            bytesSoFar = myCursor.getLong(myCursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            final long sizeBytes = myCursor.getLong(myCursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            status = myCursor.getInt(myCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

            int state = 0;

            if (sizeBytes != 0) {
                // The multiplication is done in long: 25,000,000 of 50,000,000 bytes gives
                // 2,500,000,000 / 50,000,000 = 50. While DownloadManager reports an unknown size
                // as -1, the percentage comes out negative.
                state = (int) (bytesSoFar * 100 / sizeBytes);
            }
            // A negative size is stored as 0, so installOrDownload will not treat a partial file
            // as complete.
            totalSize = sizeBytes > 0 ? sizeBytes : 0;

            if (actionLayout != null && !isFinishing()) {
                final int progress = state;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (DownloadManager.STATUS_PENDING == status || DownloadManager.STATUS_RUNNING == status) {
                            downloadingView.setVisibility(View.VISIBLE);
                            actionLayout.setVisibility(View.GONE);
                            progressText.setText(formatSize(bytesSoFar) + "/" + formatSize(sizeBytes));
                            // formatSize returns null for an unknown size of -1, which would print
                            // the word null, so the text is cleared instead.
                            if (progressText.getText().toString().contains("null")) {
                                progressText.setText("");
                            }
                            progressBar.setProgress(progress);
                        } else {
                            downloadingView.setVisibility(View.GONE);
                            actionLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            // Reaching 100 percent installs from whichever thread polled; installApk cancels the
            // timer, so this happens once per download.
            if (state >= 100) {
                installApk();
            }
        }
        if (myCursor != null) {
            myCursor.close();
        }
    }

    public final void startDownload(PushInfo info, boolean isWifi) {
        // Any file already at apkPath is removed so the new download gets the name that
        // initDownloadState later matches.
        FileUtil.deleteFile(apkPath);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.getDownloadUrl()));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName);
        // A wifi-only request is used when on wifi; after the mobile-network confirmation, wifi or
        // mobile is allowed.
        request.setAllowedNetworkTypes(isWifi ? DownloadManager.Request.NETWORK_WIFI : (DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE));
        request.allowScanningByMediaScanner();
        request.setTitle(apkFileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");

        downloadId = downloadManager.enqueue(request);

        // The id is saved so a later launch of this prompt can resume tracking through
        // initDownloadState.
        AccountManager.getInstance().setUpdateDownloadRequestId(downloadId);
        updateProgress();
    }

    /**
     * Picks the largest unit the size exceeds and truncates, without rounding, to two decimals.
     * For example, 1,572,864 bytes gives 1.5MB, 1,500,000 gives 1.4305115 cut to 1.43MB, and
     * exactly 1024 gives 1024B. A negative size returns null.
     */
    public final String formatSize(long size) {
        if (size < 0) {
            return null;
        }
        String formatString;
        if (size > 1024 * 1024 * 1024) {
            float temp = size / (float) (1024 * 1024 * 1024);
            formatString = String.valueOf(temp);
            if (formatString.length() - formatString.indexOf(".") > 2) {
                formatString = formatString.substring(0, formatString.indexOf(".") + 3);
            }
            formatString += "GB";
        } else if (size > 1024 * 1024) {
            float temp = size / (float) (1024 * 1024);
            formatString = String.valueOf(temp);
            if (formatString.length() - formatString.indexOf(".") > 2) {
                formatString = formatString.substring(0, formatString.indexOf(".") + 3);
            }
            formatString += "MB";
        } else if (size > 1024) {
            float temp = size / (float) (1024);
            formatString = String.valueOf(temp);
            if (formatString.length() - formatString.indexOf(".") > 2) {
                formatString = formatString.substring(0, formatString.indexOf(".") + 3);
            }
            formatString += "KB";
        } else {
            formatString = size + "B";
        }
        return formatString;
    }

    /**
     * Starts installing apkPath, stops polling and clears downloadId, then restores the action
     * buttons. The download id saved in AccountManager is kept, so a later initDownloadState can
     * find the finished file and its size.
     */
    public final void installApk() {
        PackageUtil.installNormal(getApplicationContext(), apkPath);
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        downloadId = 0;
        progressTask = null;

        if (actionLayout != null && !isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadingView.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

}
