/*
 * Shows the home screen for users with no classes: an image banner filled from a banner-list
 * request, and a background image that opens a dialog when tapped. initView sets up how each slide
 * draws its image, and initDataAfterView fetches the list. When the list comes back empty, it adds
 * a single placeholder image and turns auto-play off, so one still slide shows.
 */
package com.melsanor.kan_dian.ui.home.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTFragment
import com.melsanor.kan_dian.ui.home.bean.BannerBean
import com.melsanor.kan_dian.ui.home.view.HomeNoClassDialog
import kotlinx.android.synthetic.main.fragment_home_noclass_layout.*

class NoClassHomeFragment : KTFragment() {
    override fun getCreateViewLayoutId(): Int = R.layout.fragment_home_noclass_layout

    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        banner_guide_content.setAdapter( object : BGABanner.Adapter<ImageView, BannerBean.BannerListBean?> {
                    override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: BannerBean.BannerListBean?, position: Int) {
                        // FIT_XY stretches the image to fill the slide and ignores its aspect
                        // ratio.
                        itemView?.scaleType = ImageView.ScaleType.FIT_XY
                        GlideUtils.loadNormalImg(itemView, model?.imgUrl)
                    }
                })
        banner_guide_content.setDelegate { banner, itemView, model, position  ->

        }
    }

    override fun initDataAfterView() {
        super.initDataAfterView()
        requestModel.getBannerList(lifecycleSubject, object : SuccessCallbacks<BannerBean>() {
            override fun onSuccess(data: BannerBean?) {
                // Auto-play is switched on first and turned off again only in the empty-list case
                // below.
                banner_guide_content.setAutoPlayAble(true)
                //解决banner没数据展示的问题
                if (data?.bannerList?.size == 0) {
                    val bannerList = BannerBean.BannerListBean()
                    bannerList.imgUrl = "https://assets.example/school/images/training/home-banner-one.jpeg"
                    // The placeholder goes into the response's own list, so setData then gets
                    // exactly one item.
                    data?.bannerList?.add(bannerList)
                    banner_guide_content.setAutoPlayAble(false)
                }
                banner_guide_content.setData(data?.bannerList, null)
            }
        })
    }

    override fun initListener() {
        iv_home_noclass_bg.setOnClickListener {
            // The dialog is shown through the child fragment manager with no tag.
            HomeNoClassDialog().show(childFragmentManager, null)
        }
    }
}
