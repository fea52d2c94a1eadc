package com.melsanor.kan_dian.ui.home.bean

/** The consultant of a finished camp term: WeChat account and QR code image. */
data class TeacherInfoBean(var consultant: ConsultantBean? = null) {
    data class ConsultantBean(
        var wx_account: String? = null,
        var qrcode_img_url: String? = null
    )
}
