/*
 * Shows the like or error question list for one treeId. enterLikeErrorQuestionAnswerListAct packs
 * the mode code and treeId into the Intent, and the activity reads them back to set the title,
 * build the adapter and request data. loadData runs from initView, from each resume and from
 * pull-to-refresh. Each reply either refills the adapter or only ends the refresh animation.
 */
package com.melsanor.kan_dian.ui.likeerrorlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.net.BaseModel
import com.melsanor.comm_core.weight.commtitle.CommTitleView
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.RequestModel
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.entity.LikeErrorQuestionAnswerCursorList

const val TreeId = "TreeId"

/**
 * @description 进入收藏/错题列表
 * @param type 练习页面类型
 * @param treeId treeId
 */
fun enterLikeErrorQuestionAnswerListAct(
    context: Context,
    type: Int = AnswerQuestionType.TypeLikeQuestion,
    treeId: String
) {
    // The activity reads both extras back; a missing type extra falls back to the like code.
    context.startActivity(
        Intent(context, LikeErrorQuestionAnswerListActivity::class.java).apply {
            putExtra(AnswerQuestionType.Type, type)
            putExtra(TreeId, treeId)
        }
    )
}


class LikeErrorQuestionAnswerListActivity : KTActivity() {

    private var mRvAdapter: LikeErrorQuestionAnswerListAdapter? = null


    override fun getCreateViewLayoutId(): Int = R.layout.activity_like_error_question_answer_list

    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        // Only the error code gives the error title; any other value, including the default, gives
        // the like title.
        findViewById<CommTitleView>(R.id.commtitle).setTitle(
            if (getType() == AnswerQuestionType.TypeErrorQuestion) "错题列表" else "收藏列表"
        )
        findViewById<RecyclerView>(R.id.mRvLikeErrorQuestionAnswerList)
            .apply {
                layoutManager = LinearLayoutManager(this@LikeErrorQuestionAnswerListActivity)
                mRvAdapter = LikeErrorQuestionAnswerListAdapter(
                    intent.getIntExtra(
                        AnswerQuestionType.Type,
                        AnswerQuestionType.TypeLikeQuestion
                    )
                )
                adapter = mRvAdapter
            }

        // This is the first request, and onResume requests again, so each return to this screen,
        // such as from the web page a row opens, reloads the list.
        loadData()

        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
            .setOnRefreshListener { loadData() }
    }

    override fun initListener() {
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }


    /**
     * Sends the mode code, the treeId (null if that extra was never set) and lifecycleSubject. The
     * callbacks below update the list on success and close the refresh state in every outcome.
     */
    private fun loadData() {
        RequestModel().requestLikeErrorQuestionAnswerCursorList(
            intent.getIntExtra(AnswerQuestionType.Type, AnswerQuestionType.TypeLikeQuestion),
            intent.getStringExtra(TreeId),
            lifecycleSubject,
            object : SuccessCallbacks<LikeErrorQuestionAnswerCursorList>() {
                override fun onSuccess(data: LikeErrorQuestionAnswerCursorList?) {
                    mRvAdapter?.refresh(data?.questionList?.toMutableList())
                    // Null data or a null questionList clears the adapter, so an itemCount of 0
                    // shows the empty view, while one or more questions hide it.
                    findViewById<View>(R.id.mEmptyView).visibility =
                        if ((mRvAdapter?.itemCount ?: 0) > 0) View.GONE else View.VISIBLE

                    // Ends the refresh header or footer, as a failed request does below.
                    findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).closeHeaderOrFooter()
                }

                // A failed request keeps the old rows and only ends the refresh animation.
                override fun onException(model: BaseModel<*>?) {
                    super.onException(model)
                    findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).closeHeaderOrFooter()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).closeHeaderOrFooter()
                }
            }
        )
    }

    /**
     * @description 获取类型
     */
    private fun getType(): Int? = intent?.getIntExtra(
        AnswerQuestionType.Type, AnswerQuestionType.TypeLikeQuestion
    )
}
