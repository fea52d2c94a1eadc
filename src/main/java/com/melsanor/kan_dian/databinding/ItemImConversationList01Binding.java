/*
 * Exposes the five id-bearing views of item_im_conversation_list_01 as final public fields: one
 * ImageView and four TextViews. All inflate and bind factories pass this layout id to
 * ViewDataBinding, and ItemImConversationList01BindingImpl fills the fields from its id map. The
 * layout binds no variables, so callers set view contents directly through these fields.
 */
package com.melsanor.kan_dian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melsanor.kan_dian.R;

/**
 * Typed holder for the views of R.layout.item_im_conversation_list_01:
 * a conversation. Fields are set once in the constructor.
 */
public abstract class ItemImConversationList01Binding extends ViewDataBinding {
  @NonNull
  public final ImageView mIconsViews;

  @NonNull
  public final TextView mTvGroupName;

  @NonNull
  public final TextView mTvLastChatHistory;

  @NonNull
  public final TextView mTvLastMessageData;

  @NonNull
  public final TextView mTvMessageCount;

  /**
   * Views arrive in alphabetical order of field name, not layout order; _localFieldCount comes in
   * as 0 from the subclass.
   */
  protected ItemImConversationList01Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView mIconsViews,
      TextView mTvGroupName,
      TextView mTvLastChatHistory,
      TextView mTvLastMessageData,
      TextView mTvMessageCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mIconsViews = mIconsViews;
    this.mTvGroupName = mTvGroupName;
    this.mTvLastChatHistory = mTvLastChatHistory;
    this.mTvLastMessageData = mTvLastMessageData;
    this.mTvMessageCount = mTvMessageCount;
  }

  @NonNull
  public static ItemImConversationList01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemImConversationList01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; with false, root only lends layout
    // parameters, as a list adapter needs.
    return ViewDataBinding.<ItemImConversationList01Binding>inflateInternal(inflater, R.layout.item_im_conversation_list_01, root, attachToRoot, component);
  }

  @NonNull
  public static ItemImConversationList01Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemImConversationList01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's layout parameters are not applied against any
    // container.
    return ViewDataBinding.<ItemImConversationList01Binding>inflateInternal(inflater, R.layout.item_im_conversation_list_01, null, false, component);
  }

  public static ItemImConversationList01Binding bind(@NonNull View view) {
    // The view must be the root of an inflated item_im_conversation_list_01.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemImConversationList01Binding bind(@NonNull View view, @Nullable Object component) {
    return (ItemImConversationList01Binding)bind(component, view, R.layout.item_im_conversation_list_01);
  }
}
