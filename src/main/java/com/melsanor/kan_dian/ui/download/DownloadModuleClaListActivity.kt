/*
 * Lists the logged-in user's files for one round whose download state is 32, plays a tapped file,
 * and lets the user select and delete files in an edit mode. Each onResume reloads the list from
 * the database into the adapter. The header button turns edit mode on and off, and the adapter's
 * selection callback updates the delete button and the select-all label. Delete asks for
 * confirmation, leaves edit mode, then removes the selected files. When none are left, it tells
 * the parent screen to refresh and closes.
 */
package com.melsanor.kan_dian.ui.download

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melsanor.helper.LoginUserInfoHelper
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.db.MyAllFileDbBeanDao
import com.melsanor.kan_dian.db.utils.DbHelper
import com.melsanor.kan_dian.download.DialogUtils
import com.melsanor.kan_dian.ui.download.adapter.DownloadModuleClaListAdapter
import com.melsanor.kan_dian.ui.live.VideoPlayActivity

import org.greenrobot.eventbus.EventBus

class DownloadModuleClaListActivity : KTActivity() {

    private lateinit var mAdapter: DownloadModuleClaListAdapter

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_download_moudle_cla_list
    }

    override fun initListener() {

    }

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        mAdapter = DownloadModuleClaListAdapter({ fileBean ->
            VideoPlayActivity.startVideoPlayActivityLocationLocked(fileBean)
        })

        // Runs after each selection change in the adapter, so the delete button's enabled state
        // and the select-all label follow the adapter's selection.
        mAdapter.selectedHasListener = { hasSelected, allSelected ->
            enableDeleteBtn(hasSelected)
            val select_all= findViewById<TextView>(R.id.select_all)
            select_all.text = if (allSelected) "取消全选" else "全选"
        }


        val tv_header_right = findViewById<TextView>(R.id.tv_header_right)
        // The label text is the only record of edit mode, so any new label string must match the
        // comparison below.
        tv_header_right?.apply {
            this.text = "编辑"
            setOnClickListener {
                if ("编辑" == this.text.toString()) {
                    this.text = "取消"
                    this@DownloadModuleClaListActivity.findViewById<TextView>(R.id.select_all).text = "全选"
                    mAdapter.enterEdit()
                    this@DownloadModuleClaListActivity.findViewById<LinearLayout>(R.id.bottom_view).visibility = View.VISIBLE
                } else {
                    mAdapter.exitEdit()
                    this.text = "编辑"
                    this@DownloadModuleClaListActivity.findViewById<LinearLayout>(R.id.bottom_view).visibility = View.GONE
                }
            }

        }


        // This label is also rewritten by the selection callback, so its text always shows the
        // next action.
        findViewById<TextView>(R.id.select_all).setOnClickListener {
            if ("全选" == findViewById<TextView>(R.id.select_all).text.toString()) {
                mAdapter.selectAll()
                findViewById<TextView>(R.id.select_all).text = "取消全选"
            } else {
                mAdapter.unSelectAll()
                findViewById<TextView>(R.id.select_all).text = "全选"
            }
        }

        findViewById<TextView>(R.id.delete).setOnClickListener {
            DialogUtils.deleteFile(this) {
                // The delete button is only visible in edit mode, so this simulated tap takes the
                // cancel branch: it calls exitEdit and hides the bottom bar before deleteSelected
                // runs.
                findViewById<TextView>(R.id.tv_header_right).performClick()
                mAdapter.deleteSelected()
                // The last item was removed, so the parent screen is asked to reload and this
                // screen closes.
                if (mAdapter.itemCount == 0) {
                    EventBus.getDefault().post(MyMaterialActivity.MyMaterialRefreshEvent())
                    finish()
                }
            }
        }


        // RecyclerView rejects changes to stable IDs once the adapter has observers, so this call
        // must come before the adapter is attached.
        mAdapter.setHasStableIds(true)
        findViewById<RecyclerView>(R.id.mRvDownloadClaList).apply {
            layoutManager = LinearLayoutManager(this@DownloadModuleClaListActivity)
            adapter = mAdapter
        }

        // The title uses the resource class from another package and shows the ModuleName extra,
        // which is null if the extra is missing.
        findViewById<TextView>(com.melsanor.kandian.R.id.tv_title).text = intent.getStringExtra(ModuleName)

        setOnClick(findViewById<View>(R.id.vg_back)){
            finish()
        }
    }



    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up downloads or deletions made while this screen was in
        // the background.
        loadData()
    }
    /**
     * Without a RoundId extra the query matches round -1; the result replaces the adapter's
     * contents.
     */
    fun loadData() {
        val listAllFileDbBean = DbHelper.getInstance()
                .allFileDbBeanDao
                .queryBuilder()
                .where(
                        MyAllFileDbBeanDao.Properties.RoundId.eq(intent.getIntExtra(RoundId, -1)),
                        MyAllFileDbBeanDao.Properties.DownloadState.eq(32),
                        MyAllFileDbBeanDao.Properties.LoginUserId.eq(LoginUserInfoHelper.getUserInfo().userId)
                )
                .list()
        mAdapter.refresh(listAllFileDbBean)
    }

    /**
     * When disabled, the button ignores clicks, so delete can only run while something is
     * selected.
     */
    fun enableDeleteBtn(check: Boolean) {
        if (check) {
            findViewById<TextView>(R.id.delete).setTextColor(Color.parseColor("#E44747"))
            findViewById<TextView>(R.id.delete).setBackgroundResource(R.drawable.delete)
            findViewById<TextView>(R.id.delete).isEnabled = true

        } else {
            findViewById<TextView>(R.id.delete).setTextColor(Color.parseColor("#8d8d8d"))
            findViewById<TextView>(R.id.delete).setBackgroundResource(R.drawable.delete_un_enable)
            findViewById<TextView>(R.id.delete).isEnabled = false
        }
    }

    /**
     * Intent extra keys, written by openDownloadModuleClaListAct and read in initView and
     * loadData.
     */
    companion object {
        const val RoundId = "roundId";
        const val ModuleName = "moduleName";
    }
}
