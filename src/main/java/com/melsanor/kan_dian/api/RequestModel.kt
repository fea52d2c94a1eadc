/*
 * Wraps each server endpoint of the RestApi interface in a method that a presenter calls with
 * plain arguments, a lifecycle event subject and a callback object. Each method builds the call on
 * the inherited api object and hands it to the inherited deploy, together with the subject and the
 * callback. Some methods first choose between a training endpoint and a normal one, fix an
 * argument, or convert an argument. Some methods also pass deploy a fourth boolean, true or false,
 * while the rest leave it to deploy's default. The class declares no fields of its own, so its
 * methods have no required call order among themselves.
 */
package com.melsanor.kan_dian.api

import androidx.lifecycle.Lifecycle

import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.base.mvp.MvpBaseModel
import com.melsanor.comm_core.net.MVPModelCallbacks
import com.melsanor.comm_core.net.ServiceGenerator
import com.melsanor.entity.LoginUserInfo
import com.melsanor.kan_dian.entity.AddressBookListEntity
import com.melsanor.kan_dian.entity.AnswerAddNewQuestionEntity
import com.melsanor.kan_dian.entity.AnswerQuestionResultEntity
import com.melsanor.kan_dian.entity.AnswerSubmitQuestionEntity
import com.melsanor.kan_dian.entity.AppUpdata
import com.melsanor.kan_dian.entity.AutoSendMessageResult
import com.melsanor.kan_dian.entity.CenterOrderEntity
import com.melsanor.kan_dian.entity.CouponEntity
import com.melsanor.kan_dian.entity.ExamDetailsEntity
import com.melsanor.kan_dian.entity.ExamListData
import com.melsanor.kan_dian.entity.HistoryEntity
import com.melsanor.kan_dian.entity.ImConfigEntity
import com.melsanor.kan_dian.entity.ImStudentInfoEntity
import com.melsanor.kan_dian.entity.LikeErrorCursorListEntity
import com.melsanor.kan_dian.entity.LikeErrorQuestionAnswerCursorList
import com.melsanor.kan_dian.entity.NoticeDetailsEntity
import com.melsanor.kan_dian.entity.NoticeListEntity
import com.melsanor.kan_dian.entity.NullEntity
import com.melsanor.kan_dian.entity.PaperListBean
import com.melsanor.kan_dian.entity.PaperListEntity
import com.melsanor.kan_dian.entity.QShareEntity
import com.melsanor.kan_dian.entity.QuestionLEntetBean
import com.melsanor.kan_dian.entity.QuestionsEntity
import com.melsanor.kan_dian.entity.StudentSubjects
import com.melsanor.kan_dian.entity.UpHeadEntity
import com.melsanor.kan_dian.ui.home.bean.AgreementBean
import com.melsanor.kan_dian.ui.home.bean.BannerBean
import com.melsanor.kan_dian.ui.home.bean.CalendarClassBean
import com.melsanor.kan_dian.ui.home.bean.CommitOrderDetailsBean
import com.melsanor.kan_dian.ui.home.bean.CourseEnterBean
import com.melsanor.kan_dian.ui.home.bean.GoodsBean
import com.melsanor.kan_dian.ui.home.bean.MainClassData
import com.melsanor.kan_dian.ui.home.bean.MoreClassBean
import com.melsanor.kan_dian.ui.home.bean.OrderBackBean
import com.melsanor.kan_dian.ui.home.bean.PayBackBean
import com.melsanor.kan_dian.ui.home.bean.RankBean
import com.melsanor.kan_dian.ui.home.bean.SysMsgBean
import com.melsanor.kan_dian.ui.home.bean.TeacherInfoBean
import com.melsanor.kan_dian.ui.home.bean.XiLieKeClassBean
import com.melsanor.kan_dian.ui.home.bean.XunLianYingListBean

import io.reactivex.subjects.PublishSubject

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The RestApi type argument matches the type initApi returns, and every method below calls
 * endpoints on the inherited api property.
 */
class RequestModel : MvpBaseModel<RestApi>() {

    override fun initApi(): RestApi {
        // Asks ServiceGenerator for an implementation of the RestApi interface by its class
        // object; this override does no caching or configuration of its own.
        return ServiceGenerator.getService(RestApi::class.java)
    }

