/*
 * Exposes the four id-bearing TextViews of item_like_error_question_answer_01 as final public
 * fields, including mImgQuestionType and mWebViewTitle, which are TextViews as well. The factories
 * pass this layout id to ViewDataBinding, and ItemLikeErrorQuestionAnswer01BindingImpl fills the
 * fields from its id map. No variables are bound.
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
 * Typed holder for the views of R.layout.item_like_error_question_answer_01:
 * a favourite/wrong question. Fields are set once in the constructor.
 */
public abstract class ItemLikeErrorQuestionAnswer01Binding extends ViewDataBinding {
  @NonNull
  public final TextView mImgQuestionType;

  @NonNull
  public final TextView mTvDate;

  @NonNull
  public final TextView mTvQuestionNum;

  @NonNull
  public final TextView mWebViewTitle;

  /**
   * Views come in alphabetical order of field name, not slot order; _localFieldCount is 0 from the
   * subclass.
   */
  protected ItemLikeErrorQuestionAnswer01Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView mImgQuestionType,
      TextView mTvDate,
      TextView mTvQuestionNum,
      TextView mWebViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mImgQuestionType = mImgQuestionType;
    this.mTvDate = mTvDate;
    this.mTvQuestionNum = mTvQuestionNum;
    this.mWebViewTitle = mWebViewTitle;
  }

  @NonNull
  public static ItemLikeErrorQuestionAnswer01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLikeErrorQuestionAnswer01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root only supplies layout parameters and the caller attaches the
    // returned view.
    return ViewDataBinding.<ItemLikeErrorQuestionAnswer01Binding>inflateInternal(inflater, R.layout.item_like_error_question_answer_01, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLikeErrorQuestionAnswer01Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLikeErrorQuestionAnswer01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the root's layout parameters are not applied against a container.
    return ViewDataBinding.<ItemLikeErrorQuestionAnswer01Binding>inflateInternal(inflater, R.layout.item_like_error_question_answer_01, null, false, component);
  }

  public static ItemLikeErrorQuestionAnswer01Binding bind(@NonNull View view) {
    // The view must be the root of an inflated item_like_error_question_answer_01.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLikeErrorQuestionAnswer01Binding bind(@NonNull View view, @Nullable Object component) {
    return (ItemLikeErrorQuestionAnswer01Binding)bind(component, view, R.layout.item_like_error_question_answer_01);
  }
}
