/*
 * Shows the signed-in user's avatar and nickname, and sends each menu row of the "my" screen to
 * its activity or list. Both initView and onResume call updata, so the header is filled at
 * creation and read again from LoginUserInfoHelper each time the fragment resumes. initListener
 * looks up its rows through requireView(), so it must run after the fragment's view exists. Some
 * rows pass true as a second argument to startActivity, one passes false, and others omit it;
 * KTFragment decides what that flag means.
 */
package com.melsanor.kan_dian.ui.my

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Layer
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.comm_core.helper.loadImg
import com.melsanor.helper.LoginUserInfoHelper
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTFragment
import com.melsanor.kan_dian.download.MyFileActivity
import com.melsanor.kan_dian.ui.download.MyMaterialActivity
import com.melsanor.kan_dian.ui.exam.ExamListActivity
import com.melsanor.kan_dian.ui.likeerrorlist.enterLikeErrorQuestionListAct
import com.melsanor.kan_dian.ui.qbank.QDirectoryActivity

/**
 * 我的Fragment
 */
class MyFragment : KTFragment() {

    override fun getCreateViewLayoutId(): Int {
        return R.layout.fragment_my_layout
    }

    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        // Fills the header as soon as the layout is inflated, before the first resume.
        updata()
    }

    override fun initDataAfterView() { }

    override fun initListener() {

        requireView().findViewById<TextView>(R.id.tv_my_setting).setOnClickListener {
            startActivity(SettingActivity::class.java)
        }

        requireView().findViewById<TextView>(R.id.tv_my_gywm).setOnClickListener {
            startActivity(AboutActivity::class.java)
        }

        // The listener goes on a constraint Layer, so the area that Layer groups acts as a single
        // button for editing profile info.
        requireView().findViewById<Layer>(R.id.group_my_updata)
            .setOnClickListener {
                startActivity(UpdataInfoActivity::class.java)
            }
        requireView().findViewById<TextView>(R.id.tv_my_yhq).setOnClickListener {
            startActivity(CouponActivity::class.java,true)
        }

        requireView().findViewById<TextView>(R.id.tv_my_wddd).setOnClickListener {
            startActivity(MyOrderListActivity::class.java,true)
        }

        requireView().findViewById<TextView>(R.id.tv_my_gkjl).setOnClickListener {
            startActivity(WatchHistoryActivity::class.java,true)
        }

        requireView().findViewById<TextView>(R.id.tv_my_wdtk).setOnClickListener {
           startActivity(QDirectoryActivity::class.java,true)
        }

        requireView().findViewById<TextView>(R.id.tv_my_wdks).setOnClickListener {
            ToastUtils.showShort("暂未开放，敬请期待")
        }
        setOnClick(requireView().findViewById<View>(R.id.tv_my_file)) {
            startActivity(MyFileActivity::class.java)
        }
        // Replaces the placeholder toast listener set above
        setOnClick(requireView().findViewById<View>(R.id.tv_my_wdks)) {
            startActivity(ExamListActivity::class.java)
        }
        setOnClick(requireView().findViewById<View>(R.id.tv_video_location)) {
            startActivity(MyMaterialActivity::class.java, false)
        }
        setOnClick(requireView().findViewById<View>(R.id.tv_my_error)) {
            // The integer picks the list: 1 for the error row here, 2 for the like row below.
            enterLikeErrorQuestionListAct(requireContext(),1)
        }
        setOnClick(requireView().findViewById<View>(R.id.tv_my_like)) {
            enterLikeErrorQuestionListAct(requireContext(),2)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reads the stored user info again, so the header picks up changes made while another
        // screen was in front.
        updata()
    }

    fun updata(){
        // Any exception, such as requireView() throwing when no view is attached, is swallowed,
        // and the header keeps its previous content.
        try {
            requireView().findViewById<ImageView>(R.id.civ_my_head)
                .loadImg(LoginUserInfoHelper.getUserInfo().avatar)

            requireView().findViewById<TextView>(R.id.tv_my_name)
                .setText( LoginUserInfoHelper.getUserInfo().nickname)
        }catch (e:Exception){

        }
    }

}
