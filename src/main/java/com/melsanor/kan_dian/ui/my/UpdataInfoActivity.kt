/*
 * Edits the logged-in user's avatar and nickname. initView shows the stored values and builds the
 * TakePictureUtils helper. The dialog's camera or album choice starts that helper, and this
 * activity's permission and activity results are forwarded to it. A picked image is previewed and
 * uploaded at once, and the returned URL replaces userheadUrl. The title bar's right button then
 * sends the nickname and that URL. Only on success does it write both into the stored user info
 * and close the screen.
 */
package com.melsanor.kan_dian.ui.my

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.loadImg
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.utils.TakePictureUtils
import com.melsanor.comm_core.weight.CircleImageView
import com.melsanor.comm_core.weight.commtitle.CommTitleView
import com.melsanor.comm_core.weight.commtitle.OnTitleLeftListener
import com.melsanor.helper.LoginUserInfoHelper
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.entity.UpHeadEntity

import java.io.File

class UpdataInfoActivity :KTActivity(){
    override fun getCreateViewLayoutId(): Int = R.layout.activity_updata_info

    /**
     * Assigned in initView. The result-forwarding overrides and the dialog callbacks use it, so
     * they rely on initView having run first.
     */
    lateinit var takePictureUtils: TakePictureUtils

    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        loadImg(findViewById<CircleImageView>(R.id.civ_updata_head),LoginUserInfoHelper.getUserInfo().avatar)
        findViewById<EditText>(R.id.tv_updata_name_content).setText(LoginUserInfoHelper.getUserInfo().nickname)
        takePictureUtils = TakePictureUtils(this, object :TakePictureUtils.takePictureCallBackListener{
            // The preview changes at once, but userheadUrl changes only when the upload's
            // onSuccess runs. A save made before that sends the previous avatar URL.
            override fun successful(isTailor: Boolean, outFile: File, filePath: Uri?) {
                findViewById<CircleImageView>(R.id.civ_updata_head).setImageURI(Uri.fromFile(outFile.absoluteFile))
                requestModel.updataUserhead(outFile,lifecycleSubject,object : SuccessCallbacks<UpHeadEntity>(){
                    override fun onSuccess(data: UpHeadEntity) {
                        userheadUrl = data.src
                    }
                })
            }

            // The empty body means a failed capture or denied permissions leave the screen
            // unchanged.
            override fun failed(errorCode: Int, deniedPermissions: MutableList<String>?) {}
        })
    }

    /**
     * Starts as the stored avatar, so saving without picking a new image sends the current URL
     * again.
     */
    var userheadUrl = LoginUserInfoHelper.getUserInfo().avatar

    override fun initListener() {
        findViewById<TextView>(R.id.tv_updata_head)?.setOnClickListener {
            UpdataHeadDialog(this,object : UpdataHeadDialog.onUpdataHead{
                override fun onTakePicture() {
                    takePictureUtils.startTakeWayByCarema()
                }
                override fun onPhotoAlbum() {
                    takePictureUtils.startTakeWayByAlbum()
                }
            }).show()
        }
        findViewById<CommTitleView>(R.id.commtitle)?.setOnTitleBarListener(object : OnTitleLeftListener(){
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onRightClick(v: View?) {
                val enteredName =
                    CommonUtils.getStrFromView(findViewById<EditText>(R.id.tv_updata_name_content))
                // An empty nickname stops the save with a toast before any request is made.
                if(enteredName.isEmpty()){
                    ToastUtils.showShort("昵称不允许为空")
                    return
                }
                val nickname =
                    CommonUtils.getStrFromView(findViewById<EditText>(R.id.tv_updata_name_content))
                requestModel.updataUserInfo(nickname,userheadUrl,lifecycleSubject,object :SuccessCallbacks<String>(){
                    override fun onSuccess(data: String) {
                        val userInfo = LoginUserInfoHelper.getUserInfo()
                        userInfo.avatar = userheadUrl
                        // The nickname is read from the field again here. The stored value is
                        // whatever the field holds when the response arrives.
                        userInfo.nickname = CommonUtils.getStrFromView(findViewById<EditText>(R.id.tv_updata_name_content))
                        LoginUserInfoHelper.saveUserInfo(userInfo)
                        finish()
                    }
                })
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes each permission result on to takePictureUtils, so camera or album flows that wait
        // on a permission get the answer.
        takePictureUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera and album results reach the helper only through this forwarding.
        takePictureUtils.attachToActivityForResult(requestCode, resultCode, data)
    }
}
