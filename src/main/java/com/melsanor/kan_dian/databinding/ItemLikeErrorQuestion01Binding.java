/*
 * Exposes the four id-bearing TextViews of item_like_error_question_01 as final public fields. The
 * inflate and bind factories pass this layout id to ViewDataBinding, and
 * ItemLikeErrorQuestion01BindingImpl fills the fields from its id map. No variables are bound, so
 * callers set text directly through these fields.
 */
package com.melsanor.kan_dian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melsanor.kan_dian.R;

/**
 * Typed holder for the views of R.layout.item_like_error_question_01:
 * a favourite/wrong-question chapter. Fields are set once in the constructor.
 */
public abstract class ItemLikeErrorQuestion01Binding extends ViewDataBinding {
  @NonNull
  public final TextView mTvOpenAnswer;

  @NonNull
  public final TextView mTvQuestionNum;

  @NonNull
  public final TextView mTvTitle;

  @NonNull
  public final TextView mTvToAnswer;

  /**
   * Views come in alphabetical order of field name, which differs from their layout slots;
   * _localFieldCount is 0 from the subclass.
   */
  protected ItemLikeErrorQuestion01Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView mTvOpenAnswer,
      TextView mTvQuestionNum,
      TextView mTvTitle,
      TextView mTvToAnswer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mTvOpenAnswer = mTvOpenAnswer;
    this.mTvQuestionNum = mTvQuestionNum;
    this.mTvTitle = mTvTitle;
    this.mTvToAnswer = mTvToAnswer;
  }

  @NonNull
  public static ItemLikeErrorQuestion01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLikeErrorQuestion01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters; with true, the new view is
    // added to it.
    return ViewDataBinding.<ItemLikeErrorQuestion01Binding>inflateInternal(inflater, R.layout.item_like_error_question_01, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLikeErrorQuestion01Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLikeErrorQuestion01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root's layout parameters are not resolved against a
    // container.
    return ViewDataBinding.<ItemLikeErrorQuestion01Binding>inflateInternal(inflater, R.layout.item_like_error_question_01, null, false, component);
  }

  public static ItemLikeErrorQuestion01Binding bind(@NonNull View view) {
    // The view must be the root of an inflated item_like_error_question_01.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLikeErrorQuestion01Binding bind(@NonNull View view, @Nullable Object component) {
    return (ItemLikeErrorQuestion01Binding)bind(component, view, R.layout.item_like_error_question_01);
  }
}
