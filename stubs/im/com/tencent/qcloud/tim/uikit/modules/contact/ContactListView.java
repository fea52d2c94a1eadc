// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): a list of contacts (private fields mRv and mData, read by the app by reflection); taps go to the item listener; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactListView extends LinearLayout {
    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }

    private final RecyclerView mRv;
    private final ArrayList<ContactItemBean> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public ContactListView(Context context) { this(context, null); }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRv = new RecyclerView(context);
        mRv.setLayoutManager(new LinearLayoutManager(context));
        mRv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                int pad = ScreenUtil.getPxByDp(14);
                row.setPadding(pad, pad, pad, pad);
                row.setTextSize(16);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
                final ContactItemBean bean = mData.get(position);
                ((TextView) holder.itemView).setText(bean.getNickname() != null ? bean.getNickname() : bean.getId());
                holder.itemView.setOnClickListener(v -> {
                    if (mListener != null) mListener.onItemClick(holder.getAdapterPosition(), bean);
                });
            }

            @Override
            public int getItemCount() {
                return mData.size();
            }
        });
        addView(mRv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the list (which may be this view's own mData list). */
    public void setDataSource(List<ContactItemBean> data) {
        if (data != mData) {
            mData.clear();
            if (data != null) mData.addAll(data);
        }
        mRv.getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) { mListener = listener; }
}
