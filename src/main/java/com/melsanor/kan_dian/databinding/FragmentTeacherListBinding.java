/*
 * Declares the abstract binding for the teacher-list layout. It holds the view model and two
 * views, and its static inflate and bind factories return a concrete binding through the data
 * binding runtime. The subclass supplies setViewModel and the code that writes values into the
 * views.
 */
package com.melsanor.kan_dian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melsanor.kan_dian.R;
import com.melsanor.kan_dian.ui.home.viewmodel.MessageViewModel;

public abstract class FragmentTeacherListBinding extends ViewDataBinding {

    /**
     * Set by the subclass's setViewModel, which announces it with property id 1.
     */
    @Bindable
    protected MessageViewModel mViewModel;
    /**
     * The subclass shows this only when the teacher list is non-empty.
     */
    public final TextView MTv;
    public final RecyclerView mRvTeacherList;

    /**
     * The subclass passes 1 here for its single watched list.
     */
    protected FragmentTeacherListBinding(Object bindingComponent, View root, int localFieldCount, TextView MTv, RecyclerView mRvTeacherList) {
        super(bindingComponent, root, localFieldCount);
        this.MTv = MTv;
        this.mRvTeacherList = mRvTeacherList;
    }

    public abstract void setViewModel(@Nullable MessageViewModel mViewModel);

    @Nullable
    public MessageViewModel getViewModel() {
        return this.mViewModel;
    }

    public static FragmentTeacherListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default DataBindingComponent; attachToRoot decides whether the new
        // root is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentTeacherListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds because inflateInternal builds the binding registered for
        // fragment_teacher_list.
        return (FragmentTeacherListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_teacher_list, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentTeacherListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentTeacherListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the returned root is attached nowhere.
        return (FragmentTeacherListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_teacher_list, (ViewGroup) null, false, component);
    }

    public static FragmentTeacherListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentTeacherListBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from fragment_teacher_list for the result to be of this type.
        return (FragmentTeacherListBinding) bind(component, view, R.layout.fragment_teacher_list);
    }
}
