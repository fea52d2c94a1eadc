/*
 * Shows finished downloads grouped by round, plus an entry row (ll) into DownLoadListActivity that
 * appears only while downloads in states 0 to 16 exist. initData runs both database queries and
 * builds a new adapter. It is called on every onResume and on each MyMaterialRefreshEvent, so
 * returning from the download list or deleting its last item refreshes this screen. Tapping a
 * group opens its module list with the module name and round id.
 */
package com.melsanor.kan_dian.ui.download;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsanor.comm_core.utils.rx.RxBindingUtils;
import com.melsanor.helper.LoginUserInfoHelper;
import com.melsanor.kan_dian.R;
import com.melsanor.kan_dian.base.KTActivity;
import com.melsanor.kan_dian.db.MyAllFileDbBeanDao;
import com.melsanor.kan_dian.db.utils.DbHelper;
import com.melsanor.kan_dian.ui.download.bean.MyAllFileDbBean;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.WhereCondition;

public class MyMaterialActivity extends KTActivity {
    ConstraintLayout noHandoutLayout;
    private RecyclerView mRecyclerView;
    private TextView tv_title;
    private ViewGroup vg_back;
    private View ll;

    @Override
    public void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        ll = FBIA(R.id.ll);
        noHandoutLayout = FBIA(R.id.no_handout_layout);
    }


    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        linearLayoutManager.setStackFromEnd(false);//列表从顶部开始展示
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // These views are looked up here rather than in findView, so they exist only after
        // initView has run.
        vg_back =  findViewById(R.id.vg_back);
        tv_title = findViewById(com.melsanor.kandian.R.id.tv_title);
        tv_title.setText("我的缓存");
        vg_back.setOnClickListener(v -> finish());
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void initListener() {
        RxBindingUtils.setOnClickListener(ll, this);
    }

    public void initData() {
        // between is inclusive, so rows with DownloadState from 0 through 16 for the current user
        // are counted. Any count above zero shows the entry row.
        long count = DbHelper.getInstance().getAllFileDbBeanDao().queryBuilder().where(MyAllFileDbBeanDao.Properties.DownloadState.between(0, 16), MyAllFileDbBeanDao.Properties.LoginUserId.eq(LoginUserInfoHelper.INSTANCE.getUserInfo().getUserId())).buildCount().count();
        ll.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

        // A raw SQL fragment: state 32 for the current user, grouped by RoundId so the list gets
        // one row per round. The user id is appended without quotes.
        String qqq =  MyAllFileDbBeanDao.Properties.DownloadState.columnName + " = 32" +
                " and " + MyAllFileDbBeanDao.Properties.LoginUserId.columnName + " = " + LoginUserInfoHelper.INSTANCE.getUserInfo().getUserId()
                +" group by "+MyAllFileDbBeanDao.Properties.RoundId.columnName;

        WhereCondition.StringCondition moduleList = new WhereCondition.StringCondition(qqq);
        List arrayList = DbHelper.getInstance().getAllFileDbBeanDao().queryBuilder().where(moduleList).list();
        // Each row shows the module name and subject name. A tap passes the module name and round
        // id on.
        BaseQuickAdapter baseQuickAdapter = new BaseQuickAdapter<MyAllFileDbBean, BaseViewHolder>(R.layout.item_materail_subjectlist_layout, arrayList) {
            protected void convert(BaseViewHolder baseViewHolder, MyAllFileDbBean item) {
                baseViewHolder.setText(R.id.tv_subject_name, item.getModuleName());
                baseViewHolder.setText(R.id.tv_subject_counts, item.getSubjectName());
                baseViewHolder.itemView.setOnClickListener((View v) -> {
                    DownloadModuleClaListActivityKt.openDownloadModuleClaListAct(MyMaterialActivity.this, item.getModuleName(), item.getRoundId());
                });
            }
        };

        mRecyclerView.setAdapter(baseQuickAdapter);

        // The empty placeholder appears only when there are no finished groups and the entry row
        // is hidden. It relies on ll's visibility being set above in this same call.
        if (arrayList.size() == 0&&ll.getVisibility() ==View.GONE) {
            noHandoutLayout.setVisibility(View.VISIBLE);
        } else {
            noHandoutLayout.setVisibility(View.GONE);
        }
    }

    /**
     * POSTING delivers on the poster's thread, so initData's view updates require the event to be
     * posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void updateData(MyMaterialRefreshEvent event) {
        initData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == ll) {
            startActivity(DownLoadListActivity.class);
        }
    }

    @Override
    public int getCreateViewLayoutId() {
        return R.layout.activity_my_material;
    }


    /**
     * A marker event with no fields. Posting it makes this screen rerun initData.
     */
    public static class MyMaterialRefreshEvent {

    }

}
