/*
 * Provides the chat input's "more" panel, with buttons for picking photos or videos, taking a
 * picture and choosing a file. Every launch goes through the host activity's
 * startActivityForResult, so results reach ChatActivity.onActivityResult under request codes 1012,
 * 9999 and 1011. The camera and file paths also set the shared static CameraActivity.mCallBack,
 * whose success branch sends the message through the chat layout that the host passes in with
 * setChatLayout.
 */
package com.melsanor.kan_dian.ui.chat

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.melsanor.comm_core.utils.rx.RxBindingUtils
import com.melsanor.kan_dian.R
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.PermissionUtils
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

import java.io.File

open class ChatInputMoreFragment : BaseInputFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_chat_more_action, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each of the three text buttons in the inflated layout starts one action.
        RxBindingUtils.setViewClicks(view.findViewById<TextView>(R.id.mTvOpenPics)) {
            startSendPhoto()
        }

        RxBindingUtils.setViewClicks(view.findViewById<TextView>(R.id.mTvOpenCamera)) {
            startCapture()
        }

        RxBindingUtils.setViewClicks(view.findViewById<TextView>(R.id.mTvOpenFile)) {
            startSendFile()
        }

    }

    private fun startSendPhoto() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*","video/*"))
        // Started on the activity, so ChatActivity's 1012 branch decides between video and image
        // and sends the message.
        requireActivity().startActivityForResult(intent, 1012)
    }

    private fun startCapture() {
        if (!PermissionUtils.checkPermission(requireContext(),Manifest.permission.CAMERA)) {
            TUIKitLog.i(javaClass.simpleName, "startCapture checkPermission failed")
            return
        }
        val intent = Intent(requireContext(), ImPhotoCameraActivity::class.java)
        // The same camera_type value as ChatActivity's 0x0101.
        intent.putExtra("camera_type", 257)

        // CameraActivity.mCallBack is a single static slot, so whichever launch assigned it last
        // receives the next camera result.
        CameraActivity.mCallBack = object : IUIKitCallBack{
            override fun onSuccess(data: Any) {
                var uri = Uri.fromFile(File(data.toString()))
                var info = MessageInfoUtil.buildImageMessage(uri, true)
                getChatLayout().sendMessage(info, false)
                getChatLayout().inputLayout.hideSoftInput()
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
            }
        }
        requireActivity().startActivityForResult(intent, 9999)
    }

    /**
     * Needs both read and write external-storage permissions; if either is missing, it logs and
     * returns without opening the picker.
     */
    protected fun startSendFile() {
        if (!(PermissionUtils.checkPermission(requireContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && PermissionUtils.checkPermission(requireContext(),Manifest.permission.READ_EXTERNAL_STORAGE))) {
            TUIKitLog.i(javaClass.simpleName, "startCapture checkPermission failed")
            return
        }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        CameraActivity.mCallBack = object : IUIKitCallBack{
            override fun onSuccess(data: Any) {

                var info =MessageInfoUtil.buildFileMessage(data as Uri);
                getChatLayout().sendMessage(info, false)
                getChatLayout().inputLayout.hideSoftInput()


            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                ToastUtil.toastLongMessage(errMsg)

            }
        }
        // ChatActivity's 1011 branch builds and sends the file message from the returned URI.
        requireActivity().startActivityForResult(intent, 1011)

    }
    companion object {
        /**
         * Factory method to create a new instance of this fragment.
         * The parameters are currently not stored in the arguments.
         *
         * @return A new instance of fragment ChatInputMoreFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                ChatInputMoreFragment().apply {
                    arguments = Bundle().apply {

                    }
                }
    }
}
