/*
 * Builds the home screen: a banner carousel, a two-column grid of camps, and shortcut buttons that
 * open other screens or switch tabs in the host activity's navigation bar. initView installs the
 * grid adapter, the banner item binder and the pull-to-refresh listener. initListener wires the
 * taps and then makes the first data request. Each response refills the grid and banner and
 * toggles the empty view. Every outcome closes the refresh header. Tapping a camp, or a type "1"
 * banner, writes campId, termId and standalone onto XunLianYingClassFragment's class-level fields
 * before starting XunLianYingClassActivity.
 */
package com.melsanor.kan_dian.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.bgabanner.BGABanner

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.melsanor.SuccessCallbacks
import com.melsanor.kan_dian.R
import com.melsanor.comm_core.helper.EventBusHelper
import com.melsanor.comm_core.net.BaseModel
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.weight.navigation.CommNavigationBarView
import com.melsanor.comm_core.web.WebViewActivity
import com.melsanor.kan_dian.base.KTFragment
import com.melsanor.kan_dian.evevt.HomeClick
import com.melsanor.kan_dian.ui.exam.ExamListActivity
import com.melsanor.kan_dian.ui.home.activity.XunLianYingClassActivity
import com.melsanor.kan_dian.ui.home.bean.Banner
import com.melsanor.kan_dian.ui.home.bean.Camp
import com.melsanor.kan_dian.ui.home.bean.Exts
import com.melsanor.kan_dian.ui.home.bean.MainClassData
import com.melsanor.kan_dian.ui.home.fragment.XunLianYingClassFragment
import com.melsanor.kan_dian.ui.qbank.QDirectoryActivity

class MainFragment : KTFragment() {

    /**
     * Assigned only when the inflated root view is a SmartRefreshLayout; otherwise it stays null,
     * and every closeHeaderOrFooter call through it does nothing.
     */
    private var mSmartRefreshLayout: SmartRefreshLayout? = null

    /**
     * Created with the fragment rather than in initView, so requestMainClassData can always call
     * setNewData on it; each cell shows name, subtitle, order count and poster.
     */
    private val mRvFreeCursorAdapter = object : BaseQuickAdapter<Camp, BaseViewHolder>(R.layout.item_main_free_cursor_01) {
        override fun convert(helper: BaseViewHolder, item: Camp?) {
            helper.setText(R.id.mTvCursorName,item?.campName)
            helper.setText(R.id.mTvCursorDescription,item?.subTitle)
            helper.setText(R.id.mTvCursorApplyNum,item?.orderNum)
            val imgView = helper.getView<ImageView>(R.id.mImgCursorPoster)
            if(imgView != null){
                // SIZE_ORIGINAL makes Glide decode the poster at its source dimensions instead of
                // the ImageView's measured size.
                Glide.with(this@MainFragment).load(item?.poster).override(SIZE_ORIGINAL).into(imgView)
            }

        } }

    /**
     * Lookups go through getView() rather than inflateView; if it returns null, the grid and
     * banner are left unconfigured without error.
     */
    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        val mRvFreeCursor = getView()?.findViewById<RecyclerView>(R.id.mRvFreeCursor)
        mRvFreeCursor?.layoutManager = GridLayoutManager(requireActivity(),2)
        mRvFreeCursor?.adapter = mRvFreeCursorAdapter
        if(inflateView !=null && inflateView is SmartRefreshLayout){
            mSmartRefreshLayout = inflateView
            inflateView.setOnRefreshListener { requestMainClassData() }
        }

