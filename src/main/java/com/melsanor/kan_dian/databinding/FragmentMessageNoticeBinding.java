/*
 * Declares the abstract binding for the message-notice layout. It keeps the view model and the two
 * views the layout exposes. Its static inflate and bind methods return a concrete binding for that
 * layout through the data binding runtime, and a subclass does the value writing.
 */
package com.melsanor.kan_dian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.melsanor.kan_dian.R;
import com.melsanor.kan_dian.ui.home.viewmodel.MessageViewModel;

public abstract class FragmentMessageNoticeBinding extends ViewDataBinding {

    /**
     * Set by the subclass's setViewModel, which announces the change with property id 1.
     */
    @Bindable
    protected MessageViewModel mViewModel;
    public final RecyclerView mRvMessageNotice;
    public final SmartRefreshLayout mSmartRefreshLayout;

    /**
     * localFieldCount sizes the base class's observable-registration table; the subclass passes 3.
     */
    protected FragmentMessageNoticeBinding(Object bindingComponent, View root, int localFieldCount, RecyclerView mRvMessageNotice, SmartRefreshLayout mSmartRefreshLayout) {
        super(bindingComponent, root, localFieldCount);
        this.mRvMessageNotice = mRvMessageNotice;
        this.mSmartRefreshLayout = mSmartRefreshLayout;
    }

    public abstract void setViewModel(@Nullable MessageViewModel mViewModel);

    @Nullable
    public MessageViewModel getViewModel() {
        return this.mViewModel;
    }

    /**
     * Delegates to the four-argument overload with the default DataBindingComponent.
     */
    public static FragmentMessageNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentMessageNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds because inflateInternal builds the binding registered for
        // fragment_message_notice.
        return (FragmentMessageNoticeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_message_notice, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentMessageNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentMessageNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attaching, so the caller must add the root view to a
        // container.
        return (FragmentMessageNoticeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_message_notice, (ViewGroup) null, false, component);
    }

    public static FragmentMessageNoticeBinding bind(@NonNull View view) {
        // Uses the default component for a view that was already inflated.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentMessageNoticeBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from fragment_message_notice for the returned binding to be of this
        // type.
        return (FragmentMessageNoticeBinding) bind(component, view, R.layout.fragment_message_notice);
    }
}
