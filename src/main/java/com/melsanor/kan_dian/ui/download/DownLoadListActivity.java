/*
 * Lists the downloads still in progress and offers bulk pause and start, plus an edit mode for
 * selecting and deleting entries. findView binds the views and wires the pause and start buttons.
 * initView builds the DownloadAdapter, hooks up its selection and finish callbacks, and asks
 * VideoDownLoadUtils for the loading list, which feeds both the list contents and live progress
 * into the adapter. Edit mode is tracked only by the header label text ("编辑" or "取消") and
 * select-all by the selectAll label text, and the click handlers read these labels back. When a
 * delete empties the list, a MyMaterialRefreshEvent is posted and the screen closes.
 */
package com.melsanor.kan_dian.ui.download;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.melsanor.comm_core.utils.CommonUtils;
import com.melsanor.comm_core.utils.rx.RxBindingUtils;
import com.melsanor.kan_dian.base.KTActivity;
import com.melsanor.kan_dian.download.DialogUtils;
import com.melsanor.kan_dian.download.SPHelper;
import com.melsanor.kan_dian.ui.download.adapter.DownloadAdapter;
import com.melsanor.kan_dian.ui.download.adapter.MyLinearLayoutManager;
import com.melsanor.kan_dian.ui.download.iml.VideoDownLoadUtils;

import org.greenrobot.eventbus.EventBus;

public class DownLoadListActivity extends KTActivity {
    public RecyclerView mRecyclerView;

    private DownloadAdapter mAdapter;
    private TextView all_pause;
    private TextView all_start;

    ConstraintLayout noHandoutLayout;
    LinearLayout bottomView;
    TextView tvHeaderRight;
    TextView selectAll;
    TextView delete;
    private TextView tv_title;
    private ViewGroup vg_back;

    @Override
    public void initListener() {
        RxBindingUtils.setOnClickListener(tvHeaderRight, this);
        RxBindingUtils.setOnClickListener(selectAll, this);
        RxBindingUtils.setOnClickListener(delete, this);
    }


    @Override
    public void initDataBeforeView() {
        super.initDataBeforeView();
        // Clears the select-all flag kept by SPHelper before any view exists, so each visit starts
        // with nothing selected.
        SPHelper.setSelectAllDownLoad(false);
    }

    @Override
    public void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        noHandoutLayout = FBIA(com.melsanor.kan_dian.R.id.no_handout_layout);
        tvHeaderRight = FBIA(com.melsanor.kandian.R.id.tv_header_right);
        selectAll = FBIA(com.melsanor.kandian.R.id.select_all);
        delete = FBIA(com.melsanor.kandian.R.id.delete);
        mRecyclerView = FBIA(com.melsanor.kan_dian.R.id.recycler_view);
        bottomView = FBIA(com.melsanor.kandian.R.id.bottom_view);
        all_pause = FBIA(com.melsanor.kan_dian.R.id.all_pause);
        all_start = FBIA(com.melsanor.kan_dian.R.id.all_start);
        tv_title = FBIA(com.melsanor.kandian.R.id.tv_title);
        vg_back = FBIA(com.melsanor.kan_dian.R.id.vg_back);
        tv_title.setText("下载列表");
        vg_back.setOnClickListener(v -> finish());

        // Without a network connection the tap only shows a toast. If edit mode is on (header
        // reads "取消"), edit mode is left and the selection cleared before every download is
        // paused, so a bulk action never runs with items still marked for deletion.
        findViewById(com.melsanor.kan_dian.R.id.all_pause).setOnClickListener(v -> {
            if (!CommonUtils.hasNetWorkConection()) {
                ToastUtils.showShort("请检查网络设置");
                return;
            }
            if ("取消".equals(tvHeaderRight.getText().toString())) {
                mAdapter.exitEdit();
                tvHeaderRight.setText("编辑");
                bottomView.setVisibility(View.GONE);
                mAdapter.unSelectAll();
            }
            mAdapter.pauseAll();
        });

