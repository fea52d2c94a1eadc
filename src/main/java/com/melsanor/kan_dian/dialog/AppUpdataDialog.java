/*
 * Shows an app-update prompt built from an AppUpdata record, downloads the new APK with Aria when
 * the update button is tapped, and installs it when a broadcast reports state 6. getInstance
 * copies the record's summary, forced flag, name, URL and a versioned cache path into static
 * fields, and onActivityCreated reads those fields to fill the layout, so getInstance must run
 * before the dialog is shown. Taps reach onClick, which either toggles the download through
 * startDown or dismisses. Broadcasts handled by receiver drive the progress bar and button text,
 * and onDismiss undoes the registrations made in onActivityCreated.
 */
package com.melsanor.kan_dian.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.inf.IEntity;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.melsanor.comm_core.base.BaseViewImpl;
import com.melsanor.comm_core.helper.BaseDialogHelper;
import com.melsanor.comm_core.utils.rx.RxBindingUtils;
import com.melsanor.kan_dian.R;
import com.melsanor.kan_dian.entity.AppUpdata;

import java.io.File;
import java.io.IOException;

public class AppUpdataDialog extends BaseDialogHelper implements BaseViewImpl.OnClickListener {

    private TextView mTv_updata_now;
    private ProgressBar mProgress;

    static String apkUrl = "";
    // 是否强制更新
    static boolean mCoerce;
    //新版本描述
    static String mContent = "";
    private static String versionName = "";

    /**
     * Used both as the download target and as the reference folder that isInApkFolder checks
     * before installing.
     */
    static String apkFilePath;


    public static AppUpdataDialog getInstance(AppUpdata updata) {
        AppUpdataDialog dialog = new AppUpdataDialog();
        mContent = updata.getInfo().getSummary();
        mCoerce = updata.getInfo().isCompel() == 1; // 1:强制更新
        versionName = updata.getInfo().getName();
        // An empty URL leaves apkUrl at the value an earlier call stored.
        if (!StringUtils.isEmpty(updata.getInfo().getUrl())) {
            apkUrl = updata.getInfo().getUrl();
        }
        // Example: version 12 gives <external app cache>/version12APP.apk.
        apkFilePath = PathUtils.getExternalAppCachePath() + File.separator + "version" + updata.getInfo().getVersion() + "APP.apk";
        // Back is disabled in both branches; a forced update also ignores outside touches and
        // hides the cancel icon, so within this class it only closes through the receiver's
        // dismiss.
        if (mCoerce) {
            dialog.setCanceledBack(false);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog.setCanceledBack(false);
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView tv_updata_content = getView().findViewById(R.id.tv_updata_content);
        mTv_updata_now = getView().findViewById(R.id.tv_updata_now);
        View iv_updata_cancel = getView().findViewById(R.id.iv_updata_cancel);
        mProgress = getView().findViewById(R.id.pb_app_updata);
        // An empty summary keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(mContent)) {
            tv_updata_content.setText(mContent);
        }

        if (mCoerce) {
            iv_updata_cancel.setVisibility(View.GONE);
        } else {
            iv_updata_cancel.setVisibility(View.VISIBLE);
        }
        TextView tv_app_updata_v = getView().findViewById(R.id.tv_app_updata_v);
        tv_app_updata_v.setText(versionName);

        // Both views share onClick, which tells them apart by id.
        RxBindingUtils.setOnClickListener(mTv_updata_now, this);
        RxBindingUtils.setOnClickListener(iv_updata_cancel, this);

        // Paired with unRegister in onDismiss.
        Aria.download(this).register();
        Aria.upload(this);

        // Aria's broadcasts come from this app, so no other app may send them here.
        ContextCompat.registerReceiver(getActivity(), receiver, new IntentFilter("ARIA_TASK_INFO_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    @Override
    public void onClick(View v) {
        // The only other view bound to this listener is the cancel icon, so any other id
        // dismisses.
        if (v.getId() == R.id.tv_updata_now) {
            startDown();
        } else {
            dismiss();
        }
    }

    // 下载中则暂停，否则开始或继续下载
    private void startDown() {
        // Each call looks the task up again by apkUrl, so pausing and resuming rely on the URL
        // staying the same between taps.
        if (Aria.download(this).load(apkUrl).getTaskState() == IEntity.STATE_RUNNING){
            Aria.download(this).load(apkUrl).stop();
        }else {
            Aria.download(this).load(apkUrl)
                    .useServerFileName(true)
                    .setFilePath(apkFilePath, true)
                    .start();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The receiver was registered on getActivity() in onActivityCreated, so it is removed from
        // the same activity here.
        getActivity().unregisterReceiver(receiver);
        Aria.download(this).unRegister();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_app_updata_layout;
    }

    // 仅安装下载到本应用更新目录中的文件
    private static boolean isInApkFolder(String path) {
        // Either path being empty counts as outside the folder.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(apkFilePath)) {
            return false;
        }
        // Only parent directories are compared: with apkFilePath /c/version12APP.apk, /c/other.apk
        // passes and /c/sub/x.apk fails.
        File baseDir = new File(apkFilePath).getAbsoluteFile().getParentFile();
        File fileDir = new File(path).getAbsoluteFile().getParentFile();
        if (baseDir == null || fileDir == null) {
            return false;
        }
        try {
            // Canonical paths resolve ".." and symbolic links, so /c/sub/../x.apk matches /c; an
            // IOException while resolving counts as outside.
            return baseDir.getCanonicalPath().equals(fileDir.getCanonicalPath());
        } catch (IOException e) {
            return false;
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ARIA_TASK_INFO_ACTION")){
                // The entity may be absent; it is read only in the state 6 branch, which checks
                // for null.
                DownloadEntity entity = intent.getParcelableExtra("ARIA_TASK_ENTITY");
                int state = intent.getIntExtra("ARIA_TASK_STATE", -1);
                // States 2 and 8 show the progress bar and switch the button to the pause label.
                if (state == 2 || state == 8){
                    mProgress.setVisibility(View.VISIBLE);
                    mTv_updata_now.setText("暂停下载");
                } else if (state == 6) {

                    // The dialog is dismissed whether or not the file qualifies for installation.
                    if (entity != null && isInApkFolder(entity.getDownloadPath())) {
                        AppUtils.installApp(entity.getDownloadPath());
                    }
                    dismiss();
                } else if (state == 3) {

                    mTv_updata_now.setText("继续下载");
                } else if (state == 7) {
                    if (mProgress.getVisibility() != View.VISIBLE){
                        mProgress.setVisibility(View.VISIBLE);
                    }
                    // A missing percent extra yields -1.
                    int percent =intent.getIntExtra("ARIA_TASK_PERCENT", -1);
                    mProgress.setProgress(percent);
                }
            }
        }
    };
}
