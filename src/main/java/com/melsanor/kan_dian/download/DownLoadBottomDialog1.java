/*
 * Bottom sheet dialog that lists download entities and keeps each row in step with Aria download
 * events. setListData copies entities into a list the adapter shares. onActivityCreated registers
 * with Aria, sets up the sheet, and builds an OldDownLoadingAdapter over that list. Task
 * callbacks, routed through the listener proxy, then hand each task's entity to the adapter:
 * running ticks go to setProgress, and every other event goes to updateState. onDismiss
 * unregisters from Aria.
 */
package com.melsanor.kan_dian.download;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsEntity;
import com.blankj.utilcode.util.ToastUtils;
import com.melsanor.comm_core.helper.BaseDialogHelper;
import com.melsanor.kandian.R;

import java.util.ArrayList;
import java.util.List;

public class DownLoadBottomDialog1 extends BaseDialogHelper {
    OldDownLoadingAdapter mAdapter;
    /**
     * The adapter is built over this same instance, so setListData refills it instead of replacing
     * it.
     */
    List<AbsEntity> listData = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return com.melsanor.kan_dian.R.layout.dialog_download_bottom;
    }

    public void setListData(List<AbsEntity> listData) {
        // A null argument leaves the current entries untouched.
        if (listData ==null){return;}
        this.listData.clear();
        this.listData.addAll(listData);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration lets Aria send this dialog's task events through the proxy; it is undone in
        // onDismiss.
        Aria.download(this).register();
        setGravity(Gravity.BOTTOM);
        setCanceledBack(true);
        setCanceledOnTouchOutside(true);
        setWidth(1.0f);

        getView().findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = getView().findViewById(R.id.rv_yhq_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets this dialog and the shared listData instance, and mAdapter is assigned
        // here for the callbacks below.
        recyclerView.setAdapter(mAdapter = new OldDownLoadingAdapter(getContext(), listData,this));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unregistering first stops any further task events from reaching mAdapter once the dialog
        // is going away.
        Aria.download(this).unRegister();
        super.onDismiss(dialog);
    }

    void onPre(DownloadTask task) {
        mAdapter.updateState(task.getEntity());
    }

    void onWait(DownloadTask task) {
        mAdapter.updateState(task.getEntity());
    }

    void taskStart(DownloadTask task) {
        mAdapter.updateState(task.getEntity());
    }

    void taskResume(DownloadTask task) {
        mAdapter.updateState(task.getEntity());
    }

    void taskStop(DownloadTask task) {
        mAdapter.updateState(task.getEntity());
    }

    void taskCancel(DownloadTask task) {
        mAdapter.updateState(task.getEntity());
    }

    void taskFail(DownloadTask task) {
        mAdapter.updateState(task.getEntity());
    }

    void taskComplete(DownloadTask task) {
        // On completion, a short toast tells the user where the file was saved, and then the row's
        // state is refreshed.
        ToastUtils.showShort("已下载至个人中心-我的文件");
        mAdapter.updateState(task.getEntity());
    }

    void taskRunning(DownloadTask task) {
        // Progress ticks use setProgress rather than updateState.
        mAdapter.setProgress(task.getEntity());
    }
}