        // Same guard and edit-mode exit as the pause button, then every download is resumed.
        findViewById(com.melsanor.kan_dian.R.id.all_start).setOnClickListener(v -> {
            if (!CommonUtils.hasNetWorkConection()) {
                ToastUtils.showShort("请检查网络设置");
                return;
            }
            if ("取消".equals(tvHeaderRight.getText().toString())) {
                mAdapter.exitEdit();
                tvHeaderRight.setText("编辑");
                bottomView.setVisibility(View.GONE);
                mAdapter.unSelectAll();
            }
            mAdapter.startAll();
        });
    }


    /**
     * Called from the adapter's selection listener with hasSelected, so the delete button is red
     * and clickable only while at least one item is selected.
     */
    public void enableDeleteBtn(boolean enable) {
        if (enable) {
            delete.setTextColor(Color.parseColor("#E44747"));
            delete.setBackgroundResource(com.melsanor.kan_dian.R.drawable.delete);
            delete.setEnabled(true);
        } else {
            delete.setTextColor(Color.parseColor("#8d8d8d"));
            delete.setBackgroundResource(com.melsanor.kan_dian.R.drawable.delete_un_enable);
            delete.setEnabled(false);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The label decides the branch. Entering edit mode resets the select-all label to "全选" and
        // shows the bottom bar. Leaving hides the bar but leaves the adapter's selection as it is.
        if (id == com.melsanor.kandian.R.id.tv_header_right) {
            if ("编辑".equals(tvHeaderRight.getText().toString())) {
                tvHeaderRight.setText("取消");
                selectAll.setText("全选");
                mAdapter.enterEdit();
                bottomView.setVisibility(View.VISIBLE);
            } else {
                mAdapter.exitEdit();
                tvHeaderRight.setText("编辑");
                bottomView.setVisibility(View.GONE);
            }
        } else if (id == com.melsanor.kandian.R.id.select_all) {
            // The label works as a toggle: "全选" selects everything, and any other text clears the
            // selection.
            if (selectAll.getText().toString().equals("全选")) {
                selectAll();
            } else {
                cancelAll();
            }
        } else if (id == com.melsanor.kandian.R.id.delete) {
            // Runs only after the dialog confirms. performClick on the header hits the "取消"
            // branch, so edit mode is exited before the selected items are removed. If nothing
            // remains, MyMaterialActivity is told to recount and this screen closes.
            DialogUtils.deleteFile(this, () -> {
                tvHeaderRight.performClick();
                mAdapter.deleteSelected();
                if (mAdapter.getItemCount() == 0) {
                    EventBus.getDefault().post(new MyMaterialActivity.MyMaterialRefreshEvent());
                    finish();
                }
            });

        }
    }


    public void selectAll() {
        selectAll.setText("取消全选");
        mAdapter.selectAll();
    }

    public void cancelAll() {
        selectAll.setText("全选");
        mAdapter.unSelectAll();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tvHeaderRight.setText("编辑");
        noHandoutLayout.setVisibility(View.GONE);
        mAdapter = new DownloadAdapter();
        // The adapter reports (hasSelected, isAllSelected) after selection changes, keeping the
        // delete button and select-all label in step. The null return satisfies the Kotlin
        // function type.
        mAdapter.setSelectedHasListener((hasSelected, isAllSelected) -> {
            enableDeleteBtn(hasSelected);
            selectAll.setText(isAllSelected ? "取消全选" : "全选");
            return null;
        });
        // The screen closes whatever boolean the adapter passes.
        mAdapter.setDownloadFinishListener(aBoolean -> {
            finish();
            return null;
        });

        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // Stable ids must be set before setAdapter, because RecyclerView rejects the change once
        // the adapter has observers.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);
        // Resets the select-all label and clears any selection before data arrives.
        cancelAll();
        // The first callback gets the list. When it is empty, the pause, start and edit controls
        // and the bottom bar are hidden. The second callback forwards each progress update (key s,
        // process, speed) to the adapter.
        VideoDownLoadUtils.Companion.getInstance().queryLoadingList(models -> {
            if (models.isEmpty()) {
                all_pause.setVisibility(View.GONE);
                all_start.setVisibility(View.GONE);
                tvHeaderRight.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            } else {
                all_pause.setVisibility(View.VISIBLE);
                all_start.setVisibility(View.VISIBLE);
                tvHeaderRight.setVisibility(View.VISIBLE);
            }
            mAdapter.refresh(models);
            return null;
        }, (s, process, speed) -> {
            mAdapter.updateProcess(s, process, speed);
            return null;
        });
    }


    @Override
    public int getCreateViewLayoutId() {
        return com.melsanor.kan_dian.R.layout.activity_down_load_list;
    }
}
