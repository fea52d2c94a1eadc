/*
 * Exposes the two id-bearing views of item_im_join_group_01, an ImageView and a TextView, as final
 * public fields. The inflate and bind factories all pass this layout id to ViewDataBinding, and
 * ItemImJoinGroup01BindingImpl fills both fields from its id map. No variables are bound, so
 * callers write to the views directly.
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
 * Typed holder for the views of R.layout.item_im_join_group_01:
 * a joined group. Fields are set once in the constructor.
 */
public abstract class ItemImJoinGroup01Binding extends ViewDataBinding {
  @NonNull
  public final ImageView mIconsViews;

  @NonNull
  public final TextView mTvGroupName;

  /**
   * Views come in alphabetical order of field name; _localFieldCount is 0 from the subclass.
   */
  protected ItemImJoinGroup01Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView mIconsViews,
      TextView mTvGroupName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mIconsViews = mIconsViews;
    this.mTvGroupName = mTvGroupName;
  }

  @NonNull
  public static ItemImJoinGroup01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemImJoinGroup01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout parameters and the caller attaches the
    // returned root.
    return ViewDataBinding.<ItemImJoinGroup01Binding>inflateInternal(inflater, R.layout.item_im_join_group_01, root, attachToRoot, component);
  }

  @NonNull
  public static ItemImJoinGroup01Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemImJoinGroup01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so root layout parameters are left unresolved.
    return ViewDataBinding.<ItemImJoinGroup01Binding>inflateInternal(inflater, R.layout.item_im_join_group_01, null, false, component);
  }

  public static ItemImJoinGroup01Binding bind(@NonNull View view) {
    // The view must be the root of an inflated item_im_join_group_01.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemImJoinGroup01Binding bind(@NonNull View view, @Nullable Object component) {
    return (ItemImJoinGroup01Binding)bind(component, view, R.layout.item_im_join_group_01);
  }
}
