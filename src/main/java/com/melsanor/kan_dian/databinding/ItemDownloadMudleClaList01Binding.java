/*
 * Exposes the four id-bearing views of item_download_mudle_cla_list_01 as final public fields: one
 * CheckBox and three TextViews. Every inflate and bind factory ends in ViewDataBinding with this
 * layout id, and ItemDownloadMudleClaList01BindingImpl fills the fields from the views its id map
 * finds. The layout binds no variables, so these fields are the whole interface an adapter uses.
 */
package com.melsanor.kan_dian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melsanor.kan_dian.R;

/**
 * Typed holder for the views of R.layout.item_download_mudle_cla_list_01:
 * a downloaded lesson video. Fields are set once in the constructor.
 */
public abstract class ItemDownloadMudleClaList01Binding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView mTvCourseName;

  @NonNull
  public final TextView mTvDownLoadDate;

  @NonNull
  public final TextView mTvLastPlayPosition;

  /**
   * Takes the views in alphabetical order of field name; _localFieldCount is the number of
   * observed fields, which the subclass passes as 0.
   */
  protected ItemDownloadMudleClaList01Binding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkbox,
      TextView mTvCourseName,
      TextView mTvDownLoadDate,
      TextView mTvLastPlayPosition) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.mTvCourseName = mTvCourseName;
    this.mTvDownLoadDate = mTvDownLoadDate;
    this.mTvLastPlayPosition = mTvLastPlayPosition;
  }

  @NonNull
  public static ItemDownloadMudleClaList01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDownloadMudleClaList01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding for its root; with attachToRoot
    // false, root only supplies layout parameters and the caller adds the view.
    return ViewDataBinding.<ItemDownloadMudleClaList01Binding>inflateInternal(inflater, R.layout.item_download_mudle_cla_list_01, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDownloadMudleClaList01Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDownloadMudleClaList01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's layout parameters are not resolved against any container.
    return ViewDataBinding.<ItemDownloadMudleClaList01Binding>inflateInternal(inflater, R.layout.item_download_mudle_cla_list_01, null, false, component);
  }

  public static ItemDownloadMudleClaList01Binding bind(@NonNull View view) {
    // The view must be the root of an inflated item_download_mudle_cla_list_01.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDownloadMudleClaList01Binding bind(@NonNull View view, @Nullable Object component) {
    return (ItemDownloadMudleClaList01Binding)bind(component, view, R.layout.item_download_mudle_cla_list_01);
  }
}
