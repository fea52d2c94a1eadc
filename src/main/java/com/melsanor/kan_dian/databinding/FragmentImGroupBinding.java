/*
 * Gives typed access to the fragment_im_group layout: its joined-group RecyclerView, an
 * empty-state view and the bindable MessageViewModel. The static factories pass the layout id to
 * the data binding runtime, which constructs the concrete subclass that does the rebinding.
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

import com.melsanor.kan_dian.R;
import com.melsanor.kan_dian.ui.home.viewmodel.MessageViewModel;

public abstract class FragmentImGroupBinding extends ViewDataBinding {
  /**
   * Declared only as View, so callers get no subtype methods; the binding itself only changes its
   * visibility.
   */
  @NonNull
  public final View includeEmptyView;

  @NonNull
  public final RecyclerView mRvJoinGroupList;

  /**
   * Stays null until the subclass's setViewModel runs; getViewModel just reads it back.
   */
  @Bindable
  protected MessageViewModel mViewModel;

  protected FragmentImGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View includeEmptyView, RecyclerView mRvJoinGroupList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeEmptyView = includeEmptyView;
    this.mRvJoinGroupList = mRvJoinGroupList;
  }

  public abstract void setViewModel(@Nullable MessageViewModel viewModel);

  @Nullable
  public MessageViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentImGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the component overload, using the default component that DataBindingUtil holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentImGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If root is non-null and attachToRoot is true, the tree is added to root, but what comes back
    // is still the binding for this layout and not root.
    return ViewDataBinding.<FragmentImGroupBinding>inflateInternal(inflater, R.layout.fragment_im_group, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentImGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentImGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the eventual container's layout params are not applied when the views
    // are inflated.
    return ViewDataBinding.<FragmentImGroupBinding>inflateInternal(inflater, R.layout.fragment_im_group, null, false, component);
  }

  public static FragmentImGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentImGroupBinding bind(@NonNull View view, @Nullable Object component) {
    // The runtime chooses the class from the layout id given here, so the view has to come from
    // fragment_im_group for the cast to hold.
    return (FragmentImGroupBinding)bind(component, view, R.layout.fragment_im_group);
  }
}
