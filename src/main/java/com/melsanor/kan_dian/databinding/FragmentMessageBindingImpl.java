/*
 * Binds the message screen's three tab radio buttons to the first three entries of the view
 * model's tab-name list. Any tab the list does not reach gets a space string resource instead. A
 * new view model, a change notice from the watched list, or invalidateAll each only sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings later reads and clears those bits,
 * re-registers on the current list and writes all three texts. The title, radio group, view pager
 * and one more view are only located through sViewsWithIds; no value is written to them here.
 */
package com.melsanor.kan_dian.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melsanor.comm_core.weight.commtitle.CommTitleView;
import com.melsanor.kan_dian.ui.home.viewmodel.MessageViewModel;
import com.melsanor.kandian.R;

public class FragmentMessageBindingImpl extends FragmentMessageBinding {

    /**
     * Always null after the static block, so mapBindings looks for no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 means the tab-name list changed, bit 2 that the view model was replaced, and bit 4 a
     * full invalidation. Starting at -1 marks everything dirty until the constructor's
     * invalidateAll sets it to 4.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    public FragmentMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 to 3 hold the root and the three bound radio buttons, and 4 to 7 are
        // filled from the id table built in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observables this binding can register, here only the list at slot
        // 0. The casts fix which slot becomes which view; for example, slot 1 is mRbTeacherList
        // and slot 3 is mRbNotice.
        super(bindingComponent, root, 1, (View)bindings[6], (RadioButton)bindings[2], (RadioButton)bindings[3], (RadioButton)bindings[1], (RadioGroup)bindings[5], (CommTitleView)bindings[4], (ViewPager)bindings[7]);
        // Clears the tags the data binding runtime used to locate the bound views.
        this.mRbGroupList.setTag((Object)null);
        this.mRbNotice.setTag((Object)null);
        this.mRbTeacherList.setTag((Object)null);
        this.mboundView0 = (ConstraintLayout)bindings[0];
        this.mboundView0.setTag((Object)null);
        this.setRootTag(root);
        // Forces a first bind, so with no view model ever set all three buttons still get the
        // space text.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs; bit 4 alone passes every 7 mask in executeBindings and so
            // triggers a full rebind.
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 1 is the view model; any other id is ignored and reported as false.
        if (1 == variableId) {
            this.setViewModel((MessageViewModel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(@Nullable MessageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 2 makes executeBindings fetch the list from the new model and re-register on it.
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observable ever registered, so other ids report no change.
        switch(localFieldId) {
            case 0:
                return this.onChangeViewModelTabsNameObservableList((ObservableArrayList)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModelTabsNameObservableList(ObservableArrayList<String> ViewModelTabsNameObservableList, int fieldId) {
        // Only fieldId 0 marks the list dirty; other ids return false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Snapshotting and clearing under the lock means a change that lands during binding sets
        // fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String viewModelTabsNameObservableGet2 = null;
        MessageViewModel viewModel = this.mViewModel;
        int viewModelTabsNameObservableSize = 0;
        boolean viewModelTabsNameObservableSizeGreater0 = false;
        boolean viewModelTabsNameObservableSizeGreater1 = false;
        boolean viewModelTabsNameObservableSizeGreater2 = false;
        ObservableArrayList viewModelTabsNameObservableList = null;
        String viewModelTabsNameObservableListGet2 = null;
        String viewModelTabsNameObservableListGet1 = null;
        String viewModelTabsNameObservableListGet0 = null;
        String viewModelTabsNameObservableGet1 = null;
        String viewModelTabsNameObservableGet0 = null;
        if ((dirtyFlags & 7L) != 0L) {
            if (viewModel != null) {
                viewModelTabsNameObservableList = viewModel.getTabsNameObservableList();
            }

            // Re-registering slot 0 on each pass follows a replaced list, and a null list leaves
            // nothing registered.
            this.updateRegistration(0, viewModelTabsNameObservableList);
            if (viewModelTabsNameObservableList != null) {
                viewModelTabsNameObservableSize = viewModelTabsNameObservableList.size();
            }

            // Each threshold decides whether an index may be read. Size 2 gives true, true, false,
            // which sets bits 64, 16 and 128.
            viewModelTabsNameObservableSizeGreater0 = viewModelTabsNameObservableSize > 0;
            viewModelTabsNameObservableSizeGreater1 = viewModelTabsNameObservableSize > 1;
            viewModelTabsNameObservableSizeGreater2 = viewModelTabsNameObservableSize > 2;
            if ((dirtyFlags & 7L) != 0L) {
                if (viewModelTabsNameObservableSizeGreater0) {
                    dirtyFlags |= 64L;
                } else {
                    dirtyFlags |= 32L;
                }
            }

            if ((dirtyFlags & 7L) != 0L) {
                if (viewModelTabsNameObservableSizeGreater1) {
                    dirtyFlags |= 16L;
                } else {
                    dirtyFlags |= 8L;
                }
            }

            if ((dirtyFlags & 7L) != 0L) {
                if (viewModelTabsNameObservableSizeGreater2) {
                    dirtyFlags |= 256L;
                } else {
                    dirtyFlags |= 128L;
                }
            }
        }

        // Index 2 ends up on mRbNotice, index 1 on mRbGroupList, index 0 on mRbTeacherList.
        if ((dirtyFlags & 256L) != 0L) {
            // Each get runs only when its size bit is set, so a short list never reads out of
            // range; with size 2 only indices 0 and 1 are read.
            if (viewModelTabsNameObservableList != null) {
                viewModelTabsNameObservableListGet2 = (String)viewModelTabsNameObservableList.get(2);
            }
        }

        if ((dirtyFlags & 16L) != 0L) {
            if (viewModelTabsNameObservableList != null) {
                viewModelTabsNameObservableListGet1 = (String)viewModelTabsNameObservableList.get(1);
            }
        }

        if ((dirtyFlags & 64L) != 0L) {
            if (viewModelTabsNameObservableList != null) {
                viewModelTabsNameObservableListGet0 = (String)viewModelTabsNameObservableList.get(0);
            }
        }

        if ((dirtyFlags & 7L) != 0L) {
            if (viewModelTabsNameObservableSizeGreater2) {
                viewModelTabsNameObservableGet2 = viewModelTabsNameObservableListGet2;
            } else {
                // A tab the list does not reach gets the space string rather than null; with size
                // 2 only mRbNotice falls back.
                viewModelTabsNameObservableGet2 = this.mRbNotice.getResources().getString(com.melsanor.kan_dian.R.string.space);
            }

            if (viewModelTabsNameObservableSizeGreater1) {
                viewModelTabsNameObservableGet1 = viewModelTabsNameObservableListGet1;
            } else {
                viewModelTabsNameObservableGet1 = this.mRbGroupList.getResources().getString(com.melsanor.kan_dian.R.string.space);
            }

            if (viewModelTabsNameObservableSizeGreater0) {
                viewModelTabsNameObservableGet0 = viewModelTabsNameObservableListGet0;
            } else {
                viewModelTabsNameObservableGet0 = this.mRbTeacherList.getResources().getString(com.melsanor.kan_dian.R.string.space);
            }
        }

        if ((dirtyFlags & 7L) != 0L) {
            // All three texts are rewritten whenever any trigger bit is set, including when only
            // the view model changed.
            TextViewBindingAdapter.setText(this.mRbGroupList, (CharSequence)viewModelTabsNameObservableGet1);
            TextViewBindingAdapter.setText(this.mRbNotice, (CharSequence)viewModelTabsNameObservableGet2);
            TextViewBindingAdapter.setText(this.mRbTeacherList, (CharSequence)viewModelTabsNameObservableGet0);
        }

    }

    static {
        sIncludes = null;
        // These views have ids but no bound expressions; each id maps to the slot the constructor
        // casts, for example mRgMessageTabs to slot 5 as the radio group.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mTvTitle, 4);
        sViewsWithIds.put(R.id.mRgMessageTabs, 5);
        sViewsWithIds.put(com.melsanor.kan_dian.R.id._v0, 6);
        sViewsWithIds.put(R.id.mViewPagerConversationList, 7);
    }
}
