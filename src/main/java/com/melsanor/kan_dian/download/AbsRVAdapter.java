/*
 * Base RecyclerView adapter: for each view type it inflates the layout the subclass names, wraps
 * it in a holder the subclass builds, and binds each position from the list given at construction.
 * Subclasses supply setLayoutId, getViewHolder and the three-argument bindData. Partial updates
 * with payloads go to the four-argument bindData, which does nothing unless overridden.
 */
package com.melsanor.kan_dian.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsRVAdapter<T, Holder extends AbsHolder>  extends RecyclerView.Adapter<Holder> {
    protected List<T> mData=new ArrayList<>();
    protected String TAG;
    protected Context mContext;
    Holder holder;
    public AbsRVAdapter(Context context, List<T> list){
        // The caller's list replaces the initial ArrayList by reference, so getItemCount and
        // binding read that same list.
        this.mData=list;
        this.mContext=context;
        // TAG is the last dot-separated segment of the runtime class name, e.g. "a.b.FooAdapter"
        // gives "FooAdapter".
        String [] str=getClass().getName().split("\\.");
        TAG=str[str.length-1];
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(setLayoutId(viewType),viewGroup,false);
        // This field holds only the holder created most recently.
        holder = getViewHolder(view,viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        bindData(holder,position,mData.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position, @Nullable List<Object> payloads) {
        // A null or empty payload list falls back to a full bind, so rows without payloads still
        // get bound.
        if(payloads!=null&&!payloads.isEmpty()){
            bindData(holder,position,mData.get(position),payloads);
        }else {
            bindData(holder,position,mData.get(position));
        }
    }

    /**
     *   绑定数据
     * @param holder
     * @param position
     * @param data
     */
    protected abstract void bindData(Holder holder, int position, T data);

    /**
     *    绑定局部数据
     *
     */
    protected void bindData(Holder holder, int position,   T data,List<Object> payloads){

    }

    protected abstract Holder getViewHolder( View view,int viewType);
    protected abstract int setLayoutId(int viewType);

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