    //登录验证码
    fun onLoginSms(tel: String, type: Int = 2, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<String>) {
        // type defaults to 2 when the caller omits it; the phone number and type are forwarded
        // unchanged, and the String result goes to successCallbacks.
        deploy(api.onSms(tel, type), mPublishSubject, successCallbacks)
    }

    //验证登录
    fun onLogin(tel: String, authCode: String? = null, type: String = "sms", pwd: String? = null, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<LoginUserInfo>) {
        // Arguments are reordered for the endpoint, which takes tel, type, authCode, pwd. With
        // only tel given, the request carries type "sms" and a null authCode and pwd.
        deploy(api.onLogin(tel, type, authCode, pwd), mPublishSubject, successCallbacks)
    }

    //重置登录密码
    fun resetLoginPassword(tel: String, authCode: String, pwd: String, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<Any>) {
        // All three values are non-null here, unlike onLogin, where authCode and pwd may be null.
        deploy(api.resetLoginPassword(tel, authCode, pwd), mPublishSubject, successCallbacks)
    }

    //请求智能讲义的选择题的AI解答
    fun requestAnswerAddNewQuestionEntity(courseId: Int, questionSeq: Long, type: Int, rightAnswer: String, answersSeq: String, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<AnswerAddNewQuestionEntity>) {
        // courseId, questionSeq, type, rightAnswer and answersSeq reach the endpoint in the same
        // order; the answers arrive as one String, so joining several choices has to happen before
        // this call.
        deploy(api.requestAnswerAddNewQuestionEntity(courseId, questionSeq, type, rightAnswer, answersSeq), mPublishSubject, successCallbacks)
    }

    //请求智能讲义的非选择题的AI解答
    fun submiAnswerAddNewQuestionEntity(questionId: Long, answer: String, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<AnswerSubmitQuestionEntity>) {
        // The questionId here is a Long and the answer text is sent as one String; the result type
        // is AnswerSubmitQuestionEntity, not the type that requestAnswerQuestionResult delivers.
        deploy(api.submiAnswerAddNewQuestionEntity(questionId, answer), mPublishSubject, successCallbacks)
    }

    //请求智能讲义AI的解答结果
    fun requestAnswerQuestionResult(questionId: Long, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<AnswerQuestionResultEntity>) {
        // Only the questionId is sent; the wrapped endpoint is requestAnswerQuestionResultEntity,
        // whose name differs from this method's.
        deploy(api.requestAnswerQuestionResultEntity(questionId), mPublishSubject, successCallbacks)
    }

    //登出
    fun onLogOut(mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<NullEntity>) {
        // Passes false as deploy's fourth argument, where most calls in this class leave that
        // argument to deploy's default.
        deploy(api.onLogout(), mPublishSubject, successCallbacks, false)
    }

    //版本更新
    fun getAppVerson(mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<AppUpdata>) {
        // Nothing besides the subject and callback is needed; getVersion is called with no
        // arguments.
        deploy(api.getVersion(), mPublishSubject, successCallbacks)
    }

    //优惠券列表
    fun getCouponList(type: String, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<CouponEntity>) {
        // The coupon type is forwarded as a String to onCouponList without checking.
        deploy(api.onCouponList(type), mPublishSubject, successCallbacks)
    }

    //试卷列表
    fun getPaperList(isXly: Boolean = false, trimId: Int, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<PaperListEntity>) {
        // isXly selects the endpoint: true calls getTrainingPaperList(trimId), while false or
        // omitted calls onPaperList(trimId). Both must yield PaperListEntity, and the return only
        // passes on deploy's Unit result.
        return deploy(if (isXly) api.getTrainingPaperList(trimId) else api.onPaperList(trimId), mPublishSubject, successCallbacks)
    }

    //试卷进入
    fun getPaperEnter(isXly: Boolean = false, courseId: Int, paperId: Int, isNew: Int = 0, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<QuestionsEntity>) {
        // Same isXly switch. For example, getPaperEnter(courseId = 5, paperId = 9) with defaults
        // calls onPaperEnter(5, 9, 0), and with isXly = true it calls onTrainingPaperEnter(5, 9,
        // 0).
        return deploy(if (isXly) api.onTrainingPaperEnter(courseId, paperId, isNew) else api.onPaperEnter(courseId, paperId, isNew), mPublishSubject, successCallbacks)
    }

