/*
 * Keeps the recent-conversation RecyclerView and an empty-state view in step with the view model's
 * conversation list. Updates start from setViewModel, from changes to the observed list or from
 * invalidateAll, each of which sets a bit in mDirtyFlags and asks for a rebind. executeBindings
 * then reads and clears the bits under the lock, fetches the list again, re-registers it, sets the
 * empty view's visibility from its size and passes the list to the RecyclerView helper.
 */
package com.melsanor.kan_dian.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melsanor.kandian.R;

public class FragmentLastMessageBindingImpl extends FragmentLastMessageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The empty view is matched by its id into binding index 2, while the other two views are
        // found by binding tags.
        sViewsWithIds.put(R.id.includeEmptyView, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentLastMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 3 slots: 0 the ConstraintLayout root, 1 the RecyclerView, 2 the empty
        // view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentLastMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The view arguments are in the superclass constructor's order, empty view first, so they
        // are not in index order.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        // Removes the binding tags from the tag-located views now that the fields hold them.
        this.mRvLastMessage.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Lets the binding be retrieved later from the root view.
        setRootTag(root);
        // The constructor ends by queuing a full binding pass so the first frame reflects the
        // current state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than merges, because bit 0x4 forces every output to be
                // recomputed anyway.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any outstanding bit, whatever its source, means the views are not yet up to date.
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
            // Returning false tells generic callers this layout has no variable with that id.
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
        // Observers of the binding's viewModel property, id 1, are notified before the rebind is
        // requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only slot 0 is in use, and it holds the conversation list; other slots return
                // false.
                return onChangeViewModelConversationListObservable((androidx.databinding.ObservableArrayList<com.tencent.imsdk.v2.V2TIMConversation>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelConversationListObservable(androidx.databinding.ObservableArrayList<com.tencent.imsdk.v2.V2TIMConversation> ViewModelConversationListObservable, int fieldId) {
        // 0 means the whole object changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // A true result is what prompts the base class to request a rebind for this change.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot and clear are done together so that updates arriving mid-pass leave a
            // bit for the following pass.
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableArrayList<com.tencent.imsdk.v2.V2TIMConversation> viewModelConversationListObservable = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelConversationListObservableSize0 = 0;
        com.melsanor.kan_dian.ui.home.viewmodel.MessageViewModel viewModel = mViewModel;
        boolean viewModelConversationListObservableSizeInt0Boolean1 = false;
        int viewModelConversationListObservableSizeInt0Int0ViewGONEInt8 = 0;

        // The mask 0x7 covers list, viewModel and invalidate, so one check covers every trigger.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.conversationListObservable
                    viewModelConversationListObservable = viewModel.getConversationListObservable();
                }
                // Re-registers slot 0 on each pass; the old list's observer is dropped whenever
                // the list object changes or is null.
                updateRegistration(0, viewModelConversationListObservable);


                // With a null view model or list the count stays 0, so the empty view is shown.
                if (viewModelConversationListObservable != null) {
                    // read viewModel.conversationListObservable.size()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelConversationListObservableSize0 = viewModelConversationListObservable.size();
                }


                // read viewModel.conversationListObservable.size() == 0
                viewModelConversationListObservableSizeInt0Boolean1 = (androidxDatabindingViewDataBindingSafeUnboxViewModelConversationListObservableSize0) == (0);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelConversationListObservableSizeInt0Boolean1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read viewModel.conversationListObservable.size() == 0 ? View.VISIBLE : View.GONE
                viewModelConversationListObservableSizeInt0Int0ViewGONEInt8 = ((viewModelConversationListObservableSizeInt0Boolean1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            // For example, 2 conversations give GONE and hide the empty view; none, or no list,
            // give VISIBLE.
            this.includeEmptyView.setVisibility(viewModelConversationListObservableSizeInt0Int0ViewGONEInt8);
            // The helper receives the raw list reference, which is null when no view model is set.
            com.melsanor.kan_dian.ui.home.adapter.LastMessageConversationListDataBinding.onRvDataBindingAdapter(this.mRvLastMessage, viewModelConversationListObservable);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.conversationListObservable
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
        flag 3 (0x8L): viewModel.conversationListObservable.size() == 0 is false
        flag 4 (0x10L): viewModel.conversationListObservable.size() == 0 is true
    flag mapping end*/
}
