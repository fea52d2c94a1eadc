/*
 * Exposes the views of the layout_item_progress layout, including a
 * HorizontalProgressBarWithNumber, as non-null public final fields, and offers static factories
 * that inflate that layout or attach to an existing view. LayoutItemProgressBindingImpl finds the
 * views and passes them to the protected constructor. The overloads without a component forward to
 * the component ones, passing DataBindingUtil.getDefaultComponent().
 */
package com.melsanor.kan_dian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melsanor.kan_dian.R;
import com.melsanor.kan_dian.ui.download.HorizontalProgressBarWithNumber;

public abstract class LayoutItemProgressBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bar;

  @NonNull
  public final Button bt;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView del;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final TextView name;

  @NonNull
  public final HorizontalProgressBarWithNumber progressBar;

  @NonNull
  public final TextView speed;

  /**
   * Parameters are in alphabetical order of field name, and the subclass must pass its found views
   * in that same order.
   */
  protected LayoutItemProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bar, Button bt, CheckBox checkbox, TextView del, TextView fileSize,
      TextView name, HorizontalProgressBarWithNumber progressBar, TextView speed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    this.bt = bt;
    this.checkbox = checkbox;
    this.del = del;
    this.fileSize = fileSize;
    this.name = name;
    this.progressBar = progressBar;
    this.speed = speed;
  }

  @NonNull
  public static LayoutItemProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the new view is not added
    // to it.
    return ViewDataBinding.<LayoutItemProgressBinding>inflateInternal(inflater, R.layout.layout_item_progress, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutItemProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view gets no container layout parameters until it is added
    // somewhere.
    return ViewDataBinding.<LayoutItemProgressBinding>inflateInternal(inflater, R.layout.layout_item_progress, null, false, component);
  }

  public static LayoutItemProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutItemProgressBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view was inflated from layout_item_progress, since the binding
    // class is chosen by that layout id.
    return (LayoutItemProgressBinding)bind(component, view, R.layout.layout_item_progress);
  }
}