    //试卷提交
    fun getPaperSubmit(isXly: Boolean = false, submissionId: Int, answer: String, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<QuestionsEntity>) {
        // Sends the answer String under submissionId, choosing onTrainingSubmit or onSubmit by
        // isXly; both results arrive as QuestionsEntity, the same type that getPaperEnter
        // delivers.
        return deploy(if (isXly) api.onTrainingSubmit(submissionId, answer) else api.onSubmit(submissionId, answer), mPublishSubject, successCallbacks)
    }

    //试卷分享信息
    fun getPaperShare(isXly: Boolean = false, submissionId: Int, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<QShareEntity>) {
        // Share data is looked up by submissionId rather than by paper id; isXly again picks the
        // training variant.
        return deploy(if (isXly) api.onTrainingPaperShare(submissionId) else api.onPaperShare(submissionId), mPublishSubject, successCallbacks)
    }


    //首页 -- 更多套餐
    fun onHomeMoreClass(mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<MoreClassBean>) {
        // Shares its endpoint with onHomeMoreClassScheduleWithFixedDelay; this variant uses
        // deploy's default for the fourth argument.
        deploy(api.onHomeMoreClass(), mPublishSubject, successCallbacks)
    }

    //首页 -- 七日活跃数脚步行进数据
    fun requestMainClass(mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<MainClassData>) {
        // No request parameters are sent; the MainClassData result goes straight to the callback.
        deploy(api.requestMainClass(), mPublishSubject, successCallbacks)
    }

    //首页 -- 定时器暂时无需外部回调
    fun onHomeMoreClassScheduleWithFixedDelay(mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<MoreClassBean>) {
        // Sends the same onHomeMoreClass request as above but passes false as deploy's fourth
        // argument; if the endpoint's parameters change, both methods need the same change.
        deploy(api.onHomeMoreClass(), mPublishSubject, successCallbacks, false)
    }

    //模考也列表
    fun requestExamListData(isFinish: Int, sort: Int, page: Int, pageSize: Int, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<ExamListData>) {
        // All four filter and paging values are forwarded in order; the caller chooses pageSize
        // here, unlike getTKPaperList, which fixes it.
        deploy(api.requestExamListData(isFinish, sort, page, pageSize), mPublishSubject, successCallbacks)
    }

    //模考详情页
    fun requestExamDetailsEntity(examId: Int, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<ExamDetailsEntity>) {
        // Fetches a single exam by examId and delivers it as ExamDetailsEntity.
        deploy(api.requestExamDetailsEntity(examId), mPublishSubject, successCallbacks)
    }

    //日历课程
    fun onCalendarClass(st: String, et: String, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<CalendarClassBean>) {
        // st and et pass through as Strings, and a fixed 2 is added as the third endpoint
        // argument, so callers cannot change that value through this method.
        deploy(api.onCalendarClass(st, et, 2), mPublishSubject, successCallbacks)
    }

    //我的 -- 习里课的课程详情
    fun onXiLiKeClass(batchId: String, attended: Int, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<XiLieKeClassBean>) {
        // batchId and attended are forwarded unchanged, in that order.
        deploy(api.onXiLiKeClass(batchId, attended), mPublishSubject, successCallbacks)
    }

    //我的 -- 训练营 --打卡记录
    fun onXunLianYingClass(termId: String, campId: String, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<XunLianYingListBean>) {
        // The parameter order is termId then campId, which matches the endpoint but is the reverse
        // of onTrainingGoodsDeatils.
        deploy(api.onXunLianYingClass(termId, campId), mPublishSubject, successCallbacks)
    }

    //我的 -- 排名信息
    fun onRankList(termId: String, total: String, page: Int, mPublishSubject: PublishSubject<Lifecycle.Event>?, successCallbacks: SuccessCallbacks<RankBean>) {
        // page is converted to a String before sending, so page 3 goes out as "3". The subject
        // parameter is nullable here and is forwarded as-is, so deploy must accept a null subject.
        deploy(api.onRankList(termId, total, page.toString()), mPublishSubject, successCallbacks)
    }

