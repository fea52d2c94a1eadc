/*
 * Keeps the group RecyclerView and an empty-state TextView in step with the view model's group
 * list. Changes reach it in three ways: setViewModel, a change to the observed list reported
 * through onFieldChange, or invalidateAll. Each sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits under the lock, reads the list again,
 * re-registers the list observer, hands the list to the RecyclerView adapter helper and turns the
 * item count into the TextView's visibility.
 */
package com.melsanor.kan_dian.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentGroupConversationListBindingImpl extends FragmentGroupConversationListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both tables are null because the layout has no included layouts and every bound view is
        // found through its binding tag, not through a plain id.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;

    public FragmentGroupConversationListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and collects 3 views into an array by binding index: 0 the
        // ConstraintLayout root, 1 the RecyclerView, 2 the TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentGroupConversationListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields, and it matches the single slot 0 that
        // updateRegistration uses for the group list.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        // The tags were only needed to find the views during mapBindings, so they are cleared once
        // the references are held.
        this.mRvGroupList.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        // Stores this binding on the root view, which lets DataBindingUtil.getBinding find it from
        // the view later.
        setRootTag(root);
        // Forces a first pass so the views show the starting state even before any view model is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because 0x4 alone already makes executeBindings
                // recompute every output.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including a list change that has not yet been bound.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the id of the viewModel variable
        if (1 == variableId) {
            setViewModel((com.melsanor.kan_dian.ui.home.viewmodel.MessageViewModel) variable);
        }
        else {
            // Ids this layout does not declare return false, so a generic caller can tell the
            // variable was ignored.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.melsanor.kan_dian.ui.home.viewmodel.MessageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Tells property callbacks registered on this binding that property id 1 changed, before
        // the rebind is queued.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered observable, so any other local field id falls
                // through and returns false.
                return onChangeViewModelGroupListObservable((androidx.databinding.ObservableArrayList<com.melsanor.kan_dian.entity.GroupListEntity>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelGroupListObservable(androidx.databinding.ObservableArrayList<com.melsanor.kan_dian.entity.GroupListEntity> ViewModelGroupListObservable, int fieldId) {
        // 0 means the whole object changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true makes the base class request a rebind; other field ids return false
            // and do nothing.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Because the bits are copied and zeroed together under the lock, a change that
            // arrives during binding sets a fresh bit for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableArrayList<com.melsanor.kan_dian.entity.GroupListEntity> viewModelGroupListObservable = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelGroupListObservableSize0 = 0;
        com.melsanor.kan_dian.ui.home.viewmodel.MessageViewModel viewModel = mViewModel;
        boolean viewModelGroupListObservableSizeInt0Boolean1 = false;
        int viewModelGroupListObservableSizeInt0Int0ViewGONEInt8 = 0;

        // 0x7 covers the list, viewModel and invalidate bits, so any one of them recomputes all
        // derived values.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.groupListObservable
                    viewModelGroupListObservable = viewModel.getGroupListObservable();
                }
                // Moves slot 0's observer to the current list, dropping any earlier one. A null
                // list just clears the slot, and a different list object put into the view model
                // is only seen after another rebind.
                updateRegistration(0, viewModelGroupListObservable);


                // With no view model or no list, the size stays 0 and the empty TextView is shown.
                if (viewModelGroupListObservable != null) {
                    // read viewModel.groupListObservable.size()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelGroupListObservableSize0 = viewModelGroupListObservable.size();
                }


                // read viewModel.groupListObservable.size() == 0
                viewModelGroupListObservableSizeInt0Boolean1 = (androidxDatabindingViewDataBindingSafeUnboxViewModelGroupListObservableSize0) == (0);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelGroupListObservableSizeInt0Boolean1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read viewModel.groupListObservable.size() == 0 ? View.VISIBLE : View.GONE
                viewModelGroupListObservableSizeInt0Int0ViewGONEInt8 = ((viewModelGroupListObservableSizeInt0Boolean1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            // The helper gets the list itself, which is null whenever the view model is null.
            com.melsanor.kan_dian.ui.home.adapter.GroupConversationListDataBinding.onRvDataBindingAdapter(this.mRvGroupList, viewModelGroupListObservable);
            // For example, 3 groups give size 3, so the TextView gets GONE; an empty or absent
            // list gives VISIBLE.
            this.mboundView2.setVisibility(viewModelGroupListObservableSizeInt0Int0ViewGONEInt8);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.groupListObservable
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
        flag 3 (0x8L): viewModel.groupListObservable.size() == 0 is false
        flag 4 (0x10L): viewModel.groupListObservable.size() == 0 is true
    flag mapping end*/
}
