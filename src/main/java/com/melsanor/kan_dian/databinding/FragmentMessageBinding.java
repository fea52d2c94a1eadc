/*
 * Gives typed access to the fragment_message layout: a title view, a radio group with three radio
 * buttons, a ViewPager, a plain view field and the bindable MessageViewModel. Each static inflate
 * or bind overload passes the layout id to the data binding runtime, which creates the concrete
 * subclass. That subclass has to implement setViewModel to store the model in mViewModel and
 * refresh the views.
 */
package com.melsanor.kan_dian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melsanor.comm_core.weight.commtitle.CommTitleView;
import com.melsanor.kan_dian.R;
import com.melsanor.kan_dian.ui.home.viewmodel.MessageViewModel;

public abstract class FragmentMessageBinding extends ViewDataBinding {
  @NonNull
  public final View V0;

  /**
   * The three buttons are exposed separately from mRgMessageTabs, so code can reach or check each
   * one directly without searching the group.
   */
  @NonNull
  public final RadioButton mRbGroupList;

  @NonNull
  public final RadioButton mRbNotice;

  @NonNull
  public final RadioButton mRbTeacherList;

  @NonNull
  public final RadioGroup mRgMessageTabs;

  /**
   * The title field has the library's CommTitleView type, so the layout's title element has to be
   * that view for the binding to be built.
   */
  @NonNull
  public final CommTitleView mTvTitle;

  @NonNull
  public final ViewPager mViewPagerConversationList;

  /**
   * Stays null until setViewModel is called on the concrete subclass.
   */
  @Bindable
  protected MessageViewModel mViewModel;

  /**
   * The subclass passes the views in exactly this order, and a mismatch would attach views of the
   * same type, such as the three radio buttons, to the wrong fields.
   */
  protected FragmentMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View V0, RadioButton mRbGroupList, RadioButton mRbNotice, RadioButton mRbTeacherList,
      RadioGroup mRgMessageTabs, CommTitleView mTvTitle, ViewPager mViewPagerConversationList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.V0 = V0;
    this.mRbGroupList = mRbGroupList;
    this.mRbNotice = mRbNotice;
    this.mRbTeacherList = mRbTeacherList;
    this.mRgMessageTabs = mRgMessageTabs;
    this.mTvTitle = mTvTitle;
    this.mViewPagerConversationList = mViewPagerConversationList;
  }

  public abstract void setViewModel(@Nullable MessageViewModel viewModel);

  @Nullable
  public MessageViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with DataBindingUtil's default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Even with attachToRoot true, the result is the binding for fragment_message rather than the
    // parent view.
    return ViewDataBinding.<FragmentMessageBinding>inflateInternal(inflater, R.layout.fragment_message, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so layout params from the final container are not applied at this
    // point.
    return ViewDataBinding.<FragmentMessageBinding>inflateInternal(inflater, R.layout.fragment_message, null, false, component);
  }

  public static FragmentMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // The runtime maps the layout id to the binding class, so the cast assumes the view came from
    // fragment_message.
    return (FragmentMessageBinding)bind(component, view, R.layout.fragment_message);
  }
}