    //进入课程
    fun onEnterCourse(courseId: String, mPublishSubject: PublishSubject<Lifecycle.Event>?, successCallbacks: SuccessCallbacks<CourseEnterBean>) {
        // Passes false as deploy's fourth argument, as onTrainingEnterCourse does; the two methods
        // differ only in the endpoint called.
        deploy(api.onEnterCourse(courseId), mPublishSubject, successCallbacks, false)
    }

    //进入训练营课程
    fun onTrainingEnterCourse(courseId: String, mPublishSubject: PublishSubject<Lifecycle.Event>?, successCallbacks: SuccessCallbacks<CourseEnterBean>) {
        deploy(api.onTrainingEnterCourse(courseId), mPublishSubject, successCallbacks, false)
    }

    //训练营详细信息
    fun onTrainingGoodsDeatils(campId: String, termId: String, mPublishSubject: PublishSubject<Lifecycle.Event>?, successCallbacks: SuccessCallbacks<GoodsBean>) {
        // campId comes before termId here, the reverse of onXunLianYingClass.
        deploy(api.onTrainingGoodsDeatils(campId, termId), mPublishSubject, successCallbacks)
    }

    //上传日志信息
    fun onUpLoadLog(shuidiId: Int, courseId: String, currentTime: String, isLive: String, type: String, mPublishSubject: PublishSubject<Lifecycle.Event>?, successCallbacks: SuccessCallbacks<Any>, leaveRoom: Int = 0) {
        // leaveRoom is the last parameter, after the callback, so callers can omit it and get 0.
        // It is placed last in the endpoint's argument list, after type, and deploy gets false as
        // its fourth argument.
        deploy(api.onUpLoadLog(shuidiId, courseId, currentTime, isLive, type, leaveRoom), mPublishSubject, successCallbacks, false)
    }

    //通知清除
    fun messageClear(mPublishSubject: PublishSubject<Lifecycle.Event>?, successCallbacks: SuccessCallbacks<Any>) {
        // The nullable subject is forwarded unchanged; with the Any result type, the callback
        // receives whatever payload the endpoint yields.
        deploy(api.messageClear(), mPublishSubject, successCallbacks)
    }

    //历史消息列表
    fun getMessageList(page: Int, mPublishSubject: PublishSubject<Lifecycle.Event>?, successCallbacks: SuccessCallbacks<SysMsgBean>) {
        // As in onRankList, page is sent as a String, so page 1 becomes "1".
        deploy(api.getMessageList(page.toString()), mPublishSubject, successCallbacks)
    }

    //获取标签页老师信息
    fun getTeacherInfo(termId: String, mPublishSubject: PublishSubject<Lifecycle.Event>?, successCallbacks: SuccessCallbacks<TeacherInfoBean>) {
        // termId is the only value sent; the TeacherInfoBean result is handed to the callback.
        deploy(api.getTeacherInfo(termId), mPublishSubject, successCallbacks)
    }

    //上传用户头像
    fun updataUserhead(file: File, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<UpHeadEntity>) {
        // The body is always labelled image/png, whatever the file's actual format;
        // toMediaTypeOrNull parses this fixed string into the media type.
        val requestBody = RequestBody.create("image/png".toMediaTypeOrNull(), file)
        // The form field is named "file", and the filename sent is the file's full absolute path,
        // not just its name.
        val part = MultipartBody.Part.createFormData("file", file.absolutePath, requestBody)
        deploy(api.upload_headFiles(part), mPublishSubject, successCallbacks)
    }

    //更新用户基本信息
    fun updataUserInfo(name: String, avatar: String, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<String>) {
        // name and avatar are sent together in one onUserModify call; both are non-null Strings.
        deploy(api.onUserModify(name, avatar), mPublishSubject, successCallbacks)
    }

    /**
     * 习里课，选择地区报名
     */
    fun commitXLKOrder(seriesId: String, provinceId: String, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<PayBackBean>) {
        // seriesId and provinceId go out as Strings, and the PayBackBean result is passed to the
        // callback.
        deploy(api.commitXLKOrder(seriesId, provinceId), mPublishSubject, successCallbacks)
    }

    /**
     * 获取轮播图
     */
    fun getBannerList(mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<BannerBean>) {
        deploy(api.getBannerList(), mPublishSubject, successCallbacks)
    }

