/*
 * Shows a result card for a submitted paper and lets the user save it as an image or share it.
 * initView picks a random quote and background. initDataAfterView fetches the results, writes them
 * into the screen, copies the screen into a detached share layout through getShareView, and
 * renders that layout to a PNG in the app cache. The save button first makes sure the PNG exists,
 * and only then opens QShareDialog. The dialog's choice sends the PNG path to the WeChat share
 * sheet through onShare. isSave and mShareView carry state between these steps.
 */
package com.melsanor.kan_dian.ui.qbank.work

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.dp2px
import com.melsanor.comm_core.helper.loadCircleImg
import com.melsanor.comm_core.helper.loadImg
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.utils.rx.rxjava.RxJavaUtils
import com.melsanor.comm_core.utils.rx.rxjava.task.RxUITask
import com.melsanor.helper.LoginUserInfoHelper
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.entity.QShareEntity

import java.io.File
import java.util.HashMap

class QShareActivity : KTActivity() {

    override fun getCreateViewLayoutId() = R.layout.activity_q_share

    /**
     * Becomes true only when save reports that the PNG was written. While it is false, the save
     * button retries the save instead of opening the share dialog.
     */
    var isSave = false
    /**
     * Null until getPaperShare succeeds. getShareView reads the avatar, code image, course name
     * and tip from it.
     */
    var shareData: QShareEntity? = null
    /**
     * The share card built once the data arrives. save renders this card, and builds a fresh one
     * only while this is still null.
     */
    var mShareView: View? = null

    /**
     * Pairs by index with enList: one random index picks both, so each Chinese line is shown with
     * its English counterpart.
     */
    val zhList = listOf(
        "有远景但不行动是在做白日梦，\n只有行动而无洞察力是恶梦。",
        "每个人都有潜在的能量，\n只是很容易被习惯所掩盖，\n被时间所迷离，被惰性所消磨。",
        "不管黑夜有多长，天亮总会到来。"
    )
    val enList = listOf(
        "Vision without action is a daydream.Action without vision is a nightmare.",
        "Everyone has his inherent ability which is " +
                " easily concealed by habbits, blurred by " +
                " time, and eroded by laziness.",
        "However long the night, the dawn will break."
    )

