/*
 * Shows the files already downloaded for one subject, grouped by course, in an expandable list
 * with an edit mode for checking and deleting them. getMyHandout reads the download manager's
 * entries for the subject name and parses each entry's JSON into a file bean. It groups the beans
 * by course name, orders the groups by first appearance and passes them to onGetMyHandoutSuccess.
 * That method builds parent and child maps, attaches reading progress from SPHelper and installs a
 * fresh OldBaseExpandableListAdapter with its listeners. The title bar's right label toggles edit
 * mode through SPHelper's select-all flag and the bottom bar, and deleting reloads the list after
 * a short delay.
 */
package com.melsanor.kan_dian.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arialyy.aria.core.inf.AbsEntity;
import com.blankj.utilcode.util.GsonUtils;
import com.melsanor.comm_core.utils.rx.RxBindingUtils;
import com.melsanor.comm_core.weight.commtitle.CommTitleView;
import com.melsanor.comm_core.weight.commtitle.OnTitleRightListener;
import com.melsanor.kan_dian.base.TActivity;
import com.melsanor.kandian.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 科目讲义列表界面
 */
public class SubjectHandoutActivity extends TActivity {
    /**
     * Intent extra key for the subject name; show writes it and initDataBeforeView reads it back.
     */
    public static final String KEY_SUBJECT_NAME = "SUBJECT_NAME";
    TextView selectAll;
    private CommTitleView commTitle;
    TextView delete;
    LinearLayout bottomView;
    ExpandableListView expandableListView;
    private String subjectName;
    View noHandoutLayout;

    @Override
    public void findView(View contentView, Bundle savedInstanceState) {
        selectAll = FBIA(R.id.select_all);
        commTitle = FBIA(R.id.commtitle);
        delete = FBIA(R.id.delete);
        bottomView = FBIA(R.id.bottom_view);
        expandableListView = FBIA(com.melsanor.kan_dian.R.id.id_elv_listview);
        noHandoutLayout = FBIA(com.melsanor.kan_dian.R.id.ll_no_handout_layout);
        // The title bar's right view is kept here because initView and the title listener read and
        // change its text and visibility.
        tvHeaderRight = commTitle.getRightView();
    }

    @Override
    public int getCreateViewLayoutId() {
        return com.melsanor.kan_dian.R.layout.activity_subject_handout;
    }