    /**
     * 获取个人中心订单列表
     */
    fun getCenterOrder(page: Int, status: Int, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<CenterOrderEntity>) {
        // page and status are Ints forwarded in that order.
        deploy(api.getCenterOrder(page, status), mPublishSubject, successCallbacks)
    }

    /**
     * 获取地区可报商品详情
     */
    fun onApplyGoodsDeatils(universityId: String, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<GoodsBean>) {
        // The lookup key is universityId even though the method's comment speaks of a region.
        deploy(api.onApplyGoodsDeatils(universityId), mPublishSubject, successCallbacks)
    }

    /**
     * 获取习里课商品详情
     */
    fun onCommitGoodsDeatils(universityId: String, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<CommitOrderDetailsBean>) {
        // Takes a universityId like onApplyGoodsDeatils but returns CommitOrderDetailsBean instead
        // of GoodsBean.
        deploy(api.onCommitGoodsDeatils(universityId), mPublishSubject, successCallbacks)
    }

    /**
     * 获取协议
     */
    fun onAgreement(goodsId: String,province:String,mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<AgreementBean>) {
        // goodsId and province are sent in that order to onAgreement.
        deploy(api.onAgreement(goodsId,province), mPublishSubject, successCallbacks)
    }

    /**
     * 提交订单
     */
    fun onOrderSubmit(regionId: String, orderId: String, universityId: String, couponNumber: String, couponAmount: String, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<OrderBackBean>) {
        // Five String values are forwarded in the order the endpoint declares them; the coupon
        // amount is a String too and is not converted here.
        deploy(api.onOrderSubmit(regionId, orderId, universityId, couponNumber, couponAmount), mPublishSubject, successCallbacks)
    }

    /**
     * 获取历史记录
     */
    fun getHistory(page: Int, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<HistoryEntity>) {
        // page is sent as an Int here, unlike getMessageList and onRankList, which convert it to a
        // String.
        deploy(api.getHistory(page), mPublishSubject, successCallbacks)
    }

    /**
     * 特快 Fragment 拉去年级与学科
     */
    fun getTKSubjects(mPublishSubject: PublishSubject<Lifecycle.Event>, mMVPModelCallbacks: MVPModelCallbacks<StudentSubjects>) {
        // Takes an MVPModelCallbacks instead of SuccessCallbacks, so this call reaches a different
        // deploy overload; changing the callback type changes which overload runs.
        deploy(api.getTKSubjects(), mPublishSubject, mMVPModelCallbacks)
    }

    /**
     * 特快 试卷列表
     */
    fun getTKPaperList(treeId: Int, provinceId: Int, type: Int, page: Int, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<PaperListBean>) {
        // The page size is fixed at 10, so page 2 is sent as page 2 with size 10. treeId,
        // provinceId, type and page come from the caller.
        deploy(api.getPaperList(treeId, provinceId, type, page, 10), mPublishSubject, successCallbacks)
    }

    /**
     * 进入试卷
     */
    fun getEnter(type: Int, treeId: Int, chapterId: Int, paperId: Int, isNew: Int, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<QuestionLEntetBean>) {
        // Five Int values are forwarded in order; unlike getPaperEnter, there is no isXly switch
        // and no default for isNew.
        deploy(api.getTKPaperEnter(type, treeId, chapterId, paperId, isNew), mPublishSubject, successCallbacks)
    }

    /**
     * IM 配置
     */
    fun requestImConfig(mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<ImConfigEntity>) {
        // No arguments are sent; the IM configuration arrives as ImConfigEntity.
        deploy(api.requestImConfigEntity(), mPublishSubject, successCallbacks)
    }

    /**
     * 提交答案
     */
    fun getTKPaperAnswer(type: Int, submissionId: Int, questionId: Int, answer: String, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<String>) {
        // Passes false as deploy's fourth argument; each call carries one answer, identified by
        // type, submissionId and questionId.
        deploy(api.getTKPaperAnswer(type, submissionId, questionId, answer), mPublishSubject, successCallbacks, false)
    }

    /**
     * 拉取自动消息
     */
    fun requestSendMessage(imAccount: String, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<AutoSendMessageResult>) {
        // imAccount is the only value sent, and deploy gets false as its fourth argument.
        deploy(api.requestSendMessage(imAccount), mPublishSubject, successCallbacks, false)
    }

