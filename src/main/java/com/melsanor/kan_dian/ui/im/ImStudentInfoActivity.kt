/*
 * Shows a student's profile (avatar, name, remark and enrolled series). When the screen is opened
 * with a group id, it also lets the user kick the student from the group or toggle their ban.
 * initView reads the intent extras, sets up the list and pull-to-refresh, and calls loadData.
 * loadData's success callback fills every view and caches the result in studentInfo. The remark
 * EditText's enabled flag doubles as the edit-mode state, flipped by enterEditStatus and
 * exitEditStatus. Ban toggling and remark saving read studentInfo, so they rely on an earlier
 * successful load.
 */
package com.melsanor.kan_dian.ui.im

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Layer
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.RequestModel
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.dialog.TwoButtonDialog
import com.melsanor.kan_dian.entity.ImStudentInfoEntity
import com.melsanor.kan_dian.entity.Series
import io.reactivex.subjects.PublishSubject

class ImStudentInfoActivity: KTActivity() {

    /**
     * Each row shows a series name and its batch name; a null item sets null text.
     */
    private val mRvAdapter = object : BaseQuickAdapter<Series, BaseViewHolder>(R.layout.item_im_student_info_series_list_1) {
        override fun convert(helper: BaseViewHolder, item: Series?) {
            helper.setText(R.id.mTvCursorName, item?.seriesName)
            helper.setText(R.id.mTvBatchName, item?.batchName)
        }
    }

    /**
     * Stays null until the first successful load; forbidGroupMember also updates its isForbid
     * after a toggle.
     */
    private var studentInfo: ImStudentInfoEntity? = null