    /**
     * Chosen by its own random index, independent of the quote.
     */
    val bgList = listOf(
        R.mipmap.ic_share_1,
        R.mipmap.ic_share_2,
        R.mipmap.ic_share_3
    )
    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        // Both ranges are inclusive, giving 0, 1 or 2 to match the three entries in each list. The
        // English line reuses indexZh so it stays aligned with the Chinese one.
        val indexZh = (0..2).random()
        val indexBg = (0..2).random()
        findViewById<TextView>(R.id.tv_share_text_zh).text = zhList[indexZh]
        findViewById<TextView>(R.id.tv_share_text_en).text = enList[indexZh]
        findViewById<ImageView>(R.id.ib_q_share_bg).setImageDrawable(CommonUtils.getDrawable(bgList[indexBg]))
    }

    /** Builds the off-screen share card from the values currently shown on this screen. */
    @SuppressLint("SetTextI18n")
    fun getShareView(): View {
        // Inflated with no parent, so the card is never attached to the window and gets its size
        // only from layoutView below.
        val view = inflater.inflate(R.layout.q_share_layout, null)
        // Each s_ view copies the text of its on-screen counterpart, so those views must already
        // be filled; initDataAfterView fills them before calling this.
        view.findViewById<TextView>(R.id.s_tv_share_day).text = findViewById<TextView>(R.id.tv_share_day).text
        view.findViewById<TextView>(R.id.s_tv_share_year).text = findViewById<TextView>(R.id.tv_share_year).text
        view.findViewById<TextView>(R.id.s_tv_share_text_zh).text = findViewById<TextView>(R.id.tv_share_text_zh).text
        view.findViewById<TextView>(R.id.s_tv_share_text_en).text = findViewById<TextView>(R.id.tv_share_text_en).text
        view.findViewById<TextView>(R.id.s_tv_share_correct_content).text = findViewById<TextView>(R.id.tv_share_correct_content).text
        view.findViewById<TextView>(R.id.s_tv_share_time_content).text = findViewById<TextView>(R.id.tv_share_time_content).text
        view.findViewById<TextView>(R.id.s_tv_share_no_content).text = findViewById<TextView>(R.id.tv_share_no_content).text
        view.findViewById<TextView>(R.id.s_tv_share_study_content).text = findViewById<TextView>(R.id.tv_share_study_content).text
        // Passes the on-screen drawable instance itself rather than loading the image again.
        view.findViewById<ImageView>(R.id.s_iv_q_share_bg).setImageDrawable(findViewById<ImageView>(R.id.ib_q_share_bg).drawable)

        view.findViewById<ImageView>(R.id.civ_share_head).apply {
            loadImg(shareData?.avatar ?: "")
        }
        // A nickname over six characters keeps its first five plus "...", so an eight-character
        // name becomes five characters and "...". An empty or null nickname leaves only the fixed
        // suffix, which is white after the orange name.
        SpanUtils.with(view.findViewById<TextView>(R.id.s_tv_share_name)).append(
            if (TextUtils.isEmpty(LoginUserInfoHelper.getUserInfo().nickname)) "" else if (LoginUserInfoHelper.getUserInfo().nickname.length > 6) "${LoginUserInfoHelper.getUserInfo().nickname!!.substring(0, 5)}..." else "${LoginUserInfoHelper.getUserInfo().nickname}"

        ).setForegroundColor(CommonUtils.getColor(R.color.cl_FC8D40)).append("正在看点课堂学习")
            .setForegroundColor(CommonUtils.getColor(R.color.cl_ffffff)).create()

        view.findViewById<TextView>(R.id.s_tv_share_lesson_name).text = "《${shareData?.courseName}》"

        view.findViewById<ImageView>(R.id.iv_share_url).apply {
            loadCircleImg(shareData?.qecode ?: "", dp2px(4f))
        }
        view.findViewById<TextView>(R.id.s_tv_tip).text = shareData?.tip

        // Fixes the card at 375 by 667 dp, converted to pixels, which is the size of the exported
        // image.
        layoutView(view, CommonUtils.dip2px(375f), CommonUtils.dip2px(667f))
        return view
    }


    /**
     * Gives a detached view a size so it can be drawn to a bitmap. The first layout sets the
     * bounds, measure with EXACTLY forces the given size, and the second layout applies the
     * measured size and positions the children.
     */
    private fun layoutView(v: View, width: Int, height: Int) {
        v.layout(0, 0, width, height)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        v.measure(widthSpec, heightSpec)
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
    }

    /**
     * Returns true when the PNG was written. The directory and file name match shareImgPath, which
     * onShare hands to the share sheet, so the two must change together.
     */
    private fun save() = ImageUtils.save(ImageUtils.view2Bitmap(mShareView ?: getShareView()), File(PathUtils.getExternalAppCachePath(), "qShareImg.png"), Bitmap.CompressFormat.PNG)


    override fun onResume() {
        super.onResume()
        // Draws content under a transparent status bar instead of padding it below the bar, and
        // re-applies this on every resume.
        mImmersionBar!!.fitsSystemWindows(false).transparentStatusBar().init()
    }
    override fun initDataAfterView() {
        super.initDataAfterView()
        // The submission id defaults to 0 when the extra is missing.
        requestModel.getPaperShare(
            intent.getBooleanExtra(QuestionActivity.IS_XLY, false),
            intent.getIntExtra(SUBMISSIONID, 0),
            lifecycleSubject,
            object : SuccessCallbacks<QShareEntity>() {
                override fun onSuccess(data: QShareEntity) {
                    shareData = data
                    findViewById<TextView>(R.id.tv_share_correct_content).text = data.totalScore
                    findViewById<TextView>(R.id.tv_share_time_content).text = data.paperScore
                    findViewById<TextView>(R.id.tv_share_no_content).text = data.timelong
                    findViewById<TextView>(R.id.tv_share_study_content).text = data.ranking
                    findViewById<TextView>(R.id.tv_share_day).text = data.day
                    findViewById<TextView>(R.id.tv_share_year).text = data.month
                    // Built only after the text views above are set, because getShareView copies
                    // their current text.
                    mShareView = getShareView()
                    // The save is deferred, so isSave stays false for a moment; a tap in that
                    // window takes the save branch in initListener.
                    RxJavaUtils.delay(1) {
                        isSave = save()
                    }
                }

            })
    }

    override fun initListener() {
        // Works in two steps. If no PNG exists yet, the tap only tries to save and returns, so the
        // user must tap again to get the dialog.
        findViewById<TextView>(R.id.tv_share_save).setOnClickListener {
            if (!isSave) {
                isSave = save()
                return@setOnClickListener
            }
            QShareDialog(this, object : QShareDialog.onQShare {

                override fun onWeixin() {
                    onShare(Wechat.NAME)
                }

                override fun onPyq() {
                    onShare(WechatMoments.NAME)
                }

            }).show()

        }
        findViewById<TextView>(R.id.tv_share_back).setOnClickListener {
            onBackPressed()
        }
    }

    fun onShare(platform: String) {
        // The image comes from the fixed cache path, so the share uses whatever PNG the last
        // successful save wrote.
        OnekeyShare().run {
            setImagePath(shareImgPath)
            setPlatform(platform)
            setCallback(object : PlatformActionListener {
                override fun onComplete(
                    sharePlatform: Platform?,
                    action: Int,
                    data: HashMap<String, Any>?
                ) {
                    // The toast goes through doInUIThread so it appears on the UI thread,
                    // whichever thread delivers the callback.
                    RxJavaUtils.doInUIThread(object : RxUITask<String>("分享成功") {
                        override fun doInUIThread(t: String) {
                            ToastUtils.showShort(t)
                        }
                    })
                }

                override fun onCancel(sharePlatform: Platform?, action: Int) {
                    RxJavaUtils.doInUIThread(object : RxUITask<String>("取消分享") {
                        override fun doInUIThread(t: String) {
                            ToastUtils.showShort(t)
                        }
                    })
                }

                override fun onError(sharePlatform: Platform?, action: Int, throwable: Throwable?) {
                }
            })
            show(this@QShareActivity)
        }
    }

    companion object {
        /**
         * Must name the same file that save writes.
         */
        val shareImgPath = "${PathUtils.getExternalAppCachePath()}${File.separator}qShareImg.png"
        const val SUBMISSIONID = "submissionId"
    }


}
