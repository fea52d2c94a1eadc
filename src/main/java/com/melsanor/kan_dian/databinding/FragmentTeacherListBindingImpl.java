/*
 * Binds the teacher screen to the view model's observable teacher list. The list goes to a
 * RecyclerView adapter method, and its size decides whether MTv or a second TextView is shown. A
 * list change, a new view model or invalidateAll each sets a dirty bit and requests a rebind.
 * executeBindings consumes the bits, re-registers on the current list and writes all three outputs
 * together.
 */
package com.melsanor.kan_dian.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melsanor.kan_dian.entity.TeacherListEntity;
import com.melsanor.kan_dian.ui.home.adapter.TeacherListDataBinding;
import com.melsanor.kan_dian.ui.home.viewmodel.MessageViewModel;

public class FragmentTeacherListBindingImpl extends FragmentTeacherListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 1 means the list changed, 2 that the view model was replaced, and 4 a full invalidation;
     * the mask 7 tests any of them. Bits 8 to 64 are only set locally in executeBindings.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;
    private final TextView mboundView3;

    public FragmentTeacherListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots from bound views: 0 root, 1 MTv, 2 RecyclerView, 3 the other TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentTeacherListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (TextView) bindings[1], (RecyclerView) bindings[2]);
        this.MTv.setTag((Object) null);
        this.mRvTeacherList.setTag((Object) null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag((Object) null);
        this.setRootTag(root);
        // Ensures a first bind, so with no view model the empty-state view shows and MTv is
        // hidden.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            this.setViewModel((MessageViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(@Nullable MessageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the teacher list, is ever registered, so other ids report no change.
        if (0 != localFieldId) {
            return false;
        } else {
            return this.onChangeViewModelTeacherListObservable((ObservableArrayList) object, fieldId);
        }
    }

    private boolean onChangeViewModelTeacherListObservable(ObservableArrayList<TeacherListEntity> ViewModelTeacherListObservable, int fieldId) {
        // Only fieldId 0 marks the list dirty; other ids cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Clearing under the lock lets changes arriving mid-bind trigger another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        ObservableArrayList<TeacherListEntity> viewModelTeacherListObservable = null;
        MessageViewModel viewModel = this.mViewModel;
        int viewsVISIBLEViewsGONE1 = 0;
        int viewsVISIBLEViewsGONE = 0;
        int viewModelTeacherListObservableInt1;
        int viewModelTeacherListObservableEmpty1;
        if ((dirtyFlags & 7L) != 0L) {
            if (viewModel != null) {
                viewModelTeacherListObservable = viewModel.getTeacherListObservable();
            }

            // Re-registering slot 0 follows a replaced list and leaves nothing registered when the
            // list is null.
            this.updateRegistration(0, viewModelTeacherListObservable);
            viewModelTeacherListObservableInt1 = 0;
            if (viewModelTeacherListObservable != null) {
                viewModelTeacherListObservableInt1 = viewModelTeacherListObservable.size();
            }

            // A null list keeps size 0 and so counts as empty.
            viewModelTeacherListObservableEmpty1 = viewModelTeacherListObservableInt1 == 0 ? 1 : 0;
            // The size variable is reused from here on as a 1/0 non-empty flag; size 3 becomes 1.
            viewModelTeacherListObservableInt1 = viewModelTeacherListObservableInt1 != 0 ? 1 : 0;
            if ((dirtyFlags & 7L) != 0L) {
                if (viewModelTeacherListObservableEmpty1 != 0) {
                    dirtyFlags |= 64L;
                } else {
                    dirtyFlags |= 32L;
                }
            }

            if ((dirtyFlags & 7L) != 0L) {
                if (viewModelTeacherListObservableInt1 != 0) {
                    dirtyFlags |= 16L;
                } else {
                    dirtyFlags |= 8L;
                }
            }

            // Example: size 0 makes mboundView3 VISIBLE and MTv GONE; size 3 does the reverse.
            // Exactly one of the two is shown.
            viewsVISIBLEViewsGONE = viewModelTeacherListObservableEmpty1 != 0 ? View.VISIBLE : View.GONE;
            // The empty flag is reused to hold MTv's visibility, which is VISIBLE only for a
            // non-empty list.
            viewModelTeacherListObservableEmpty1 = viewModelTeacherListObservableInt1 != 0 ? View.VISIBLE : View.GONE;
        } else {
            // Gives the variable a value on the path with nothing dirty so Java sees it assigned;
            // the writes below need the same bits, so this value is never applied.
            viewModelTeacherListObservableEmpty1 = viewsVISIBLEViewsGONE1;
        }

        if ((dirtyFlags & 7L) != 0L) {
            this.MTv.setVisibility(viewModelTeacherListObservableEmpty1);
            // The list is passed as it stands, including null when there is no view model.
            TeacherListDataBinding.onRvDataBindingAdapter(this.mRvTeacherList, viewModelTeacherListObservable);
            this.mboundView3.setVisibility(viewsVISIBLEViewsGONE);
        }

    }

    static {
        // No included layouts, and sViewsWithIds is null, so every bound view is found by its tag.
        sIncludes = null;
    }
}
