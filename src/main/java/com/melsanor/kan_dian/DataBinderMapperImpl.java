/*
 * Maps Android layout resource ids and view tags to the matching binding classes for thirteen
 * layouts. A layout id is first turned into a local number from 1 to 13 through
 * INTERNAL_LAYOUT_ID_LOOKUP. The single-view getDataBinder then checks that the view's tag is the
 * expected "layout/<name>_0" string before it builds the binding. getLayoutId runs the other way,
 * from a tag string back to a layout id, and convertBrIdToString turns BR ids into their names.
 * The lookup tables are filled in static initializers and only read afterwards, and
 * collectDependencies adds the base adapters mapper.
 */
package com.melsanor.kan_dian;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melsanor.kan_dian.databinding.FragmentGroupConversationListBindingImpl;
import com.melsanor.kan_dian.databinding.FragmentImGroupBindingImpl;
import com.melsanor.kan_dian.databinding.FragmentLastMessageBindingImpl;
import com.melsanor.kan_dian.databinding.FragmentMessageBindingImpl;
import com.melsanor.kan_dian.databinding.FragmentMessageNoticeBindingImpl;
import com.melsanor.kan_dian.databinding.FragmentTeacherListBindingImpl;
import com.melsanor.kan_dian.databinding.ItemDownloadMudleClaList01BindingImpl;
import com.melsanor.kan_dian.databinding.ItemImConversationList01BindingImpl;
import com.melsanor.kan_dian.databinding.ItemImJoinGroup01BindingImpl;
import com.melsanor.kan_dian.databinding.ItemLikeErrorQuestion01BindingImpl;
import com.melsanor.kan_dian.databinding.ItemLikeErrorQuestionAnswer01BindingImpl;
import com.melsanor.kan_dian.databinding.ItemTeacherList01BindingImpl;
import com.melsanor.kan_dian.databinding.LayoutItemProgressBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Only the single-view getDataBinder builds bindings; the View[] overload has no cases in its
 * switch and so never returns one.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
   * mean an unknown layout; each constant must stay unique and match one case in getDataBinder.
   */
  private static final int LAYOUT_FRAGMENTGROUPCONVERSATIONLIST = 1;

  private static final int LAYOUT_FRAGMENTIMGROUP = 2;

  private static final int LAYOUT_FRAGMENTLASTMESSAGE = 3;

  private static final int LAYOUT_FRAGMENTMESSAGE = 4;

  private static final int LAYOUT_FRAGMENTMESSAGENOTICE = 5;

  private static final int LAYOUT_FRAGMENTTEACHERLIST = 6;

  private static final int LAYOUT_ITEMDOWNLOADMUDLECLALIST01 = 7;

  private static final int LAYOUT_ITEMIMCONVERSATIONLIST01 = 8;

  private static final int LAYOUT_ITEMIMJOINGROUP01 = 9;

  private static final int LAYOUT_ITEMLIKEERRORQUESTION01 = 10;

  private static final int LAYOUT_ITEMLIKEERRORQUESTIONANSWER01 = 11;

  private static final int LAYOUT_ITEMTEACHERLIST01 = 12;

  private static final int LAYOUT_LAYOUTITEMPROGRESS = 13;

  /**
   * Initial capacity 13 matches the number of entries put below; a layout absent from this table
   * makes getDataBinder return null, even if a case for it exists.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_conversation_list, LAYOUT_FRAGMENTGROUPCONVERSATIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_im_group, LAYOUT_FRAGMENTIMGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_last_message, LAYOUT_FRAGMENTLASTMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_message, LAYOUT_FRAGMENTMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_message_notice, LAYOUT_FRAGMENTMESSAGENOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_teacher_list, LAYOUT_FRAGMENTTEACHERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_download_mudle_cla_list_01, LAYOUT_ITEMDOWNLOADMUDLECLALIST01);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_im_conversation_list_01, LAYOUT_ITEMIMCONVERSATIONLIST01);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_im_join_group_01, LAYOUT_ITEMIMJOINGROUP01);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_like_error_question_01, LAYOUT_ITEMLIKEERRORQUESTION01);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_like_error_question_answer_01, LAYOUT_ITEMLIKEERRORQUESTIONANSWER01);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_teacher_list_01, LAYOUT_ITEMTEACHERLIST01);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_progress, LAYOUT_LAYOUTITEMPROGRESS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout id not in the table, get yields 0, so the method skips the tag check and falls
    // through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so an untagged view with an unknown layout id
      // still gets null rather than an exception.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTGROUPCONVERSATIONLIST: {
          // equals is called on the literal, so a tag that is not a String just fails the match
          // instead of throwing a ClassCastException.
          if ("layout/fragment_group_conversation_list_0".equals(tag)) {
            return new FragmentGroupConversationListBindingImpl(component, view);
          }
          // Any tag other than the expected string throws with the received value, rather than
          // binding this class to the view.
          throw new IllegalArgumentException("The tag for fragment_group_conversation_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIMGROUP: {
          if ("layout/fragment_im_group_0".equals(tag)) {
            return new FragmentImGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_im_group is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLASTMESSAGE: {
          if ("layout/fragment_last_message_0".equals(tag)) {
            return new FragmentLastMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_last_message is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMESSAGE: {
          // Example: R.layout.fragment_message maps to 4, and only the exact tag
          // "layout/fragment_message_0" yields a FragmentMessageBindingImpl; any other tag, even
          // another layout's valid one, throws below.
          if ("layout/fragment_message_0".equals(tag)) {
            return new FragmentMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_message is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMESSAGENOTICE: {
          if ("layout/fragment_message_notice_0".equals(tag)) {
            return new FragmentMessageNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_message_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTEACHERLIST: {
          if ("layout/fragment_teacher_list_0".equals(tag)) {
            return new FragmentTeacherListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_teacher_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDOWNLOADMUDLECLALIST01: {
          // Tags keep the layout file names as they stand, including the _01 suffix, with _0
          // appended after it.
          if ("layout/item_download_mudle_cla_list_01_0".equals(tag)) {
            return new ItemDownloadMudleClaList01BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_download_mudle_cla_list_01 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMIMCONVERSATIONLIST01: {
          if ("layout/item_im_conversation_list_01_0".equals(tag)) {
            return new ItemImConversationList01BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_im_conversation_list_01 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMIMJOINGROUP01: {
          if ("layout/item_im_join_group_01_0".equals(tag)) {
            return new ItemImJoinGroup01BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_im_join_group_01 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIKEERRORQUESTION01: {
          if ("layout/item_like_error_question_01_0".equals(tag)) {
            return new ItemLikeErrorQuestion01BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_like_error_question_01 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIKEERRORQUESTIONANSWER01: {
          if ("layout/item_like_error_question_answer_01_0".equals(tag)) {
            return new ItemLikeErrorQuestionAnswer01BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_like_error_question_answer_01 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTEACHERLIST01: {
          if ("layout/item_teacher_list_01_0".equals(tag)) {
            return new ItemTeacherList01BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_teacher_list_01 is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTITEMPROGRESS: {
          if ("layout/layout_item_progress_0".equals(tag)) {
            return new LayoutItemProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_progress is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP, since every case above
    // either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; a known layout whose first view has no tag throws
      // here even though no binding would be built.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so every path that passes the tag check still ends at return null
      // below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0, the same value the lookups above treat as no layout.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/fragment_message_0" gives R.layout.fragment_message, which
    // INTERNAL_LAYOUT_ID_LOOKUP turns into 4, so this map inverts the tag checks in getDataBinder.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check avoids unboxing a missing entry, which would throw a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not in the table, so any id other than 0 or 1 gives
    // null; 0 and 1 match BR._all and BR.viewModel.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on each call, holding one fresh mapper instance; capacity 1 matches that
    // single entry.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class: its static block runs only when sKeys is first used, so the table is
   * built on the first convertBrIdToString call.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  /**
   * Same holder pattern for the tag-to-layout map, filled on the first getLayoutId call with a
   * non-null tag; its keys must stay identical to the strings compared in getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      // Values are R.layout ids, the same keys INTERNAL_LAYOUT_ID_LOOKUP uses, not the local
      // numbers 1 to 13.
      sKeys.put("layout/fragment_group_conversation_list_0", com.melsanor.kan_dian.R.layout.fragment_group_conversation_list);
      sKeys.put("layout/fragment_im_group_0", com.melsanor.kan_dian.R.layout.fragment_im_group);
      sKeys.put("layout/fragment_last_message_0", com.melsanor.kan_dian.R.layout.fragment_last_message);
      sKeys.put("layout/fragment_message_0", com.melsanor.kan_dian.R.layout.fragment_message);
      sKeys.put("layout/fragment_message_notice_0", com.melsanor.kan_dian.R.layout.fragment_message_notice);
      sKeys.put("layout/fragment_teacher_list_0", com.melsanor.kan_dian.R.layout.fragment_teacher_list);
      sKeys.put("layout/item_download_mudle_cla_list_01_0", com.melsanor.kan_dian.R.layout.item_download_mudle_cla_list_01);
      sKeys.put("layout/item_im_conversation_list_01_0", com.melsanor.kan_dian.R.layout.item_im_conversation_list_01);
      sKeys.put("layout/item_im_join_group_01_0", com.melsanor.kan_dian.R.layout.item_im_join_group_01);
      sKeys.put("layout/item_like_error_question_01_0", com.melsanor.kan_dian.R.layout.item_like_error_question_01);
      sKeys.put("layout/item_like_error_question_answer_01_0", com.melsanor.kan_dian.R.layout.item_like_error_question_answer_01);
      sKeys.put("layout/item_teacher_list_01_0", com.melsanor.kan_dian.R.layout.item_teacher_list_01);
      sKeys.put("layout/layout_item_progress_0", com.melsanor.kan_dian.R.layout.layout_item_progress);
    }
  }
}
