/*
 * Lists one subject's papers for the selected practice kind in a paged RecyclerView and opens a
 * paper on tap. The subject list arrives once in initDataAfterView, and selectSubject picks the
 * first entry. Tab changes, subject changes and coming back to the screen all reload from page 1
 * through loadPapers, while scrolling to the end asks for page + 1. The fields subject, type and
 * page are shared by these paths, and loadPapers checks subject and type again when its reply
 * arrives.
 */
package com.melsanor.kan_dian.ui.qbank

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.net.BaseModel
import com.melsanor.comm_core.weight.commtitle.CommTitleView
import com.melsanor.comm_core.weight.commtitle.OnTitleListener
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.entity.PaperListBean
import com.melsanor.kan_dian.entity.StudentSubjects

/**
 * The question bank's entry (题库): the papers of one subject for the practice kind picked in the
 * tabs (章节练习, 真题练习, 考前模拟), ten per page. The title's right button switches the
 * subject; a paper opens TKQuestionActivity, which resumes an unfinished chapter practice and
 * starts past papers and mock exams anew.
 */
class QDirectoryActivity : KTActivity() {
    private lateinit var titleView: CommTitleView
    private lateinit var emptyView: TextView
    private val adapter = DirectoryLevel2Adapter()
    private var subjects: StudentSubjects? = null
    private var subject: StudentSubjects.Subjects? = null
    /**
     * The practice kind sent with every paper request and passed on to TKQuestionActivity; it
     * starts as chapter practice.
     */
    private var type = TKQuestionActivity.Q_TYPE_ZJLX
    /**
     * The last page actually shown. It moves only when a reply is accepted, so a failed load-more
     * asks for the same next page again.
     */
    private var page = 1

    override fun getCreateViewLayoutId(): Int = R.layout.activity_q_directory

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        titleView = findViewById(R.id.q_directory_title)!!
        titleView.setTitle("题库")
        titleView.rightView.text = "切换科目"
        emptyView = findViewById(R.id.tv_q_directory_empty)!!
        val list = findViewById<RecyclerView>(R.id.rv_q_directory)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // Asks for the page after the last one shown; loadPapers makes no request while no subject
        // is chosen.
        adapter.setOnLoadMoreListener({ loadPapers(page + 1) }, list)
        adapter.setOnItemClickListener { _, _, position -> openPaper(adapter.data[position]) }
    }

    override fun initListener() {
        titleView.setOnTitleBarListener(object : OnTitleListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
                // There is nothing to switch to until the subject list has loaded with at least
                // one entry.
                val all = subjects ?: return
                if (all.list.isEmpty()) return
                QChangeSubjectDialog.getInstance(all) { selectSubject(it) }.show(supportFragmentManager, "subject")
            }
        })
        findViewById<RadioGroup>(R.id.rg_q_directory_type)!!.setOnCheckedChangeListener { _, checkedId ->
            type = when (checkedId) {
                R.id.rb_q_type_ztlx -> TKQuestionActivity.Q_TYPE_ZTLX
                R.id.rb_q_type_kqmn -> TKQuestionActivity.Q_TYPE_KQMN
                else -> TKQuestionActivity.Q_TYPE_ZJLX
            }
            // A new kind restarts paging: page 1 replaces the rows.
            loadPapers(1)
        }
    }

    override fun initDataAfterView() {
        requestModel.getTKSubjects(lifecycleSubject, object : SuccessCallbacks<StudentSubjects>() {
            override fun onSuccess(data: StudentSubjects?) {
                subjects = data
                // Picks the first subject. An empty or missing list gives null, which clears the
                // rows and shows the empty view.
                selectSubject(data?.list?.firstOrNull())
            }
        })
    }

    /** Coming back from a paper refreshes the "已测试" marks. */
    override fun onRestart() {
        super.onRestart()
        loadPapers(1)
    }

    private fun selectSubject(selected: StudentSubjects.Subjects?) {
        subject = selected
        titleView.setTitle(selected?.name ?: "题库")
        if (selected == null) {
            adapter.setNewData(null)
            emptyView.visibility = View.VISIBLE
        } else {
            loadPapers(1)
        }
    }

    private fun loadPapers(pageToLoad: Int) {
        val current = subject ?: return
        // Captured together with current, so the callback can tell whether the selection changed
        // while the request was out.
        val requestType = type
        requestModel.getTKPaperList(current.id, 0, requestType, pageToLoad, lifecycleSubject, object : SuccessCallbacks<PaperListBean>() {
            override fun onSuccess(data: PaperListBean?) {
                // A reply for a subject or kind no longer shown is dropped.
                if (subject !== current || type != requestType) return
                page = pageToLoad
                val papers = data?.list ?: emptyList()
                // Page 1 replaces the rows; later pages are appended.
                if (pageToLoad == 1) adapter.setNewData(papers) else adapter.addData(papers)
                adapter.loadMoreComplete()
                // Any reply without hasMore set to true, a null reply included, ends loading more.
                // pageToLoad == 1 is passed so that the first page is treated apart from later
                // ones.
                if (data?.hasMore != true) adapter.loadMoreEnd(pageToLoad == 1)
                // Judged on the adapter's whole data, so an empty later page does not show the
                // empty view while earlier rows remain.
                emptyView.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                // A failure only releases the load-more state so a further scroll can retry; page
                // keeps its value.
                adapter.loadMoreComplete()
            }

            override fun onException(model: BaseModel<*>?) {
                super.onException(model)
                adapter.loadMoreComplete()
            }
        })
    }

    private fun openPaper(paper: PaperListBean.ListBean) {
        startActivity(Intent(this, TKQuestionActivity::class.java).apply {
            putExtra(TKQuestionActivity.QUESTION_TYPE, this@QDirectoryActivity.type)
            putExtra(TKQuestionActivity.SUBJECTID, subject?.id ?: 0)
            putExtra(TKQuestionActivity.CHAPTERID, paper.id)
            // Chapter practice sends 0; every other kind sends 1.
            putExtra(TKQuestionActivity.Q_ISNEW, if (this@QDirectoryActivity.type == TKQuestionActivity.Q_TYPE_ZJLX) 0 else 1)
            putExtra(TKQuestionActivity.Q_RESULE_POS, -1)
        })
    }
}