    @Override
    public void initListener() {
        // Delete clicks are routed to this activity's onClick, which checks the view id.
        RxBindingUtils.setOnClickListener(delete, this);

        commTitle.setOnTitleBarListener(new OnTitleRightListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                // Edit mode is read from the label text itself, so "编辑" and "取消" double as the
                // state; renaming one of them without the others breaks the toggle.
                if ("编辑".equals(tvHeaderRight.getText().toString())) {
                    tvHeaderRight.setText("取消");
                    SPHelper.setSelectAllShow(true);
                    bottomView.setVisibility(View.VISIBLE);
                } else {
                    SPHelper.setSelectAllShow(false);
                    tvHeaderRight.setText("编辑");
                    bottomView.setVisibility(View.GONE);

                }
                // The adapter stays null until onGetMyHandoutSuccess runs, which never happens
                // when the subject has no downloads.
                if (myBaseExpandableListAdapter != null) {
                    myBaseExpandableListAdapter.notifyDataSetChanged();
                }
            }
        });

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectAllString = selectAll.getText().toString();
                // The label text decides the branch; the adapter's checked-state callback keeps it
                // in step, and enableDeleteBtn then recolours the delete button.
                if (selectAllString.equals("全选")) {
                    SubjectHandoutActivity.this.selectAll();
                } else if (selectAllString.equals("取消全选")) {
                    SubjectHandoutActivity.this.cancelAll();
                }

                enableDeleteBtn();
            }
        });
    }

    TextView tvHeaderRight;

    public static void show(Context context, String subjectName) {
        Intent intent = new Intent(context, SubjectHandoutActivity.class);
        // If this screen is already on top of the task, the existing instance is reused instead of
        // a new one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_SUBJECT_NAME, subjectName);
        context.startActivity(intent);
    }

    @Override
    public void initDataBeforeView() {
        super.initDataBeforeView();
        // Resets the select-all flag so edit state from an earlier screen does not carry over;
        // subjectName is null if the extra was not supplied.
        SPHelper.setSelectAllShow(false);
        subjectName = getIntent().getStringExtra(KEY_SUBJECT_NAME);
    }

    @Override
    public void initDataAfterView() {
        commTitle.setTitle(subjectName);
        // Loading runs only after findView, because it writes into the list, labels and title bar.
        getData();
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        // The right label starts hidden and becomes visible only when onGetMyHandoutSuccess
        // receives at least one course group.
        tvHeaderRight.setText("编辑");
        tvHeaderRight.setVisibility(View.INVISIBLE);
    }

    /**
     * 此处要对数据进行调用显示操作
     */
    protected void getData() {
        // On the first load the adapter is still null, so cancelAll only resets the select-all
        // label.
        cancelAll();
        getMyHandout();
    }


    /**
     * parentMapList and childMapList_list are parallel: entry i of childMapList_list holds the
     * children of parent i. Both are cleared and refilled on each load and handed to the new
     * adapter.
     */
    List<Map<String, Object>> parentMapList = new ArrayList<>();    //父项数据集合
    List<List<Map<String, Object>>> childMapList_list = new ArrayList<>(); //子项数据集合

    //展示我的讲义
    public void onGetMyHandoutSuccess(List<HandoutBean> myhandoutbeanlist) {
        // Saved reading records; each child starts at 0% and is overwritten by any record whose
        // file path equals the child's path, with the last match winning.
        List<PageBean> list = SPHelper.getDataList();
        tvHeaderRight.setVisibility(View.VISIBLE);
        noHandoutLayout.setVisibility(View.GONE);
        parentMapList.clear();
        childMapList_list.clear();
        for (int i = 0; i < myhandoutbeanlist.size(); i++) {
            HandoutBean bean = myhandoutbeanlist.get(i);
            Map<String, Object> parentMap = new HashMap<>();
            parentMap.put("parentName", bean.getSubjectItem());
            parentMapList.add(parentMap);

            List<Map<String, Object>> childMapList = new ArrayList<>();
            List<HandoutDbBean> childlist = bean.getmHandoutDbBeans();
            for (int j = 0; j < childlist.size(); j++) {
                Map<String, Object> map = new HashMap<>();
                HandoutDbBean item = childlist.get(j);
                HandoutItem handoutItem = new HandoutItem(item.getCourseName(), item.getDate(), item.getFilePath(), item.getFileName());
                handoutItem.setSubjectId(item.getSubjectId());
                handoutItem.setCourseId(item.getCourseId());
                handoutItem.setFileUrl(item.getFileUrl());
                handoutItem.setSid(item.getSid());
                handoutItem.setProgress("观看至0%");
                for (int k = 0; k < list.size(); k++) {
                    PageBean pageBean = list.get(k);
                    if (handoutItem.getPath().equals(pageBean.getFilePath())) {
                        // Because equals has already matched, this is true only when both paths
                        // are empty, giving "观看至0%"; otherwise the stored progress is appended as
                        // is, so a record with "35%" gives "观看至35%".
                        if (TextUtils.isEmpty(pageBean.getFilePath())) {
                            handoutItem.setProgress("观看至" + 0 + "%");
                        } else {
                            handoutItem.setProgress("观看至" + pageBean.getProgress());
                        }
                    }
                }
                map.put("childName", handoutItem);
                childMapList.add(map);
            }

            // The last file listed for a course is shown first, so files A, B, C display as C, B,
            // A.
            Collections.reverse(childMapList);
            childMapList_list.add(childMapList);
        }


        // A new adapter is built on every load, so the three listeners below are attached again
        // each time.
        myBaseExpandableListAdapter = new OldBaseExpandableListAdapter(this,
                parentMapList,
                childMapList_list, expandableListView);
        expandableListView.setAdapter(myBaseExpandableListAdapter);


        myBaseExpandableListAdapter.setOnAllCheckedBoxNeedChangeListener(new OldBaseExpandableListAdapter.OnAllCheckedBoxNeedChangeListener() {
            @Override
            public void onCheckedBoxNeedChange(boolean isChecked) {
                // The label follows the adapter's overall checked state so the select-all click
                // handler picks the right branch on its next tap.
                enableDeleteBtn();
                if (!isChecked) {
                    selectAll.setText("全选");
                } else {
                    selectAll.setText("取消全选");
                }
            }
        });

        myBaseExpandableListAdapter.setOnCheckHasGoodsListener(new OldBaseExpandableListAdapter.OnCheckHasGoodsListener() {

            @Override
            public void onCheckHasGoods(boolean hasGoods) {
                // When the adapter reports no items left, edit mode is left completely and the
                // empty layout replaces the list.
                if (!hasGoods) {
                    tvHeaderRight.setVisibility(View.INVISIBLE);
                    bottomView.setVisibility(View.GONE);
                    noHandoutLayout.setVisibility(View.VISIBLE);
                    SPHelper.setSelectAllShow(false);
                    tvHeaderRight.setText("编辑");
                    if (myBaseExpandableListAdapter != null) {
                        myBaseExpandableListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        myBaseExpandableListAdapter.setOnClickLookListener(new OldBaseExpandableListAdapter.OnClickLookListener() {
            @Override
            public void onClickLook(String filePath, String fileName) {
                //看之前先判断是不是处于编辑状态
                if (bottomView.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Outside edit mode a tap opens the detail screen with the file's path and name.
                HandoutDetailActivity.show(
                        SubjectHandoutActivity.this,
                        filePath,
                        fileName);
            }
        });
    }

    // 获取我的讲义，从下载管理器中读取该科目已下载的文件
    public void getMyHandout() {
        // Each entry's getStr holds the JSON of a SingleFileBean describing one downloaded file of
        // this subject.
        List<AbsEntity> allSubjectFileList = DownLoadManager.Companion.getInstance().getSubjectAllFile(subjectName);
        List<HandoutDbBean> handoutDbBeans = new ArrayList<>();
        for (int i = 0; i < allSubjectFileList.size(); i++) {
            SingleFileBean singleFileBean = GsonUtils.fromJson(allSubjectFileList.get(i).getStr(), SingleFileBean.class);
            handoutDbBeans.add(new HandoutDbBean("" + singleFileBean.getCourseId(), singleFileBean.getCourseName(), singleFileBean.getDate(), singleFileBean.getPath(), singleFileBean.getFileName(), singleFileBean.getUrl(), singleFileBean.getFileId(), 0L));
        }

        //将list转化为Map分类
        Map<String, ArrayList<HandoutDbBean>> mapHandout = new HashMap<>();
        // Groups by course name; HashMap does not keep insertion order, which is why the groups
        // are reordered further down.
        for (HandoutDbBean handoutDbBean : handoutDbBeans) {
            if (mapHandout.containsKey(handoutDbBean.getCourseName())) {
                ArrayList<HandoutDbBean> handoutDbBeanList = mapHandout.get(handoutDbBean.getCourseName());
                handoutDbBeanList.add(handoutDbBean);
            } else {
                ArrayList<HandoutDbBean> handoutDbBeanList = new ArrayList<>();
                handoutDbBeanList.add(handoutDbBean);
                mapHandout.put(handoutDbBean.getCourseName(), handoutDbBeanList);
            }
        }

        // 整合数据
        if (mapHandout.size() == 0) {
            // With no downloads the method stops here without touching the list, so the right
            // label, adapter and empty layout keep their current state.
            return;
        }
        List<HandoutBean> mHandoutBeanList = new ArrayList<>();
        mHandoutBeanList.clear();
        Iterator mapiterator = mapHandout.entrySet().iterator();
        while (mapiterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) mapiterator.next();
            String courseName = (String) mapEntry.getKey();
            // The group label is "已下载：" plus the file count, e.g. three files for one course give
            // "已下载：3".
            SubjectItem subjectItem = new SubjectItem(courseName, "已下载：" + ((ArrayList<HandoutDbBean>) mapEntry.getValue()).size());
            HandoutBean handoutBean = new HandoutBean();
            handoutBean.setSubjectItem(subjectItem);
            handoutBean.setmHandoutDbBeans((ArrayList<HandoutDbBean>) mapEntry.getValue());
            mHandoutBeanList.add(handoutBean);
        }

        //按列表顺序对讲义重新排序
        List<HandoutBean> mHandoutBeanList_order = new ArrayList<>();
        // Walks the entries again in download-manager order and appends the matching group once
        // per file, so entries of courses X, Y, X yield X, Y, X.
        for (int i = 0; i < allSubjectFileList.size(); i++) {
            SingleFileBean singleFileBean = GsonUtils.fromJson(allSubjectFileList.get(i).getStr(), SingleFileBean.class);
            String courseName = singleFileBean.getCourseName();
            for (int j = 0; j < mHandoutBeanList.size(); j++) {
                HandoutBean handoutBean = mHandoutBeanList.get(j);
                if (courseName.equals(handoutBean.getSubjectItem().title)) {
                    mHandoutBeanList_order.add(handoutBean);
                }
            }
        }

        //利用双重循环，去重
        for (int i = 0; i < mHandoutBeanList_order.size() - 1; i++) {
            for (int j = mHandoutBeanList_order.size() - 1; j > i; j--) {
                if (mHandoutBeanList_order.get(j).getSubjectItem().title.equals(mHandoutBeanList_order.get(i).getSubjectItem().title)) {
                    mHandoutBeanList_order.remove(j);
                }
            }
        }

        onGetMyHandoutSuccess(mHandoutBeanList_order);

        // onGetMyHandoutSuccess has already copied what it shows into the map lists, so clearing
        // these locals does not empty the displayed data.
        mHandoutBeanList_order.clear();
        handoutDbBeans.clear();
        mapHandout.clear();
    }


    OldBaseExpandableListAdapter myBaseExpandableListAdapter;

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.delete) {
            //判断前面勾选框的状态
            boolean check = myBaseExpandableListAdapter.isCheck();
            if (!check) {
                return;
            }

            DialogUtils.deleteFile(
                    this,
                    new DialogUtils.onClick() {
                        @Override
                        public void sure() {
                            // The adapter removes the checked items first; the progress dialog
                            // then stays up for 100 ms before the list is rebuilt from the
                            // download manager and the delete button is greyed out.
                            myBaseExpandableListAdapter.removeGoods();

                            showProgressDialog();
                            selectAll.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgressDialog();
                                            getMyHandout();
                                            delete.setTextColor(Color.parseColor("#8d8d8d"));
                                            delete.setBackgroundResource(com.melsanor.kan_dian.R.mipmap.delete_un_enable);
                                        }
                                    },
                                    100);
                        }
                    });
        }
    }


    /**
     * Red text and the active background when at least one item is checked, the same grey styling
     * used after a delete otherwise.
     */
    public void enableDeleteBtn() {
        //根据所有勾选框的状态
        boolean isSelectOne = myBaseExpandableListAdapter.isCheck();


        if (isSelectOne) {
            delete.setTextColor(Color.parseColor("#E44747"));
            delete.setBackgroundResource(com.melsanor.kan_dian.R.mipmap.delete);
        } else {
            delete.setTextColor(Color.parseColor("#8d8d8d"));
            delete.setBackgroundResource(com.melsanor.kan_dian.R.mipmap.delete_un_enable);
        }


    }

    public void selectAll() {
        // The label must stay identical to the text the select-all click handler compares against.
        selectAll.setText("取消全选");
        myBaseExpandableListAdapter.setupAllChecked(true);
    }

    public void cancelAll() {
        selectAll.setText("全选");
        // Guarded because getData calls this before any adapter exists.
        if (myBaseExpandableListAdapter != null) {
            myBaseExpandableListAdapter.setupAllChecked(false);
        }
    }

}
