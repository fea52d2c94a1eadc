/*
 * Concrete binding for item_teacher_list_01 that finds its views once, at construction, and has no
 * variables or observable fields to bind. The constructor maps view ids to array slots, passes the
 * views to the superclass, tags the root and marks itself dirty. executeBindings then only clears
 * the dirty flag, so hasPendingBindings turns false after the first binding pass.
 */
package com.melsanor.kan_dian.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melsanor.kan_dian.R;

public class ItemTeacherList01BindingImpl extends ItemTeacherList01Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id maps to a slot in the bindings array; slot 0 is the root, so mapBindings is
        // asked for 5 slots: the root plus these 4 views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mImgPoint, 1);
        sViewsWithIds.put(R.id.mTvTeacherName, 2);
        sViewsWithIds.put(R.id.mTvSku, 3);
        sViewsWithIds.put(R.id.mTvNoReadMsgCount, 4);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ItemTeacherList01BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemTeacherList01BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 4 is the unread
        // count, 3 the SKU and 2 the teacher name. A local field count of 0 means nothing is
        // observed.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because there is a single dirty state; requestRebind then
                // schedules executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
