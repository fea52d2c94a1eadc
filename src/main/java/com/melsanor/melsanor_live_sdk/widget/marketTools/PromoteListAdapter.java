/*
 * Shows a list of promotion rows in a RecyclerView, with one bound row per element of the
 * adapter's own list. Each row is filled according to its item's type: coupon, deposit, product,
 * or an item with a picture loaded by URL. updateList replaces the whole list and
 * onOrientationChanged stores a landscape flag; both rebind every row. The listener given to the
 * constructor is passed to each holder, and a row's button reports its item back through it.
 */
package com.melsanor.melsanor_live_sdk.widget.marketTools;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melsanor.melsanor_live_sdk.R;
import com.melsanor.melsanor_live_sdk.widget.marketTools.http.entity.PromoteViewModel;

import java.util.ArrayList;
import java.util.List;

public class PromoteListAdapter extends RecyclerView.Adapter<PromoteListAdapter.ViewHolder> {

    /**
     * Handed to every holder when it is created; may be null, in which case button clicks do
     * nothing.
     */
    private PromoteListAdapter.OnItemClickListener listener;
    /**
     * The adapter's own copy of the rows; only updateList changes its contents, so getItemCount
     * and bind positions always refer to it.
     */
    private List<PromoteViewModel> mList = new ArrayList<>();
    /**
     * False until onOrientationChanged reports landscape; passed along to every bind.
     */
    private boolean isLandScape;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; parent is still
        // passed so the layout params from item_promote take effect.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promote, parent, false);

        return new ViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.populate(mList.get(position), isLandScape);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public PromoteListAdapter(PromoteListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    //屏幕旋转时调用
    public void onOrientationChanged(int orientation) {
        // Any value other than landscape, including an undefined orientation, counts as not
        // landscape.
        this.isLandScape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        // Rebinds every row so each one receives the new flag.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(PromoteViewModel vm);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        OnItemClickListener listener;
        private ImageView img;
        private TextView tvUp, tvDown;
        private Button btn;

        ViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;
            this.img = itemView.findViewById(R.id.iv_promote_pic);
            this.tvUp = itemView.findViewById(R.id.tv_up_desc);
            this.tvDown = itemView.findViewById(R.id.tv_down_desc);
            this.btn = itemView.findViewById(R.id.btn_operate_promote);
        }

        /**
         * All four branches set the text, the image, the button label and whether the button is
         * enabled, because a recycled holder keeps these from its previous item.
         */
        void populate(PromoteViewModel data, boolean isFullScreen) {
            // A picture load still pending from the holder's previous item would replace the icon.
            Glide.with(img.getContext()).clear(img);

            // 加载动作
            if (data.getType() == 1) {//优惠券
                img.setImageResource(R.drawable.icon_coupon);
                tvUp.setText((data.getCouponValue()) + "元代金券");
                tvDown.setText("可购买课程使用");
                // A claimed coupon keeps its button disabled until the data changes and the row is
                // bound again.
                if (data.isCouponChecked()) {
                    btn.setText("领取成功");
                    btn.setEnabled(false);
                } else {
                    btn.setText("立即领取");
                    btn.setEnabled(true);
                }
            } else if (data.getType() == 2) {//定金
                img.setImageResource(R.drawable.icon_down_payment);

                // The cast truncates, so a deposit of 99.9 shows as 99.
                String value = "" + (int) data.getDeposit();
                tvUp.setText(value);
                tvDown.setText("支付定金抢名额");
                btn.setText("查看");
                btn.setEnabled(true);

            } else if (data.getType() == 3) {
                // 微商品
                img.setImageResource(R.drawable.icon_promote_product);

                tvUp.setText(data.getName());
                // Truncated the same way, so an amount of 19.99 shows as ￥19.
                tvDown.setText("￥" + (int) data.getAmount());
                btn.setText("查看");
                btn.setEnabled(true);
            } else {
                // Only this branch loads a URL; a null URL shows the fallback and a failed load
                // shows the error drawable, which here are the same default image.
                Glide.with(img.getContext())
                        .load(data.getPictureUrl())
                        .centerCrop()
                        .fallback(R.drawable.button_avatar_default)
                        .error(R.drawable.button_avatar_default)
                        .into(img);
                tvUp.setText(data.getName());
                tvDown.setText("");
                btn.setText("查看");
                btn.setEnabled(true);
            }

            // A fresh listener is set on each bind so a click reports this bind's item, not one
            // from the holder's earlier use.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(data);
                    }
                }
            });
        }
    }


    /**
     * Copies the elements, so later changes to the caller's list don't reach the adapter until the
     * next call; a null list makes addAll throw NullPointerException.
     */
    public void updateList(List<PromoteViewModel> list) {

        mList.clear();
        mList.addAll(list);
        // Full refresh with no per-item diff, so every visible row is bound again.
        notifyDataSetChanged();
    }
}
