/*
 * Gives typed access to the fragment_group_conversation_list layout: a public handle to its
 * RecyclerView and the bindable MessageViewModel variable. Every static inflate and bind overload
 * ends in the data binding runtime with this layout id, and the runtime builds the concrete
 * subclass that implements setViewModel and the rebinding.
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

public abstract class FragmentGroupConversationListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView mRvGroupList;

  /**
   * Only the subclass's setViewModel writes this, so getViewModel returns null until a model has
   * been bound.
   */
  @Bindable
  protected MessageViewModel mViewModel;

  protected FragmentGroupConversationListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView mRvGroupList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mRvGroupList = mRvGroupList;
  }

  /**
   * Implementations store the model, mark it dirty and schedule a rebind, so the views change
   * later rather than inside this call.
   */
  public abstract void setViewModel(@Nullable MessageViewModel viewModel);

  @Nullable
  public MessageViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentGroupConversationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes along whatever default component DataBindingUtil currently holds; the deprecated
    // overload below does the real work.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupConversationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentGroupConversationListBinding>inflateInternal(inflater, R.layout.fragment_group_conversation_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGroupConversationListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the tree is inflated detached and without parent layout params; the caller
    // has to add the root view to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupConversationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentGroupConversationListBinding>inflateInternal(inflater, R.layout.fragment_group_conversation_list, null, false, component);
  }

  public static FragmentGroupConversationListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGroupConversationListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an already inflated view; the runtime picks the binding class from the layout id, and
    // the cast depends on that mapping being for this layout.
    return (FragmentGroupConversationListBinding)bind(component, view, R.layout.fragment_group_conversation_list);
  }
}
