/*
 * Gives typed access to the fragment_last_message layout: a conversation RecyclerView, an
 * empty-state view and the bindable MessageViewModel. Its inflate and bind factories resolve
 * through the data binding runtime by layout id into the concrete subclass that implements
 * setViewModel and updates the views.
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

public abstract class FragmentLastMessageBinding extends ViewDataBinding {
  /**
   * Held only as a plain View; the binding's own logic changes nothing on it except visibility.
   */
  @NonNull
  public final View includeEmptyView;

  @NonNull
  public final RecyclerView mRvLastMessage;

  /**
   * Written by the subclass's setViewModel and null until then, and getViewModel returns it
   * unchanged.
   */
  @Bindable
  protected MessageViewModel mViewModel;

  protected FragmentLastMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View includeEmptyView, RecyclerView mRvLastMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeEmptyView = includeEmptyView;
    this.mRvLastMessage = mRvLastMessage;
  }

  /**
   * Calling this queues a rebind; use executePendingBindings if the views must update at once.
   */
  public abstract void setViewModel(@Nullable MessageViewModel viewModel);

  @Nullable
  public MessageViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentLastMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component from DataBindingUtil and defers to the overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLastMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and returns its binding, whether or not the tree was
    // attached to root.
    return ViewDataBinding.<FragmentLastMessageBinding>inflateInternal(inflater, R.layout.fragment_last_message, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLastMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLastMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller decides where the root view
    // goes.
    return ViewDataBinding.<FragmentLastMessageBinding>inflateInternal(inflater, R.layout.fragment_last_message, null, false, component);
  }

  public static FragmentLastMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLastMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the binding class, so the cast only holds for views inflated from
    // fragment_last_message.
    return (FragmentLastMessageBinding)bind(component, view, R.layout.fragment_last_message);
  }
}
