/*
 * Exposes the four views of the item_teacher_list_01 layout as public final fields and offers
 * static factories that either inflate that layout or attach to an already inflated view. The
 * subclass ItemTeacherList01BindingImpl locates the views and hands them to the protected
 * constructor. Each overload without a component forwards to its component overload, passing
 * DataBindingUtil.getDefaultComponent().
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

public abstract class ItemTeacherList01Binding extends ViewDataBinding {
  public final ImageView mImgPoint;

  public final TextView mTvNoReadMsgCount;

  public final TextView mTvSku;

  public final TextView mTvTeacherName;

  /**
   * Callers pass views already located in the inflated layout; _localFieldCount is how many
   * observable fields the subclass tracks.
   */
  protected ItemTeacherList01Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView mImgPoint, TextView mTvNoReadMsgCount, TextView mTvSku, TextView mTvTeacherName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mImgPoint = mImgPoint;
    this.mTvNoReadMsgCount = mTvNoReadMsgCount;
    this.mTvSku = mTvSku;
    this.mTvTeacherName = mTvTeacherName;
  }

  @NonNull
  public static ItemTeacherList01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTeacherList01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the returned root view is
    // not added to it.
    return ViewDataBinding.<ItemTeacherList01Binding>inflateInternal(inflater, R.layout.item_teacher_list_01, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTeacherList01Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTeacherList01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root view gets no layout parameters from a container until it is
    // added somewhere.
    return ViewDataBinding.<ItemTeacherList01Binding>inflateInternal(inflater, R.layout.item_teacher_list_01, null, false, component);
  }

  public static ItemTeacherList01Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTeacherList01Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view was inflated from item_teacher_list_01, because
    // ViewDataBinding.bind picks the binding class by that layout id.
    return (ItemTeacherList01Binding)bind(component, view, R.layout.item_teacher_list_01);
  }
}
