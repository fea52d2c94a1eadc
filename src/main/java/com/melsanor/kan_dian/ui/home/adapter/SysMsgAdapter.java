/*
 * Binds each system message row and routes taps by message type. convert fills in the time, an
 * optional title and the content, and shows the details marker except for type 1. Tapping a type 2
 * message opens the video player. Type 100 opens a web page and type 3 opens a class page chosen
 * by ctype. Type 1, or any other type, does nothing.
 */
package com.melsanor.kan_dian.ui.home.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsanor.comm_core.web.WebViewActivity;
import com.melsanor.kan_dian.R;
import com.melsanor.kan_dian.api.Constant;
import com.melsanor.kan_dian.ui.home.activity.XiLieKeClassActivity;
import com.melsanor.kan_dian.ui.home.activity.XunLianYingClassActivity;
import com.melsanor.kan_dian.ui.home.bean.SysMsgBean;
import com.melsanor.kan_dian.ui.home.fragment.XiLieKeClassFragment;
import com.melsanor.kan_dian.ui.home.fragment.XunLianYingClassFragment;
import com.melsanor.kan_dian.ui.live.VideoPlayActivity;

public class SysMsgAdapter extends BaseQuickAdapter<SysMsgBean.ListBean, BaseViewHolder> {

    public SysMsgAdapter() {
        super(R.layout.item_sys_msg_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, SysMsgBean.ListBean mListBean) {
        holder.setText(R.id.tv_sys_time, mListBean.getCreated_at());
        // Rows are reused, so the title is hidden first and shown again only when this message has
        // one; otherwise a recycled row would keep an earlier title.
        holder.setGone(R.id.tv_sys_msg_title, false);
        if(!TextUtils.isEmpty(mListBean.getTitle())) {
            holder.setText(R.id.tv_sys_msg_title, mListBean.getTitle());
            holder.setVisible(R.id.tv_sys_msg_title, true);
        }
        holder.setText(R.id.tv_sys_msg_content, mListBean.getContent());
        // The same reset applies to the details marker: it is made visible, then hidden for type 1
        // messages, which have nothing to open.
        holder.getView(R.id.tv_sys_item_details).setVisibility(View.VISIBLE);

        if (mListBean.getMessage_type() == 1) {
            holder.getView(R.id.tv_sys_item_details).setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is read before the type check, on every tap; absent params read as ctype 0,
                // which only types 2 and 3 use.
                int ctype = mListBean.getParams() == null || mListBean.getParams().getParams() == null ? 0 : mListBean.getParams().getParams().getCtype();

                if (mListBean.getMessage_type() == 1) {
                    return;
                }
                if (mListBean.getMessage_type() == 2) {
                    //视频播放器
                    int cid = mListBean.getParams().getParams().getCid();
                    // cid and ctype are passed as strings, so cid 12 and ctype 2 become "12" and
                    // "2".
                    VideoPlayActivity.Companion.startVideoPlayActivityLocked(cid + "", ctype + "");
                } else if (mListBean.getMessage_type() == 100) {
                    //网页
                  String url = mListBean.getParams().getUrl() ;
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", mListBean.getTitle());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                    // Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if (mListBean.getMessage_type() == 3) {
                    // ctype is compared with the two course kinds in Constant; any other ctype
                    // makes the tap do nothing.
                    if (ctype == Constant.Companion.getXLK()) {
                        // These companion fields are static state set before startActivity, so
                        // they already hold the ids when the class page opens; standalone is set
                        // to 1 in both branches.
                        XiLieKeClassFragment.Companion.setBatchId(mListBean.getParams().getParams().getProjectId()+"");
                        XiLieKeClassFragment.Companion.setStandalone(1);
                        ActivityUtils.startActivity(XiLieKeClassActivity.class);
                    } else if (ctype == Constant.Companion.getXLY()) {
                        XunLianYingClassFragment.Companion.setCampId(mListBean.getParams().getParams().getCampId()+"");
                        XunLianYingClassFragment.Companion.setStandalone(1);
                        XunLianYingClassFragment.Companion.setTermId(mListBean.getParams().getParams().getProjectId()+"");
                        ActivityUtils.startActivity(XunLianYingClassActivity.class);
                    }
                }
            }
        });

    }
}
