/*
 * Base for lists that mix parent and child rows. The constructor registers the layout ids a
 * subclass supplies for the two levels. convert routes each row by view type to convertParent or
 * convertChild, and other types are left unbound. setDataFromNet flattens each fetched record into
 * rows through setResultData, then replaces or extends the list.
 */
package com.melsanor.kan_dian.ui.home.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonMulitiAdapter<T> extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    public CommonMulitiAdapter() {
        // getItemParent and getItemChild are called from this constructor before the subclass's
        // own fields are set, so they must return values that don't depend on those fields.
        super(null);
        addItemType(TYPE_LEVEL_0, getItemParent());
        addItemType(TYPE_LEVEL_1, getItemChild());
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        int type = helper.getItemViewType();
        if (type==TYPE_LEVEL_0){
            convertParent(helper,item);
        }else if (type==TYPE_LEVEL_1){
            convertChild(helper,item);
        }
    }

    protected abstract void convertChild(BaseViewHolder helper,MultiItemEntity item);

    protected abstract void convertParent(BaseViewHolder helper,MultiItemEntity item);

    protected abstract int getItemParent();

    protected abstract int getItemChild();

    protected abstract void setResultData(T result, ArrayList<MultiItemEntity> sectionList);

    /**
     * refresh true replaces the list and false appends to it; a null refresh throws on unboxing,
     * and empty records with refresh true clear the list.
     */
    public void setDataFromNet(List<T> records, Boolean refresh) {
        ArrayList<MultiItemEntity> sectionList = new ArrayList<>();
        for (T record : records) {
            setResultData(record, sectionList);
        }
        if (refresh) {
            setNewData(sectionList);
        } else {
            addData(sectionList);
        }
    }
}
