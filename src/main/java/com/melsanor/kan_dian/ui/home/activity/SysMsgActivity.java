/*
 * Lists system messages page by page and lets the user clear them all. page starts at 1:
 * pull-to-refresh resets it to 1, load-more raises it by one, and both then call getMessageList.
 * That method's callback replaces the list for page 1 and appends to it for later pages. The
 * title's right button, hidden at first, offers to clear all messages after a confirm dialog; it
 * then empties the adapter.
 */
package com.melsanor.kan_dian.ui.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.melsanor.SuccessCallbacks;
import com.melsanor.kan_dian.R;
import com.melsanor.kan_dian.base.KTActivity;
import com.melsanor.kan_dian.dialog.TwoBtTitleDialog;
import com.melsanor.kan_dian.ui.home.adapter.SysMsgAdapter;
import com.melsanor.kan_dian.ui.home.bean.SysMsgBean;
import com.melsanor.kan_dian.ui.home.view.MySwipeRefreshLayout;

import kotlin.Unit;

/**
 * 系统消息
 */
public class SysMsgActivity extends KTActivity {

    private MySwipeRefreshLayout swipe_refresh_layout ;
    private RecyclerView recycler_view ;

    private SysMsgAdapter sysMsgAdapter ;
    /**
     * A 1-based page number is sent with each request; it also decides whether results replace the
     * list or extend it.
     */
    private int page = 1 ;
    private TextView titleView;

    @Override
    public int getCreateViewLayoutId() {
        return R.layout.activity_sys_msg;
    }

    @Override
    public void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);
        titleView = findViewById(R.id.tv_right_title);
        recycler_view = findViewById(R.id.recycler_view);
        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        // Hidden until a loaded page shows there are messages to clear.
        titleView.setVisibility(View.GONE);

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        sysMsgAdapter = new SysMsgAdapter();
        recycler_view.setAdapter(sysMsgAdapter);
        // The empty view shows whenever the adapter holds no items, for example after an empty
        // first page or after clearing.
        sysMsgAdapter.setEmptyView(R.layout.view_state_empty, recycler_view);
        sysMsgAdapter.setLoadMoreView(new SimpleLoadMoreView());
        sysMsgAdapter.setEnableLoadMore(true);
    }

    @Override
    public void initListener() {
        sysMsgAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                            @Override
                                            public void onLoadMoreRequested() {
                                                // page is raised before the request, so it names the
                                                // page being fetched; for example, the first
                                                // load-more asks for page 2.
                                                page ++ ;
                                                getMessageList();
                                            }
                                        }
                , recycler_view);
        swipe_refresh_layout.setRefreshListener(this::onRefresh,false);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TwoBtTitleDialog.getInstance("提示","取消","确认","是否清空全部消息")
                        .setOnRightClick(new TwoBtTitleDialog.onRightClick() {
                            @Override
                            public void onRight() {
                                clearAllMsg();
                            }
                        }).show(getSupportFragmentManager(),null);
            }
        });
    }

    /**
     * setRefreshListener takes a Kotlin function returning Unit; from Java a value must be
     * returned, and null is passed back.
     */
    private Unit onRefresh() {
        page = 1 ;
        getMessageList();
        return null;
    }

    private void clearAllMsg() {
        getRequestModel().messageClear(getLifecycleSubject(), new SuccessCallbacks<Object>() {
            @Override
            public void onSuccess(Object data) {
                titleView.setVisibility(View.GONE);
                // The rows are dropped in place and redrawn only after the server reports success,
                // so a failed clear leaves the list shown.
                sysMsgAdapter.getData().clear();
                sysMsgAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void initDataAfterView() {
        super.initDataAfterView();
        getMessageList();
    }

    public void getMessageList(){
        getRequestModel().getMessageList(page,getLifecycleSubject(), new SuccessCallbacks<SysMsgBean>() {
            @Override
            public void onSuccess(SysMsgBean data) {
                // Stops the refresh spinner whether the request came from a refresh, a load-more
                // or the first load.
                swipe_refresh_layout.setRefreshing(false);
                // The button shows while the list has messages: those of this page, or of the
                // earlier pages a load-more keeps.
                if (data.getList().size()>0 || page>1 && !sysMsgAdapter.getData().isEmpty()){
                    titleView.setVisibility(View.VISIBLE);
                }else {
                    titleView.setVisibility(View.GONE);
                }
                if (page>1){
                    sysMsgAdapter.addData(data.getList());
                }else{
                    sysMsgAdapter.setNewData(data.getList());
                }
                // loadMoreComplete ends the current load; when hasMore is false, loadMoreEnd stops
                // further requests, so page 3 reporting no more leaves three pages shown.
                sysMsgAdapter.loadMoreComplete();
                if (!data.isHasMore()) {
                    sysMsgAdapter.loadMoreEnd();
                }
            }
        });
    }
}
