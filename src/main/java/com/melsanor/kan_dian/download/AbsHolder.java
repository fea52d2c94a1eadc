/*
 * Caches a list item's child views by id in a SparseArray, so repeated lookups during binding skip
 * walking the view tree.
 */
package com.melsanor.kan_dian.download;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AbsHolder extends RecyclerView.ViewHolder {
    private View mView;
    private SparseArray<View> mViews=new SparseArray<>();
    public AbsHolder(@NonNull View itemView) {
        super(itemView);
        this.mView=itemView;
    }
    /**
     * A miss stores whatever the item view returns, null included, so a missing id is searched
     * again on every call; the cast to T is unchecked.
     */
    public <T extends View> T findViewById(int id){
        View view=mViews.get(id);
        if(view==null){
            view=mView.findViewById(id);
            mViews.put(id,view);
        }

        return (T)view;
    }
}
