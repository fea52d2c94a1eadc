/*
 * Drives the notice screen from three view-model observables. The notice list fills the
 * RecyclerView and toggles an empty-state TextView, while a close flag and a has-more flag are
 * passed to adapter methods on the SmartRefreshLayout. Each observable has its own dirty bit, and
 * the view-model and invalidate bits are shared. executeBindings therefore re-reads and
 * re-registers only the observables whose bit group is dirty. Change notices enter through
 * onFieldChange, which sets a bit for the next pass.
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
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.melsanor.kan_dian.entity.Notice;
import com.melsanor.kan_dian.ui.home.adapter.MessageNoticeDataBinding;
import com.melsanor.kan_dian.ui.home.viewmodel.MessageViewModel;

public class FragmentMessageNoticeBindingImpl extends FragmentMessageNoticeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 1 marks the close flag, 2 the has-more flag, 4 the list, 8 a new view model and 16 a
     * full invalidation. Masks pair an own bit with 8 and 16: 25 for the close flag, 26 for
     * has-more, 28 for the list, and 31 for any.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;
    private final TextView mboundView3;

    public FragmentMessageNoticeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, all from bound views: 0 root, 1 refresh layout, 2 RecyclerView, 3 the
        // empty-state TextView. No view is found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentMessageNoticeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, one for each observable registered at slots 0, 1 and 2 during
        // binding.
        super(bindingComponent, root, 3, (RecyclerView) bindings[2], (SmartRefreshLayout) bindings[1]);
        this.mRvMessageNotice.setTag((Object) null);
        this.mSmartRefreshLayout.setTag((Object) null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 is in every mask, so a full invalidation rebinds all three outputs.
            this.mDirtyFlags = 16L;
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
            // Bit 8 is in every mask, so a new view model re-reads and re-registers all three
            // observables.
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Slot numbers follow the updateRegistration calls: 0 is the close flag, 1 the has-more flag,
     * 2 the notice list.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeViewModelCloseSmartRefreshObservable((ObservableBoolean) object, fieldId);
            case 1:
                return this.onChangeViewModelNoticeListHasMoreObservable((ObservableBoolean) object, fieldId);
            case 2:
                return this.onChangeViewModelNoticeListObservable((ObservableArrayList) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModelCloseSmartRefreshObservable(ObservableBoolean ViewModelCloseSmartRefreshObservable, int fieldId) {
        // Only fieldId 0 counts. Each handler sets just its own bit, so the other two bindings are
        // skipped on the next pass.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean onChangeViewModelNoticeListHasMoreObservable(ObservableBoolean ViewModelNoticeListHasMoreObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean onChangeViewModelNoticeListObservable(ObservableArrayList<Notice> ViewModelNoticeListObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Clearing under the lock lets changes that arrive mid-bind set new bits for a later
            // pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        MessageViewModel viewModel = this.mViewModel;
        boolean viewModelCloseSmartRefreshObservableGet = false;
        boolean viewModelNoticeListHasMoreObservableGet = false;
        int viewModelNoticeListObservableEmptyViewsVISIBLEViewsGONE = 0;
        ObservableArrayList<Notice> viewModelNoticeListObservableList = null;
        int viewModelNoticeListObservableSize = 0;
        ObservableBoolean viewModelCloseSmartRefreshObservable;
        ObservableBoolean viewModelNoticeListHasMoreObservable;
        int viewModelNoticeListObservableEmpty;
        if ((dirtyFlags & 31L) != 0L) {
            // If only the has-more flag fired, dirtyFlags is 2, so this block and the list block
            // are skipped and only the load-more binding runs.
            if ((dirtyFlags & 25L) != 0L) {
                viewModelCloseSmartRefreshObservable = null;
                if (viewModel != null) {
                    viewModelCloseSmartRefreshObservable = viewModel.getCloseSmartRefreshObservable();
                }

                // Registering slot 0 on each pass follows a replaced observable and drops the
                // listener when none is returned.
                this.updateRegistration(0, viewModelCloseSmartRefreshObservable);
                if (viewModelCloseSmartRefreshObservable != null) {
                    // With no view model or no observable, the flag stays false and false is still
                    // passed to the adapter.
                    viewModelCloseSmartRefreshObservableGet = viewModelCloseSmartRefreshObservable.get();
                }
            }

            if ((dirtyFlags & 26L) != 0L) {
                viewModelNoticeListHasMoreObservable = null;
                if (viewModel != null) {
                    viewModelNoticeListHasMoreObservable = viewModel.getNoticeListHasMoreObservable();
                }

                this.updateRegistration(1, viewModelNoticeListHasMoreObservable);
                if (viewModelNoticeListHasMoreObservable != null) {
                    viewModelNoticeListHasMoreObservableGet = viewModelNoticeListHasMoreObservable.get();
                }
            }

            if ((dirtyFlags & 28L) != 0L) {
                ObservableArrayList<Notice> viewModelNoticeListObservable = null;
                if (viewModel != null) {
                    viewModelNoticeListObservable = viewModel.getNoticeListObservable();
                }

                this.updateRegistration(2, viewModelNoticeListObservable);
                if (viewModelNoticeListObservable != null) {
                    viewModelNoticeListObservableList = viewModelNoticeListObservable;
                    viewModelNoticeListObservableSize = viewModelNoticeListObservable.size();
                }

                // A null list counts as empty because its size stays 0.
                viewModelNoticeListObservableEmpty = viewModelNoticeListObservableSize == 0 ? 1 : 0;
                if ((dirtyFlags & 28L) != 0L) {
                    if (viewModelNoticeListObservableEmpty != 0) {
                        dirtyFlags |= 64L;
                    } else {
                        dirtyFlags |= 32L;
                    }
                }

                // The TextView shows only when the list is empty or null.
                viewModelNoticeListObservableEmptyViewsVISIBLEViewsGONE = viewModelNoticeListObservableEmpty != 0 ? View.VISIBLE : View.GONE;
            }
        }

        if ((dirtyFlags & 28L) != 0L) {
            // The list can be null here, for example with no view model; the adapter method
            // receives it unchanged.
            MessageNoticeDataBinding.onBindMessageNoticeDataBinding(this.mRvMessageNotice, viewModelNoticeListObservableList);
            this.mboundView3.setVisibility(viewModelNoticeListObservableEmptyViewsVISIBLEViewsGONE);
        }

        if ((dirtyFlags & 25L) != 0L) {
            // Runs only for bits 1, 8 or 16, so toggling has-more does not resend the close flag.
            MessageNoticeDataBinding.onBindCloseSmartRefreshDataBinding(this.mSmartRefreshLayout, viewModelCloseSmartRefreshObservableGet);
        }

        if ((dirtyFlags & 26L) != 0L) {
            MessageNoticeDataBinding.onBindSmartRefreshLoadMoreEnableBinding(this.mSmartRefreshLayout, viewModelNoticeListHasMoreObservableGet);
        }

    }

    static {
        // No included layouts; sViewsWithIds is already null in its declaration.
        sIncludes = null;
    }
}
