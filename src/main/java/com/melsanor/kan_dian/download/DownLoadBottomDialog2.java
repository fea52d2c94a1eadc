/*
 * Bottom sheet dialog that shows a list of strings and reports which one the user taps.
 * setListData stores the list before the view is built. onActivityCreated sets up the sheet and
 * hands the list to a BaseQuickAdapter. Tapping a row passes that row's position to the onClickXlk
 * callback and then dismisses the dialog. The Aria register call here is matched by unRegister in
 * onDismiss.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsanor.comm_core.helper.BaseDialogHelper;
import com.melsanor.kandian.R;

import java.util.List;

public class DownLoadBottomDialog2 extends BaseDialogHelper {
    private MyXlkAdapter mAdapter;
    /**
     * Stored by reference, not copied, and read only once, when onActivityCreated hands it to the
     * adapter.
     */
    private List<String> listData;
    /**
     * Set this through setOnClickXlk before any row can be tapped, because the row click calls it
     * without a null check.
     */
    onClickXlk onClickXlk;

    @Override
    public int getLayoutId() {
        return com.melsanor.kan_dian.R.layout.dialog_download_bottom2;
    }

    public void setListData(List<String> listData) {
        this.listData = listData;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unRegister in onDismiss.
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
        recyclerView.setAdapter(mAdapter = new MyXlkAdapter());
        mAdapter.setNewData(listData);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Aria.download(this).unRegister();
        super.onDismiss(dialog);
    }

    /**
     * Returns this so the call can be chained during setup.
     */
    public DownLoadBottomDialog2 setOnClickXlk(DownLoadBottomDialog2.onClickXlk onClickXlk) {
        this.onClickXlk = onClickXlk;
        return this;
    }

    interface onClickXlk{
        void selectXlk(int position);
    }

    class MyXlkAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

        public MyXlkAdapter() {
            super(com.melsanor.kan_dian.R.layout.layout_item_download_xlk);
        }

        @Override
        protected void convert(final BaseViewHolder holder, String lessonBean) {
            // Each string becomes the row's name text.
            holder.setText(com.melsanor.kan_dian.R.id.tv_xlk_name, lessonBean);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than at bind time, and the callback
                    // runs before the dialog is dismissed.
                    onClickXlk.selectXlk(holder.getPosition());
                    dismiss();
                }
            });
        }
    }
}