        getView()?.findViewById<BGABanner>(R.id.mBanner)?.setAdapter (object : BGABanner.Adapter<ImageView, Banner?> {

            override fun fillBannerItem(view: BGABanner, imageView: ImageView?, model: Banner?, position: Int) {
                imageView!!.scaleType = ImageView.ScaleType.FIT_XY
                imageView.cropToPadding = true
                // 6.5dp of horizontal padding, together with cropToPadding, insets each rounded
                // image so neighbouring pages show a gap.
                imageView.setPadding(CommonUtils.dip2px(6.5f), 0, CommonUtils.dip2px(6.5f), 0)
                Glide.with(this@MainFragment).load(model?.imgUrl)
                    .apply(RequestOptions().transform(RoundedCorners(CommonUtils.dip2px(10f))))
                    .override(SIZE_ORIGINAL).into(imageView)
                // Hands the banner's raw type and exts to the top-level bannerClickListener, which
                // decides where the tap leads.
                imageView.setOnClick { bannerClickListener(requireContext(),model?.type,model?.exts) }
            }
        })
    }

    /**
     * Uses getLifecycleSubject() so the request is tied to the fragment's lifecycle; success,
     * error and exception each close the refresh header so the spinner never stays open.
     */
    private fun requestMainClassData(){
        requestModel.requestMainClass(getLifecycleSubject(),object : SuccessCallbacks<MainClassData>(){
            override fun onSuccess(data: MainClassData?) {
                mRvFreeCursorAdapter.setNewData(data?.campList)
                val bannerList = data?.bannerList
                // Only auto-play when there is more than one banner
                getView()?.findViewById<BGABanner>(R.id.mBanner)?.setAutoPlayAble(!bannerList.isNullOrEmpty() && bannerList.size != 1)
                // The second setData argument is null, so only the image list is supplied; with a
                // single banner, auto-play stays off per the line above.
                getView()?.findViewById<BGABanner>(R.id.mBanner)?.setData(bannerList,null)
                mSmartRefreshLayout?.closeHeaderOrFooter()
                // The empty view shows only for a non-null, empty campList; a null list gives null
                // == true, which is false, so the view is hidden.
                getView()?.findViewById<TextView>(R.id.emptyMainView)?.visibility = if(data?.campList?.isEmpty() == true) View.VISIBLE else View.GONE
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                mSmartRefreshLayout?.closeHeaderOrFooter()
            }

            override fun onException(model: BaseModel<*>?) {
                super.onException(model)
                mSmartRefreshLayout?.closeHeaderOrFooter()
            }
        })
    }

    /**
     * Registers every click handler first and issues the initial data request last.
     */
    override fun initListener() {
        getView()!!.findViewById<View>(R.id.mTvExam)
            .setOnClick { startActivity(ExamListActivity::class.java) }
        getView()!!.findViewById<View>(R.id.mTvStudyPlan).setOnClick {
            EventBusHelper.post(HomeClick())
            // Posts HomeClick on the event bus, then switches the navigation bar to tab index 1.
            getMainNavigationBar()?.selectTab(1)
        }
        getView()!!.findViewById<View>(R.id.mTvQuestion)
            .setOnClick { startActivity(QDirectoryActivity::class.java,true) }

        getView()!!.findViewById<View>(R.id.mTvMyTeachers).setOnClick { getMainNavigationBar()?.selectTab(2) }
        mRvFreeCursorAdapter.setOnItemClickListener { adapter, views, position ->
            val dataObj = adapter.data?.getOrNull(position)
            if(dataObj != null && dataObj is Camp){
                // The fields are assigned before startActivity, mirroring the banner path; campId
                // is converted to a string, while termId is copied as is.
                XunLianYingClassFragment.campId = dataObj.campId.toString()
                XunLianYingClassFragment.standalone = 1
                XunLianYingClassFragment.termId = dataObj.termId
                ActivityUtils.startActivity(XunLianYingClassActivity::class.java)
            }
        }
        requestMainClassData()
    }

    /**
     * Looks in the host activity using the com.melsanor.kandian R class; the callers' safe calls
     * cover a null result when that view is absent.
     */
    private fun getMainNavigationBar() = requireActivity().findViewById<CommNavigationBarView>(com.melsanor.kandian.R.id.main_cnb)

    override fun getCreateViewLayoutId(): Int = R.layout.fragment_main

    companion object {

        /**
         * Each instance gets an empty arguments bundle.
         */
        @JvmStatic
        fun newInstance() = MainFragment().apply { arguments = Bundle().apply {} }
    }
}

// Handles a banner tap; for type "1" the params look like "campId=..&termId=.."
fun bannerClickListener(context : Context, type : String?, data : Exts?){
    // A null type does nothing, and so do "3" and any unlisted type.
    type?.let {
        when(it){
            "1" -> {
                // A null data fails this equality, so the block runs only for a CAMP page.
                if("CAMP" == data?.page){
                    try {
                        val params = data.params
                        // Both keys must be present. Given "campId=12&termId=7", the split yields
                        // "campId=12" and "termId=7", and the text after each first '=' gives
                        // campId "12" and termId "7".
                        if(params?.contains("campId=")==true && params.contains("termId="))
                        {
                            val split = params.split("&")
                            for(keyValue in split){
                                if(keyValue.contains("campId=")){
                                    val campId = keyValue.substring(keyValue.indexOf("=")+1,keyValue.length)
                                    XunLianYingClassFragment.campId = campId
                                }
                                if(keyValue.contains("termId=")){
                                    val termId = keyValue.substring(keyValue.indexOf("=")+1,keyValue.length)
                                    XunLianYingClassFragment.termId = termId
                                }
                            }
                            XunLianYingClassFragment.standalone = 1
                            ActivityUtils.startActivity(XunLianYingClassActivity::class.java)
                        }
                    }catch (e : Exception)
                    {
                        // Any exception from parsing or from starting the activity is only logged,
                        // so the tap silently does nothing.
                        Log.e("","termId~~~~~ = $e")
                    }
                }
            }
            "2" -> {
                val toWebView=Intent(context, WebViewActivity::class.java)
                toWebView.putExtra("url", data?.href)
                // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context; a null href
                // is still put as the "url" extra.
                toWebView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(toWebView)
            }
            "3" ->{

            }
        }
    }
}