    private var groupId: String? = null

    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        groupId = intent.getStringExtra(Extra_GroupId)
        // Without a group id there is no group to act on, so the kick-out and ban controls are
        // hidden.
        if(groupId.isNullOrBlank()){
            findViewById<Layer>(R.id.layerShowKickOut).setGone()
            findViewById<Layer>(R.id.layerShowBanned).setGone()
        }
        val userRole = intent.getIntExtra(UserRole, -1)
        // The remark edit button only appears for role 3. When the extra is missing the role reads
        // as -1, which hides the button.
        findViewById<TextView>(R.id.mTvEditRemark).visibility = if(userRole == 3) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.mImgHeader).setOnClick {
            // Tapping the avatar does nothing until data has loaded and the avatar is non-null.
            studentInfo?.run {
                avatar?.let {
                    PhoneFullViewActivity.enterPhoneFullViewAct(this@ImStudentInfoActivity, it)
                }

            }
        }
        findViewById<RecyclerView>(R.id.mRvJoinCourseList)?.run {
            layoutManager = LinearLayoutManager(this@ImStudentInfoActivity)
            adapter = mRvAdapter
        }
        // Only pull-to-refresh is used, and it reloads the whole profile. The header is closed in
        // loadData's success path.
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener {
            loadData()
        }
        loadData()
        // The remark field starts read-only while the request is in flight.
        exitEditStatus()

        findViewById<ImageView>(R.id.mImgBack).setOnClick {
            finish()
        }
    }

    override fun getCreateViewLayoutId(): Int = R.layout.activity_im_student_info

    override fun initListener() {
        findViewById<TextView>(R.id.mTvKickOut).setOnClick {
            TwoButtonDialog.getInstance("取消", "确定", "是否将该学员踢出群聊").apply {
                setOnRightClick {
                    kickOutGroupMember()
                }
            }.showNow(supportFragmentManager, "kickOutGroupMember")

        }

        findViewById<TextView>(R.id.mTvBanned).setOnClick {
            forbidGroupMember()
        }

        findViewById<TextView>(R.id.mTvEditRemark).setOnClick {
            // If the remark field is enabled, the user is already editing and this tap saves.
            // Otherwise the tap enters edit mode.
            if(findViewById<EditText>(R.id.mEtRemark).isEnabled)updateStudentRemark()
            else enterEditStatus()
        }
    }

    private fun loadData(){
        // Each call passes a freshly created PublishSubject as the lifecycle event source, and
        // nothing in this class emits into it.
        RequestModel().requestImStudentInfo(studentId(), groupId, PublishSubject.create<Lifecycle.Event>(), object : SuccessCallbacks<ImStudentInfoEntity>(){
            override fun onSuccess(data: ImStudentInfoEntity?) {
                studentInfo = data
                mRvAdapter.setNewData(data?.seriesList)
                // The "joined courses" heading is hidden when the series list is null or empty.
                if(data?.seriesList.isNullOrEmpty()) findViewById<TextView>(R.id._mTvJoinCourseList).setGone()
                else findViewById<TextView>(R.id._mTvJoinCourseList).setVisible()

                GlideUtils.loadImg(findViewById(R.id.mImgHeader), data?.avatar)
                // Any isForbid other than 0 or 1, including null data, hides both the ban and
                // kick-out layers and leaves the default label.
                findViewById<TextView>(R.id.mTvBanned).text = when(data?.isForbid){
                    0 -> "禁言"
                    1 -> "取消禁言"
                    else -> {
                        findViewById<Layer>(R.id.layerShowBanned).setGone()
                        findViewById<Layer>(R.id.layerShowKickOut).setGone()
                        "禁言"
                    }
                }
                findViewById<EditText>(R.id.mEtRemark).setText(data?.remark)

                findViewById<TextView>(R.id.mTvName).text = data?.name
                // A null entId is printed as the text "null" by the string template.
                findViewById<TextView>(R.id.mTvStudentUid).text = "启明学员ID：${data?.entId}"

                findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).closeHeaderOrFooter()
            }
        })
    }

    private fun kickOutGroupMember(){
        RequestModel().kickOutGroupMember(studentId(), groupId, PublishSubject.create<Lifecycle.Event>(), object : SuccessCallbacks<Any>(){
            override fun onSuccess(data: Any) {
                ToastUtils.showShort("已成功踢出群聊")
                // After a successful kick the profile no longer applies to this group, so the
                // activity closes.
                finish()
            }
        })
    }

    private fun updateStudentRemark(){
        // The remark is keyed by the loaded profile's uid, not the intent's student id, so it is
        // null before a load.
        RequestModel().updateStudentRemark(studentInfo?.uid, findViewById<EditText>(R.id.mEtRemark).text.toString(), PublishSubject.create<Lifecycle.Event>(), object : SuccessCallbacks<Any>(){
            override fun onSuccess(data: Any) {
                ToastUtils.showShort("修改成功")
                // Only the success path returns the field to read-only; until then it stays in
                // edit mode.
                exitEditStatus()
            }
        })
    }

    private fun enterEditStatus(){
        findViewById<TextView>(R.id.mTvEditRemark).text = "保存"
        findViewById<EditText>(R.id.mEtRemark).isEnabled = true
        findViewById<EditText>(R.id.mEtRemark).isFocusable = true
        findViewById<EditText>(R.id.mEtRemark).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.mEtRemark).requestFocus()
    }

    private fun exitEditStatus(){
        findViewById<TextView>(R.id.mTvEditRemark).text = "编辑"
        findViewById<EditText>(R.id.mEtRemark).isFocusable = false
        findViewById<EditText>(R.id.mEtRemark).isEnabled = false
        findViewById<EditText>(R.id.mEtRemark).isFocusableInTouchMode = false
    }

    /**
     * 禁言
     */
    private fun forbidGroupMember(){
        // The request value is 0 when the student is currently not banned, and 1 otherwise,
        // including when nothing has loaded. For example, isForbid 0 sends 0; on success isForbid
        // becomes 1 and the button switches to the unban label. Sending 1 on success sets isForbid
        // to 0 and restores the ban label.
        val newStatus = if(studentInfo?.isForbid == 0) 0 else 1
        RequestModel().forbidGroupMember(studentId(), groupId, newStatus, PublishSubject.create<Lifecycle.Event>(), object : SuccessCallbacks<Any>(){
            override fun onSuccess(data: Any) {
                studentInfo?.isForbid = if(newStatus == 1) 0 else 1
                val result = when(newStatus){
                    0 -> "已禁言".also { findViewById<TextView>(R.id.mTvBanned).text = "取消禁言" }
                    else -> "已取消禁言".also { findViewById<TextView>(R.id.mTvBanned).text = "禁言" }
                }
                ToastUtils.showShort(result)
            }
        })
    }

    /**
     * The id is read from the intent on every call and is null if the extra was not supplied.
     */
    private fun studentId(): String? = intent.getStringExtra(Extra_StudentId)
}
