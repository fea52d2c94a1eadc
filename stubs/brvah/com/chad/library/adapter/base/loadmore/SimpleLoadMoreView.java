// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.loadmore): the default
// load-more row, one line of text built in code; written for this project from its callers.
package com.chad.library.adapter.base.loadmore;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

public final class SimpleLoadMoreView extends LoadMoreView {
    @Override
    public View createView(ViewGroup parent) {
        // The row is one gray text line built in code. The library's row is inflated from its own
        // layout with a progress bar.
        TextView text = new TextView(parent.getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.GRAY);
        text.setTextSize(14);
        int height = (int) (40 * parent.getResources().getDisplayMetrics().density);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return text;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        String text;
        switch (getLoadMoreStatus()) {
            case STATUS_LOADING: text = "正在加载中..."; break;
            case STATUS_FAIL: text = "加载失败"; break;
            case STATUS_END: text = "没有更多数据"; break;
            default: text = "";
        }
        ((TextView) holder.itemView).setText(text);
    }
}
