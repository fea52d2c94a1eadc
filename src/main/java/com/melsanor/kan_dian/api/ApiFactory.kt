/*
 * Wraps a RestApi service, obtained from ServiceGenerator, in a lazily created shared instance.
 * Each suspend call shows a loading view on the top activity and awaits the Deferred response. It
 * toasts the server message when the code is not STATE_SUCCESS and returns the data. On failure it
 * toasts and returns null, except that cancellation is rethrown. The callback form of getHome runs
 * the same flow in a launched coroutine and reports through lambdas instead of toasts.
 */
package com.melsanor.kan_dian.api

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.comm_core.net.BaseModel
import com.melsanor.comm_core.net.ServiceGenerator
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.weight.ViewLoading
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.download.FileBean
import com.melsanor.kan_dian.ui.home.bean.BannerBean
import com.melsanor.kan_dian.ui.home.bean.DJBean
import com.melsanor.kan_dian.ui.home.bean.PayBackBean
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ApiFactory {

    private val api: RestApi = ServiceGenerator.getService(RestApi::class.java)

    fun release() {
        // Only the shared reference is cleared, so callers still holding this object keep using
        // it, and the next getInstance builds a new service.
        instance = null
    }

    suspend fun getMaterial(courseid: Int): FileBean? {

        try {
            ViewLoading.show(ActivityUtils.getTopActivity())
            val response = api.getMaterial(courseid).await()
            // A non-success code still falls through to return response.data, so the caller can
            // receive data alongside the toast.
            if (response.code != BaseModel.STATE_SUCCESS) ToastUtils.showShort(response.msg)
            return response.data
        } catch (e: UnknownHostException) {
            ToastUtils.showShort(R.string.str_no_net_prompts)
        } catch (e: CancellationException) {
            // The calling coroutine was cancelled (its screen closed): it stops here, without a toast.
            throw e
        } catch (e: Exception) {
            // An exception whose toString is exactly "Canceled" is swallowed silently, while any
            // other shows its message.
            if (e.toString() != "Canceled") ToastUtils.showShort(e.message)
        } finally {
            // Dismissal runs on every path, including cancellation, and targets whichever activity
            // is on top now, which may differ from the one the loader was shown on.
            ViewLoading.dismiss(ActivityUtils.getTopActivity())
        }
        // Reached only after a handled exception, so null means no usable response.
        return null
    }

    suspend fun getDepositInfo(courseid: String): DJBean? {
        try {
            ViewLoading.show(ActivityUtils.getTopActivity())
            val response = api.getDepositInfo(courseid).await()
            if (response.code != BaseModel.STATE_SUCCESS) ToastUtils.showShort(response.msg)
            return response.data
        } catch (e: UnknownHostException) {
            ToastUtils.showShort(R.string.str_no_net_prompts)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (e.toString() != "Canceled") ToastUtils.showShort(e.message)
        } finally {
            ViewLoading.dismiss(ActivityUtils.getTopActivity())
        }
        return null
    }

    suspend fun getTeacherEvaluate(courseId: String, type: Int, star: Int, comment: String, tags: String): Any? {
        try {
            ViewLoading.show(ActivityUtils.getTopActivity())
            val response = api.getTeacherEvaluate(courseId, type, star, comment, tags).await()
            if (response.code != BaseModel.STATE_SUCCESS) ToastUtils.showShort(response.msg)
            return response.data
        } catch (e: UnknownHostException) {
            ToastUtils.showShort(R.string.str_no_net_prompts)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (e.toString() != "Canceled") ToastUtils.showShort(e.message)
        } finally {
            ViewLoading.dismiss(ActivityUtils.getTopActivity())
        }
        return null
    }

    /**
     * When callers omit type, "WechatH5" is sent.
     */
    suspend fun commitDJOrder(courseId: String, source: String, amount: String, type: String = "WechatH5"): PayBackBean? {
        try {
            ViewLoading.show(ActivityUtils.getTopActivity())
            val response = api.commitDJ(courseId, source, amount, type).await()
            if (response.code != BaseModel.STATE_SUCCESS) ToastUtils.showShort(response.msg)
            return response.data
        } catch (e: UnknownHostException) {
            ToastUtils.showShort(R.string.str_no_net_prompts)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (e.toString() != "Canceled") ToastUtils.showShort(e.message)
        } finally {
            ViewLoading.dismiss(ActivityUtils.getTopActivity())
        }
        return null

    }

    /**
     * There is no loading view and no catch, so network errors and cancellation reach the caller,
     * and the awaited body is discarded.
     */
    suspend fun getClickEvent(page: String, event: String, parameter: String) {
        api.getClickEvent(page, event, parameter).await()
    }

    /**
     * realCall runs synchronously inside the try, so only exceptions it throws directly are
     * caught, and dismiss runs even when show is false.
     */
    private fun beginRequest(show: Boolean = true, realCall: () -> Unit) {
        try {
            if (show)
                ViewLoading.show(ActivityUtils.getTopActivity())
            realCall()
        } catch (e: UnknownHostException) {
            ToastUtils.showShort(R.string.str_no_net_prompts)
        } catch (e: Exception) {
            if (e.toString() != "Canceled") ToastUtils.showShort(e.message)
        } finally {
            ViewLoading.dismiss(ActivityUtils.getTopActivity())
        }
    }


    /**
     * For a non-null response, the message is toasted only when code differs from STATE_SUCCESS.
     */
    private fun chechResult(response: BaseModel<*>?) {
        if (response == null) ToastUtils.showShort(response?.msg)
        else {
            if (response.code != BaseModel.STATE_SUCCESS)
                ToastUtils.showShort(response.msg)
        }
    }

    suspend fun getHome(activityName: String): BannerBean? {

        try {
            ViewLoading.show(ActivityUtils.getTopActivity())
            val response = api.bannerHome(activityName).await()
            if (response.code != BaseModel.STATE_SUCCESS) ToastUtils.showShort(response.msg)
            return response.data
        } catch (e: UnknownHostException) {
            ToastUtils.showShort(R.string.str_no_net_prompts)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (e.toString() != "Canceled") ToastUtils.showShort(e.message)
        } finally {
            ViewLoading.dismiss(ActivityUtils.getTopActivity())
        }
        return null

    }


    fun getHome(success: (BannerBean) -> Unit, exception: (String?) -> Unit) {
        // An empty activity name is sent, and the result arrives through the lambdas rather than a
        // return value.
        request({ api.bannerHome("") }, success, exception)
    }


    private fun <T> request(result: () -> Deferred<BaseModel<T>>, success: (T) -> Unit, exception: (String?) -> Unit) {
        // GlobalScope ties the coroutine to no screen, so it keeps running and may call success or
        // exception after the caller has gone.
        GlobalScope.launch(context = Dispatchers.Main) {
            try {
                ViewLoading.show(ActivityUtils.getTopActivity())
                val response = result().await()
                if (response != null && response.code == BaseModel.STATE_SUCCESS) {
                    success(response.data)
                } else {
                    // msg is passed through toString, so a failed response with a null msg reaches
                    // exception as the four-letter string "null", not as null.
                    exception(response?.msg.toString())
                }
            } catch (e: UnknownHostException) {
                exception(CommonUtils.getString(R.string.str_no_net_prompts))
            } catch (e: Exception) {
                // There is no separate CancellationException branch here, so a cancelled request
                // is also reported to exception, as its toString.
                exception(e.toString())
            } finally {
                ViewLoading.dismiss(ActivityUtils.getTopActivity())
            }
        }
    }


    companion object {
        @Volatile
        private var instance: ApiFactory? = null

        fun getInstance() =
            instance
                ?: synchronized(ApiFactory::class) {
                    instance
                        ?: ApiFactory().also { instance = it }
                }
    }
}
