/*
 * Lists the courses that have downloaded files and, for the selected course, its subjects with
 * their file counts. initView filters HomeFragment.repositories into two parallel lists, names in
 * list and beans in listBean, keeping only courses whose download count is above zero. A bottom
 * dialog over those names sets index, and setAdapter fills the header and the SubjectAdapter for
 * that index. onResume redraws the current course and drops it from both lists once it has no
 * detail files left, falling back to the first course.
 */
package com.melsanor.kan_dian.download

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setInVisible
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.weight.commtitle.OnTitleListener
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.ui.HomeFragment
import kotlinx.android.synthetic.main.activity_my_file.*

class MyFileActivity : KTActivity() {
    override fun getCreateViewLayoutId(): Int = R.layout.activity_my_file

    // Position of the selected course in list and listBean; it can go past their bounds, which
    // setAdapter clamps and onResume does not.
    var index = 0
    var mAdapter = SubjectAdapter()
    // Course names for the switch dialog; must keep the same order and size as listBean so that a
    // dialog position picks the matching bean.
    var list = mutableListOf<String>()
    var listBean = mutableListOf<SingleFileBean>()

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        rv_file_list.layoutManager = LinearLayoutManager(this)
        rv_file_list.adapter = mAdapter
        val drawable: Drawable = resources.getDrawable(R.drawable.ic_q_change)
        commtitle.rightView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        commtitle.rightView.text = "课程切换"
        commtitle.rightView.setTextColor(CommonUtils.getColor(R.color.cl_333333))
        if (HomeFragment.repositories.isNotEmpty()) {
            HomeFragment.repositories.forEach {
                if (DownLoadManager.instance
                        .getClassFileCount(it.classId) > 0
                ) {
                    list.add(it.className)
                    listBean.add(it)
                }
            }
            // With one course it is shown at once and the switcher hidden; with two or more
            // nothing is drawn here, and onResume later draws index 0.
            if (list.size == 1) {
                setAdapter(index)
                commtitle.rightView.setInVisible()
            }
            if (list.size == 0) {
                commtitle.rightView.setInVisible()
                ll_class.setGone()
            }
        } else {
            commtitle.rightView.setInVisible()
            ll_class.setGone()
        }
        commtitle.setOnTitleBarListener(object : OnTitleListener {
            override fun onLeftClick(v: View?) {
                onBackPressed()
            }

            override fun onRightClick(v: View?) {
                val dialog = DownLoadBottomDialog2()
                dialog.setListData(list)
                dialog.setOnClickXlk {
                    index = it
                    setAdapter(it)
                }.show(supportFragmentManager, "")
            }

            override fun onTitleClick(v: View?) {
            }
        })
    }

    override fun initListener() {
    }

    fun setAdapter(index: Int) {
        // Shown first so that an empty listBean, which returns just below, leaves the no-files
        // view visible.
        ll_no_class_file.setVisible()
        if (listBean.size == 0) {
            return
        }
        var tI = 0
        // Clamps an out-of-range index to the last course, e.g. index 3 with two courses shows
        // course 1.
        if (index < listBean.size) {
            tI = index
        } else {
            tI = listBean.size - 1
        }
        tv_class_name.text = listBean[tI].className
        tv_class_size.text =
            "已下载" + DownLoadManager.instance.getClassFileCount(listBean[tI].classId).toString() + "个文件"
        val detailFile: List<SubjectBean> =
            DownLoadManager.instance.getDetailFile(listBean[tI].classId)
        mAdapter.setNewData(detailFile)
        if (detailFile.isNotEmpty()) {
            ll_no_class_file.setGone()
            ll_class.setVisible()
        } else {
            ll_class.setGone()
            ll_no_class_file.setVisible()
        }

    }

    override fun onResume() {
        super.onResume()
        setAdapter(index)

        // Indexes listBean without clamping, so an empty list or a stale index throws and the
        // catch skips this cleanup.
        try {
            val detailFile: List<SubjectBean> =
                DownLoadManager.instance.getDetailFile(listBean[index].classId)
            if (detailFile.isEmpty()) {
                listBean.removeAt(index)
                list.removeAt(index)
                if (list.size <= 1) {
                    commtitle.rightView.setInVisible()
                }
                index = 0
                setAdapter(0)
            }
        } catch (e: Exception) {
        }
    }

    class SubjectAdapter :
        BaseQuickAdapter<SubjectBean, BaseViewHolder>(R.layout.item_subject) {
        override fun convert(helper: BaseViewHolder, item: SubjectBean) {
            helper.setText(R.id.tv_subject_name, item.subjectName)
                .setText(R.id.tv_subject_size, "共" + item.fileCount + "个文件")
            // Opening a subject passes only its name to SubjectHandoutActivity.
            helper.itemView.setOnClickListener {
                SubjectHandoutActivity.show(helper.itemView.context, item.subjectName)
            }
        }

    }

}
