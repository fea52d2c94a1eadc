/*
 * Groups and rows come from two parallel lists of maps: parents.get(g) goes with children.get(g).
 * They must stay the same length and in the same order, and removeGoods removes from both at the
 * same index. Check state lives only in HandoutItem.checked. The group state and the "all" state
 * are worked out from it on each call. Every check change goes through checkedChanged, which
 * redraws the list and reports whether everything is checked. The adapter keeps the caller's lists
 * and changes them in place.
 */
package com.melsanor.kan_dian.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.blankj.utilcode.util.TimeUtils;
import com.melsanor.kan_dian.R;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The handouts of a subject, grouped by lesson (group "parentName" → SubjectItem, child
 * "childName" → HandoutItem). In edit mode (SPHelper.getSelectAllShow()) every row shows a check
 * box, a lesson's box checking all its files; otherwise tapping a file opens it.
 */
public class OldBaseExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Each map must hold a SubjectItem under "parentName". Any other type throws
     * ClassCastException in group().
     */
    private final List<Map<String, Object>> parents;
    private final List<List<Map<String, Object>>> children;
    private OnAllCheckedBoxNeedChangeListener onAllCheckedBoxNeedChangeListener;
    private OnCheckHasGoodsListener onCheckHasGoodsListener;
    private OnClickLookListener onClickLookListener;

    public OldBaseExpandableListAdapter(Context context, List<Map<String, Object>> parents,
                                        List<List<Map<String, Object>>> children, final ExpandableListView listView) {
        this.context = context;
        this.parents = parents;
        this.children = children;
        // Every lesson starts open, once the list view has this adapter.
        listView.post(() -> {
            // Covers only the groups present when the posted task runs. Groups added later start
            // collapsed.
            for (int i = 0; i < getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        });
    }

    public interface OnAllCheckedBoxNeedChangeListener {
        void onCheckedBoxNeedChange(boolean isChecked);
    }

    public interface OnCheckHasGoodsListener {
        void onCheckHasGoods(boolean hasGoods);
    }

    public interface OnClickLookListener {
        void onClickLook(String filePath, String fileName);
    }

    public void setOnAllCheckedBoxNeedChangeListener(OnAllCheckedBoxNeedChangeListener listener) {
        onAllCheckedBoxNeedChangeListener = listener;
    }

    public void setOnCheckHasGoodsListener(OnCheckHasGoodsListener listener) {
        onCheckHasGoodsListener = listener;
    }

    public void setOnClickLookListener(OnClickLookListener listener) {
        onClickLookListener = listener;
    }

    private SubjectItem group(int groupPosition) {
        return (SubjectItem) parents.get(groupPosition).get("parentName");
    }

    private HandoutItem child(int groupPosition, int childPosition) {
        return (HandoutItem) children.get(groupPosition).get(childPosition).get("childName");
    }

    private boolean isGroupChecked(int groupPosition) {
        List<Map<String, Object>> list = children.get(groupPosition);
        for (int i = 0; i < list.size(); i++) {
            // One unchecked file makes its group unchecked. For example, in a group of three files
            // with two checked, the check stops at the third and returns false.
            if (!child(groupPosition, i).checked) return false;
        }
        // A group with no files never counts as checked, so it also keeps isAllChecked false.
        return !list.isEmpty();
    }

    /** Whether any file is checked. */
    public boolean isCheck() {
        for (int g = 0; g < children.size(); g++) {
            for (int c = 0; c < children.get(g).size(); c++) {
                if (child(g, c).checked) return true;
            }
        }
        return false;
    }

    private boolean isAllChecked() {
        for (int g = 0; g < children.size(); g++) {
            if (!isGroupChecked(g)) return false;
        }
        // With no groups at all, the "all" state is false rather than true.
        return !children.isEmpty();
    }

    /**
     * Redraws the list but does not call the all-checked listener.
     */
    public void setupAllChecked(boolean checked) {
        for (int g = 0; g < children.size(); g++) {
            for (int c = 0; c < children.get(g).size(); c++) {
                child(g, c).checked = checked;
            }
        }
        notifyDataSetChanged();
    }

    private void checkedChanged() {
        notifyDataSetChanged();
        if (onAllCheckedBoxNeedChangeListener != null) {
            onAllCheckedBoxNeedChangeListener.onCheckedBoxNeedChange(isAllChecked());
        }
    }

    /** Deletes the checked files (their download tasks and the files) and drops their rows. */
    public void removeGoods() {
        Set<String> removed = new HashSet<>();
        // Walks both lists from the end, so removing index c or g does not shift entries that have
        // not been visited yet.
        for (int g = children.size() - 1; g >= 0; g--) {
            List<Map<String, Object>> list = children.get(g);
            for (int c = list.size() - 1; c >= 0; c--) {
                HandoutItem item = child(g, c);
                if (!item.checked) continue;
                // HashSet.add returns false for a URL it has already seen, so rows that share a
                // URL cancel its Aria task only once.
                if (!TextUtils.isEmpty(item.getFileUrl()) && removed.add(item.getFileUrl())) {
                    Aria.download(context).load(item.getFileUrl()).cancel(true);
                }
                if (!TextUtils.isEmpty(item.getPath())) {
                    // The result of delete is ignored, so the row is dropped even when the file is
                    // still there.
                    new File(item.getPath()).delete();
                }
                list.remove(c);
            }
            // Removes the emptied group from both lists at the same index, which keeps parents and
            // children paired.
            if (list.isEmpty()) {
                children.remove(g);
                parents.remove(g);
            }
        }
        notifyDataSetChanged();
        if (onCheckHasGoodsListener != null) {
            // Reports true while any group is left.
            onCheckHasGoodsListener.onCheckHasGoods(!parents.isEmpty());
        }
    }

    @Override
    public int getGroupCount() {
        return parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are positions, which shift after removeGoods. That is why hasStableIds returns
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reused views get their texts, box state and listeners set again on every bind, so the
        // listeners always refer to the current position.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_handout_group, parent, false);
        SubjectItem item = group(groupPosition);
        ((TextView) view.findViewById(R.id.tv_handout_group_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.tv_handout_group_subtitle)).setText(item.subtitle);
        CheckBox checkBox = view.findViewById(R.id.cb_handout_group);
        checkBox.setVisibility(SPHelper.getSelectAllShow() ? View.VISIBLE : View.GONE);
        // Worked out from the children, so after notifyDataSetChanged the group box follows the
        // state of its files.
        checkBox.setChecked(isGroupChecked(groupPosition));
        // An OnClickListener, unlike a checked-change listener, does not fire on the setChecked
        // call during binding. By the time it runs, the click has already toggled the box, so
        // isChecked is the new state.
        checkBox.setOnClickListener(v -> {
            boolean checked = ((CheckBox) v).isChecked();
            for (int c = 0; c < getChildrenCount(groupPosition); c++) {
                child(groupPosition, c).checked = checked;
            }
            checkedChanged();
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_handout_child, parent, false);
        final HandoutItem item = child(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.tv_handout_name)).setText(item.fileName);
        ((TextView) view.findViewById(R.id.tv_handout_progress)).setText(item.getProgress());
        String date = item.date;
        try {
            // A date held as epoch millis is shown as yyyy-MM-dd. Text that is not a number is
            // shown unchanged.
            date = TimeUtils.millis2String(Long.parseLong(item.date), "yyyy-MM-dd");
        } catch (NumberFormatException ignored) {
        }
        ((TextView) view.findViewById(R.id.tv_handout_date)).setText(date);
        final CheckBox checkBox = view.findViewById(R.id.cb_handout_child);
        // Read when the row is bound, so a switch of mode takes effect only after the list is
        // redrawn.
        final boolean edit = SPHelper.getSelectAllShow();
        checkBox.setVisibility(edit ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.checked);
        checkBox.setOnClickListener(v -> {
            item.checked = checkBox.isChecked();
            checkedChanged();
        });
        view.setOnClickListener(v -> {
            if (edit) {
                // In edit mode, a tap anywhere on the row toggles its check, the same as tapping
                // the box.
                item.checked = !item.checked;
                checkedChanged();
            } else if (onClickLookListener != null) {
                onClickLookListener.onClickLook(item.getPath(), item.fileName);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
