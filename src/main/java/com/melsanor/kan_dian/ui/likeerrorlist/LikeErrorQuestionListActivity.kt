/*
 * Shows the user's list of wrong questions or of favourite questions, chosen by the integer extra
 * read through `type`, and starts practice sessions from that list. initView sets the title and
 * builds an adapter whose row callback opens AnswerQuestionTypeDialog. The mode picked in that
 * dialog goes into an H5 URL, and that URL is opened in WebViewActivity. loadData runs on every
 * onResume and on pull-to-refresh: it hands the fetched list to the adapter, closes the refresh
 * header and toggles the empty view. enterLikeErrorQuestionListAct starts the screen with the type
 * extra set.
 */
package com.melsanor.kan_dian.ui.likeerrorlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.DevelopHelper
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.net.BaseModel
import com.melsanor.comm_core.web.WebViewActivity
import com.melsanor.comm_core.weight.commtitle.CommTitleView
import com.melsanor.helper.LoginUserInfoHelper
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.RequestModel
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.entity.LikeErrorCursorEntity
import com.melsanor.kan_dian.entity.LikeErrorCursorListEntity
import io.reactivex.subjects.PublishSubject

class LikeErrorQuestionListActivity : KTActivity() {

    private var mAdapter: LikeErrorQuestionListAdapter? = null

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        // Only TypeErrorQuestion gets the wrong-question title. Any other value gets the
        // favourites title, and that includes the default TypeLikeQuestion.
        findViewById<CommTitleView>(R.id.commtitle).setTitle(if (type == AnswerQuestionType.TypeErrorQuestion) "我的错题" else "我的收藏")
        // The adapter passes each row's LikeErrorCursorEntity as Any, so the cast only holds while
        // the adapter keeps invoking callBack with that entity.
        mAdapter = LikeErrorQuestionListAdapter(type) {
            val entity = it as LikeErrorCursorEntity
            // A new dialog is made for each tap. Its lambda runs only once a mode Int is chosen,
            // so the session key, the user id and the row's treeId are read at that moment, and
            // activeQuestionIndex=0 starts the page at the first question.
            val dialog = AnswerQuestionTypeDialog(type) {mode:Int ->
                var url : String = DevelopHelper.getH5BaseUrl() + "kandianTextAllTwo.html?sessionKey=" + LoginUserInfoHelper.getUserInfo()
                    .sessionKey + "&userId=" + LoginUserInfoHelper.getUserInfo().userId + "&pageType=" + "enter" +
                        "&type=" + "kandian" + "&tiType=" + type + "&mode=" + mode + "&treeId=" + entity.treeId + "&activeQuestionIndex=0"


                val intent = Intent(this@LikeErrorQuestionListActivity, WebViewActivity::class.java)
                // This check tests TypeLikeQuestion, while the screen title tests
                // TypeErrorQuestion. The two agree for the two known type values.
                intent.putExtra("title", if(type == AnswerQuestionType.TypeLikeQuestion) "收藏练习" else "错题练习")
                intent.putExtra("url", url)
                startActivity(intent)

            }

            // showNow commits the fragment at once, so the dialog is attached before this click
            // handler returns.
            dialog.showNow(supportFragmentManager, "answerQuestionTypeDialog")


        }

        findViewById<RecyclerView>(R.id.mRvLikeErrorQuestionList).apply {
            layoutManager = LinearLayoutManager(this@LikeErrorQuestionListActivity)
            adapter = mAdapter
        }
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).apply {
            setOnRefreshListener {
                // Pull-to-refresh runs the same request as onResume. The header is closed when
                // the request ends, whether it succeeds or fails.
                loadData()
            }
        }

    }

    /**
     * The request runs after initView on first start and again on each return to the screen, for
     * example back from the practice WebView, so the list is fetched again each time.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    private fun loadData() {
        RequestModel().requestLikeErrorCursorList(type, PublishSubject.create(), object : SuccessCallbacks<LikeErrorCursorListEntity>(){
            override fun onSuccess(data: LikeErrorCursorListEntity?) {
                // A null response or a null list becomes an empty list. The adapter then clears
                // its rows and the empty view is shown below.
                mAdapter?.refresh(data?.list ?:  ArrayList())
                findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).closeHeaderOrFooter()

                // itemCount is read after refresh, so it counts the new list. A null adapter
                // counts as 0. For example, an empty list gives 0 <= 0, and the empty view is made
                // visible.
                if((mAdapter?.itemCount ?: 0) <= 0){
                    findViewById<ConstraintLayout>(R.id.mEmptyView).setVisible()
                }else{
                    findViewById<ConstraintLayout>(R.id.mEmptyView).setGone()
                }
            }

            // On failure the refresh header is only closed. The rows and the empty view stay as
            // the last successful load left them.
            override fun onException(model: BaseModel<*>?) {
                super.onException(model)
                findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).closeHeaderOrFooter()
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).closeHeaderOrFooter()
            }

        })
    }

    override fun initListener() {

    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_like_error_question_list
    }


    /**
     * The value is read from the launching Intent on each access. If the extra is missing, it
     * defaults to TypeLikeQuestion.
     */
    val type: Int
        get() = intent.getIntExtra(AnswerQuestionType.Type, AnswerQuestionType.TypeLikeQuestion)

}

/**
 * The type defaults to the favourites list when the caller omits it.
 */
fun enterLikeErrorQuestionListAct(context: Context, type: Int = AnswerQuestionType.TypeLikeQuestion) {
    val intent = Intent(context, LikeErrorQuestionListActivity::class.java)
    intent.putExtra(AnswerQuestionType.Type, type)
    context.startActivity(intent)
}