    /**
     * 公告列表
     */
    fun requestNoticeList(noticeId: String?, pageSize: Int, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<NoticeListEntity>) {
        // noticeId may be null and is passed to the endpoint as-is; pageSize is required, and
        // deploy gets false.
        deploy(api.requestNoticeList(noticeId, pageSize), mPublishSubject, successCallbacks, false)
    }

    /**
     * 公告详情
     */
    fun requestNoticeDetails(noticeId: String, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<NoticeDetailsEntity>) {
        // Passes true explicitly as deploy's fourth argument, unlike requestNoticeList, which
        // passes false.
        deploy(api.requestNoticeDetails(noticeId), mPublishSubject, successCallbacks, true)
    }

    /**
     * IM 我的习题/错题列表
     */
    fun requestLikeErrorCursorList(type: Int, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<LikeErrorCursorListEntity>) {
        // type is the only filter sent; requestLikeErrorQuestionAnswerCursorList takes the same
        // type plus a treeId.
        deploy(api.requestLikeErrorCursorList(type), mPublishSubject, successCallbacks, true)
    }

    /**
     * 添加发信息标记
     */
    fun addAdminSendMessageFlag(msgType: Int, msgSeq: Int, recvAccount: String?, imGroupId: String?, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<Any>) {
        // recvAccount and imGroupId are nullable and forwarded unchanged alongside msgType and
        // msgSeq.
        deploy(api.addAdminSendMessageFlag(msgType, msgSeq, recvAccount, imGroupId), mPublishSubject, successCallbacks, false)
    }

    /**
     * 查看通讯录
     */
    fun requestAddressBookList(lastId: String?, keyword: String?, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<AddressBookListEntity>) {
        // lastId and keyword may both be null and are forwarded unchanged, with false as deploy's
        // fourth argument.
        deploy(api.requestAddressBookList(lastId, keyword), mPublishSubject, successCallbacks, false)
    }

    /**
     * 获取学生im信息
     */
    fun requestImStudentInfo(imAccount: String?, imGroupId: String?, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<ImStudentInfoEntity>) {
        // Both ids are nullable; this call and the three group-member calls after it pass true
        // explicitly to deploy.
        deploy(api.requestImStudentInfo(imAccount, imGroupId), mPublishSubject, successCallbacks, true)
    }

    /**
     * 禁言/解禁学生
     */
    fun forbidGroupMember(imAccount: String?, imGroupId: String?, status: Int, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<Any>) {
        // One method serves both actions named in its comment; only the status value differs
        // between them.
        deploy(api.forbidGroupMember(imAccount, imGroupId, status), mPublishSubject, successCallbacks, true)
    }

    /**
     * 踢出学生
     */
    fun kickOutGroupMember(imAccount: String?, imGroupId: String?, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<Any>) {
        // Takes the same nullable account and group ids as forbidGroupMember, but without a
        // status.
        deploy(api.kickOutGroupMember(imAccount, imGroupId), mPublishSubject, successCallbacks, true)
    }

    /**
     * 更新学生备注
     */
    fun updateStudentRemark(uid: String?, remark: String?, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<Any>) {
        // uid and remark are nullable and sent unchanged; deploy gets true explicitly.
        deploy(api.updateStudentRemark(uid, remark), mPublishSubject, successCallbacks, true)
    }

    /**
     * 加入/移出收藏列表
     */
    fun addOrMoveLikeIntoList(isFavorite: Int, questionMainId: Int, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<Any>) {
        // isFavorite chooses between the two actions named in the comment, and questionMainId
        // identifies the question.
        deploy(api.addOrMoveLikeIntoList(isFavorite, questionMainId), mPublishSubject, successCallbacks, true)
    }

    /**
     * 习题/错题 第二层列表
     */
    fun requestLikeErrorQuestionAnswerCursorList(type: Int, treeId: String, mPublishSubject: PublishSubject<Lifecycle.Event>, successCallbacks: SuccessCallbacks<LikeErrorQuestionAnswerCursorList>) {
        // treeId is a String here, while the other tree ids in this class are Ints.
        deploy(api.requestLikeErrorQuestionAnswerCursorList(type, treeId), mPublishSubject, successCallbacks, true)
    }

}
