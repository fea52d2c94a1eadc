/*
 * Declares the app's HTTP endpoints for Retrofit, which builds the implementation at runtime, so
 * the interface holds no state of its own. Each path is a query-string route, "index.php?r=…",
 * resolved against the Retrofit base URL, and @Query values are appended to it with "&". Every
 * response is wrapped in BaseModel<T>, with T the payload type for that route. Most methods return
 * an RxJava Observable. A few return a coroutine Deferred, so the Retrofit instance must carry
 * call adapters for both types. Request bodies are form-encoded fields, with one multipart upload.
 */
package com.melsanor.kan_dian.api;

import com.melsanor.comm_core.net.BaseModel;
import com.melsanor.entity.LoginUserInfo;
import com.melsanor.kan_dian.download.FileBean;
import com.melsanor.kan_dian.entity.AddressBookListEntity;
import com.melsanor.kan_dian.entity.AnswerAddNewQuestionEntity;
import com.melsanor.kan_dian.entity.AnswerQuestionResultEntity;
import com.melsanor.kan_dian.entity.AnswerSubmitQuestionEntity;
import com.melsanor.kan_dian.entity.AppUpdata;
import com.melsanor.kan_dian.entity.AutoSendMessageResult;
import com.melsanor.kan_dian.entity.CenterOrderEntity;
import com.melsanor.kan_dian.entity.CouponEntity;
import com.melsanor.kan_dian.entity.ExamDetailsEntity;
import com.melsanor.kan_dian.entity.ExamListData;
import com.melsanor.kan_dian.entity.HistoryEntity;
import com.melsanor.kan_dian.entity.ImConfigEntity;
import com.melsanor.kan_dian.entity.ImStudentInfoEntity;
import com.melsanor.kan_dian.entity.LikeErrorCursorListEntity;
import com.melsanor.kan_dian.entity.LikeErrorQuestionAnswerCursorList;
import com.melsanor.kan_dian.entity.NoticeDetailsEntity;
import com.melsanor.kan_dian.entity.NoticeListEntity;
import com.melsanor.kan_dian.entity.NullEntity;
import com.melsanor.kan_dian.entity.PaperListBean;
import com.melsanor.kan_dian.entity.PaperListEntity;
import com.melsanor.kan_dian.entity.QShareEntity;
import com.melsanor.kan_dian.entity.QuestionLEntetBean;
import com.melsanor.kan_dian.entity.QuestionsEntity;
import com.melsanor.kan_dian.entity.StudentSubjects;
import com.melsanor.kan_dian.entity.UpHeadEntity;
import com.melsanor.kan_dian.ui.home.bean.AgreementBean;
import com.melsanor.kan_dian.ui.home.bean.BannerBean;
import com.melsanor.kan_dian.ui.home.bean.CalendarClassBean;
import com.melsanor.kan_dian.ui.home.bean.CommitOrderDetailsBean;
import com.melsanor.kan_dian.ui.home.bean.CourseEnterBean;
import com.melsanor.kan_dian.ui.home.bean.DJBean;
import com.melsanor.kan_dian.ui.home.bean.GoodsBean;
import com.melsanor.kan_dian.ui.home.bean.MainClassData;
import com.melsanor.kan_dian.ui.home.bean.MoreClassBean;
import com.melsanor.kan_dian.ui.home.bean.OrderBackBean;
import com.melsanor.kan_dian.ui.home.bean.PayBackBean;
import com.melsanor.kan_dian.ui.home.bean.RankBean;
import com.melsanor.kan_dian.ui.home.bean.SysMsgBean;
import com.melsanor.kan_dian.ui.home.bean.TeacherInfoBean;
import com.melsanor.kan_dian.ui.home.bean.XiLieKeClassBean;
import com.melsanor.kan_dian.ui.home.bean.XunLianYingListBean;

import io.reactivex.Observable;

import kotlinx.coroutines.Deferred;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;


/**
 * 网络请求接口
 */
public interface RestApi {

    /**
     * 获取APP 版本信息
     */
    @GET("index.php?r=app-version/info")
    Observable<BaseModel<AppUpdata>> getVersion();

    /**
     * 获取上课记录
     */
    @GET("index.php?r=history/index")
    Observable<BaseModel<HistoryEntity>> getHistory(@Query("page") int page);

    /**
     * 获取考试列表
     */
    @FormUrlEncoded
    @POST("index.php?r=exam/exam/list")
    Observable<BaseModel<ExamListData>> requestExamListData(@Field("isFinish") int isFinish,
                                                            @Field("sort") int sort,
                                                            @Field("page") int page,
                                                            @Field("pageSize") int pageSize);

    /**
     * 获取考试详情
     */
    @GET("index.php?r=exam/exam/info")
    Observable<BaseModel<ExamDetailsEntity>> requestExamDetailsEntity(@Query("examId") int examId);

    /**
     * 提交问题至临时库
     */
    @FormUrlEncoded
    @POST("index.php?r=exam/tmp-question/add-question")
    Observable<BaseModel<AnswerAddNewQuestionEntity>> requestAnswerAddNewQuestionEntity(@Field("courseId") int courseId,
                                                                                        @Field("questionSeq") long questionSeq,
                                                                                        @Field("type") int type,
                                                                                        @Field("rightAnswer") String rightAnswer,
                                                                                        @Field("answersSeq") String answersSeq);

    /**
     * 提交答案
     */
    @FormUrlEncoded
    @POST("index.php?r=exam/tmp-question/answer")
    Observable<BaseModel<AnswerSubmitQuestionEntity>> submiAnswerAddNewQuestionEntity(@Field("questionId") Long questionId,
                                                                                      @Field("answer") String answer);

    /**
     * 查询回答结果
     */
    @GET("index.php?r=exam/tmp-question/stat")
    Observable<BaseModel<AnswerQuestionResultEntity>> requestAnswerQuestionResultEntity(@Query("questionId") Long questionId);

    /**
     * 获取通讯录列表
     */
    @GET("index.php?r=im/kefu/student-list")
    Observable<BaseModel<AddressBookListEntity>> requestAddressBookList(@Query("lastId") String lastId,
                                                                        @Query("keyword") String keyword);

    /**
     * 获取IM 配置参数信息
     */
    @GET("index.php?r=im/kefu/sig")
    Observable<BaseModel<ImConfigEntity>> requestImConfigEntity();

    /**
     * 获取IM 学员个人信息
     *
     * @param imAccount 需要查询的用户
     */
    @GET("index.php?r=im/kefu/user-info")
    Observable<BaseModel<ImStudentInfoEntity>> requestImStudentInfo(@Query("imAccount") String imAccount,
                                                                    @Query("imGroupId") String imGroupId);


    /**
     * 发送消息时，回调成功后调用此接口
     */
    @GET("index.php?r=im/kefu/send-success")
    Observable<BaseModel<Object>> addAdminSendMessageFlag(@Query("msgType") int msgType,
                                                          @Query("msgSeq") int msgSeq,
                                                          @Query("recvAccount") String recvAccount,
                                                          @Query("imGroupId") String imGroupId);

    /**
     * 更新学员备注
     */
    @FormUrlEncoded
    @POST("index.php?r=im/kefu/user-remark")
    Observable<BaseModel<Object>> updateStudentRemark(@Field("uid") String uid,
                                                      @Field("remark") String remark);

    /**
     * 获取消息列表
     */
    @GET("index.php?r=message/list")
    Observable<BaseModel<SysMsgBean>> getMessageList(@Query("page") String page);

    /**
     * 禁言
     */
    @GET("index.php?r=im/kefu/member-forbid")
    Observable<BaseModel<Object>> forbidGroupMember(@Query("imAccount") String imAccount,
                                                    @Query("imGroupId") String imGroupId,
                                                    @Query("status") int status);

    /**
     * 踢出群组
     */
    @GET("index.php?r=im/kefu/member-delete")
    Observable<BaseModel<Object>> kickOutGroupMember(@Query("imAccount") String imAccount,
                                                     @Query("imGroupId") String imGroupId);

    /**
     * 获取我的优惠券
     */
    @GET("index.php?r=user-center/coupon-list")
    Observable<BaseModel<CouponEntity>> onCouponList(@Query("status") String status);

    /**
     * 获取通知
     */
    @GET("index.php?r=im/kefu/notice-list")
    Observable<BaseModel<NoticeListEntity>> requestNoticeList(@Query("noticeId") String noticeId, @Query("pageSize") int pageSize);

    /**
     * 获取通知详情
     */
    @GET("index.php?r=im/kefu/notice-info")
    Observable<BaseModel<NoticeDetailsEntity>> requestNoticeDetails(@Query("noticeId") String noticeId);

    /**
     * 发送默认消息
     */
    @FormUrlEncoded
    @POST("index.php?r=im/kefu/default-msg")
    Observable<BaseModel<AutoSendMessageResult>> requestSendMessage(@Field("imAccount") String imAccount);

    // 退出登录
    @GET("index.php?r=login/out")
    Observable<BaseModel<NullEntity>> onLogout();

    /**
     * 清空消息列表
     */
    @GET("index.php?r=message/clear")
    Observable<BaseModel<Object>> messageClear();

    //课程评价状态
    @FormUrlEncoded
    @POST("index.php?r=courses/evaluate")
    Deferred<BaseModel<Object>> getTeacherEvaluate(@Field("courseId") String courseId,
                                                   @Field("type") int type,
                                                   @Field("star") int star,
                                                   @Field("comment") String comment,
                                                   @Field("tags") String tags);

    /**
     * 老师信息接口
     */
    @GET("index.php?r=training-term/consultant")
    Observable<BaseModel<TeacherInfoBean>> getTeacherInfo(@Query("termId") String termId);


    /* 获取轮播图 */
    @GET("index.php?r=banner/index")
    Observable<BaseModel<BannerBean>> getBannerList();

    /**
     * Same route as getBannerList, but it returns Deferred for coroutine callers and adds an
     * Activity-Name header. A null activityName leaves the header out. Deferred needs a matching call
     * adapter on the Retrofit instance.
     */
    @GET("index.php?r=banner/index")
    Deferred<BaseModel<BannerBean>> bannerHome(@Header("Activity-Name") String activityName);


    /**
     * A null argument drops that field from the form body.
     */
    @FormUrlEncoded
    @POST("index.php?r=login/login")
    Observable<BaseModel<LoginUserInfo>> onLogin(@Field("tel") String tel, @Field("type") String type, @Field("authCode") String authCode, @Field("pwd") String pwd);

    /* 重置登录密码 */
    @FormUrlEncoded
    @POST("index.php?r=user/reset")
    Observable<BaseModel<Object>> resetLoginPassword(@Field("tel") String mobile,
                                                     @Field("authCode") String smsCode,
                                                     @Field("pwd") String password);

    /**
     * Requests an SMS code. The int type is always sent, while a null tel is left out of the URL.
     * The payload arrives as a bare String rather than an entity.
     */
    @GET("index.php?r=login/sms")
    Observable<BaseModel<String>> onSms(@Query("tel") String tel,
                                        @Query("type") int type);

    /**
     * Takes no arguments, so the URL is fixed. The data block is mapped into MainClassData by
     * whatever converter the Retrofit instance uses.
     */
    @GET("index.php?r=home/home")
    Observable<BaseModel<MainClassData>> requestMainClass();

    /**
     * Both times travel as strings.
     */
    @GET("index.php?r=courses/courses")
    Observable<BaseModel<CalendarClassBean>> onCalendarClass(@Query("startTime") String startTime, @Query("endTime") String endTime, @Query("type") int type);

    /**
     * A null batchId is dropped from the query, but attended is an int and is always sent, so 0
     * goes out as attended=0.
     */
    @GET("index.php?r=series/home")
    Observable<BaseModel<XiLieKeClassBean>> onXiLiKeClass(@Query("batchId") String batchId, @Query("attended") int attended);

    /**
     * Form POST with two string ids, where a null field is omitted from the body. It yields
     * PayBackBean, the same payload type commitDJ returns.
     */
    @FormUrlEncoded
    @POST("index.php?r=series-order/order")
    Observable<BaseModel<PayBackBean>> commitXLKOrder(@Field("seriesId") String seriesId, @Field("provinceId") String provinceId);

    /**
     * Keyed by termId then campId. onTrainingGoodsDeatils takes the same two values in the
     * opposite order (campId, termId), so arguments must be matched by name, not by position.
     */
    @GET("index.php?r=training-term/detail")
    Observable<BaseModel<XunLianYingListBean>> onXunLianYingClass(@Query("termId") String termId, @Query("campId") String campId);


    /**
     * Takes no parameters, and the payload maps into MoreClassBean.
     */
    @GET("index.php?r=home/multiple-course")
    Observable<BaseModel<MoreClassBean>> onHomeMoreClass();

    /**
     * Keyed only by universityId, the same key that onApplyGoodsDeatils and onOrderSubmit take.
     */
    @GET("index.php?r=apply-order/pay-info")
    Observable<BaseModel<CommitOrderDetailsBean>> onCommitGoodsDeatils(@Query("universityId") String universityId);

    /**
     * Returns GoodsBean, like onApplyGoodsDeatils. Training goods are looked up by camp and term,
     * university goods by universityId alone.
     */
    @GET("index.php?r=training-term/info")
    Observable<BaseModel<GoodsBean>> onTrainingGoodsDeatils(@Query("campId") String campId, @Query("termId") String termId);

    /**
     * Returns the same GoodsBean type as the training route, but takes only a universityId.
     */
    @GET("index.php?r=apply-order/university-info")
    Observable<BaseModel<GoodsBean>> onApplyGoodsDeatils(@Query("universityId") String universityId);

    /**
     * Sends the region under the name "province", whereas commitXLKOrder and getPaperList name it
     * "provinceId".
     */
    @GET("index.php?r=training-order/agreement")
    Observable<BaseModel<AgreementBean>> onAgreement(@Query("goodsId") String goodsId, @Query("province") String province);

    /**
     * The deposit is created through a GET, so every value ends up in the URL.
     */
    @GET("index.php?r=training-order/create-deposit")
    Deferred<BaseModel<PayBackBean>> commitDJ(@Query("courseId") String courseId, @Query("source") String source, @Query("amount") String amount, @Query("tradeType") String tradeType);

    /**
     * Deferred lookup keyed by the same courseId string that commitDJ sends.
     */
    @GET("index.php?r=training-order/deposit-info")
    Deferred<BaseModel<DJBean>> getDepositInfo(@Query("courseId") String courseId);

    /**
     * Submits the order through a GET, so all five strings go into the URL. Any null argument is
     * dropped. For example, null coupon values yield only regionId, orderId and universityId after
     * r=apply-order/submit.
     */
    @GET("index.php?r=apply-order/submit")
    Observable<BaseModel<OrderBackBean>> onOrderSubmit(@Query("regionId") String regionId, @Query("orderId") String orderId, @Query("universityId") String universityId, @Query("couponNumber") String couponNumber, @Query("couponAmount") String couponAmount);


    /**
     * 课程详情
     */
    @GET("index.php?r=courses/enter")
    Observable<BaseModel<CourseEnterBean>> onEnterCourse(@Query("courseId") String courseId);

    /**
     * trimId is an int and is always sent. getTrainingPaperList takes the same key against the
     * training-camp route.
     */
    @GET("index.php?r=series-paper/list")
    Observable<BaseModel<PaperListEntity>> onPaperList(@Query("trimId") int trimId);

    /**
     * All three ints are always present, so isNew=0 is sent explicitly rather than omitted. The
     * payload is the same QuestionsEntity that onSubmit returns.
     */
    @GET("index.php?r=series-paper/enter")
    Observable<BaseModel<QuestionsEntity>> onPaperEnter(@Query("courseId") int courseId, @Query("paperId") int paperId, @Query("isNew") int isNew);

    /**
     * Returns CourseEnterBean, like onEnterCourse, but from the training-course route. courseId is
     * passed as a String here.
     */
    @GET("index.php?r=training-course/enter")
    Observable<BaseModel<CourseEnterBean>> onTrainingEnterCourse(@Query("courseId") String courseId);

    /**
     * Same fields as onPaperEnter, against the training-camp route.
     */
    @GET("index.php?r=training-camp-paper/enter")
    Observable<BaseModel<QuestionsEntity>> onTrainingPaperEnter(@Query("courseId") int courseId, @Query("paperId") int paperId, @Query("isNew") int isNew);

    /**
     * Deferred call returning a FileBean. courseId is an int here, while onEnterCourse and
     * onTrainingEnterCourse take it as a String.
     */
    @GET("index.php?r=series/material")
    Deferred<BaseModel<FileBean>> getMaterial(@Query("courseId") int courseId);


    /**
     * Form POST carrying the whole answer as one string field. submissionId is the same int key
     * that onPaperShare takes.
     */
    @FormUrlEncoded
    @POST("index.php?r=series-paper/submit")
    Observable<BaseModel<QuestionsEntity>> onSubmit(@Field("submissionId") int submissionId, @Field("answer") String answer);

    /**
     * Training-camp counterpart of onSubmit, with the same two fields and QuestionsEntity result.
     */
    @FormUrlEncoded
    @POST("index.php?r=training-camp-paper/submit")
    Observable<BaseModel<QuestionsEntity>> onTrainingSubmit(@Field("submissionId") int submissionId, @Field("answer") String answer);

    /**
     * Keyed by the submissionId int that onSubmit also sends, against the series-paper route.
     */
    @GET("index.php?r=series-paper/share")
    Observable<BaseModel<QShareEntity>> onPaperShare(@Query("submissionId") int submissionId);

    /**
     * Training-camp counterpart of onPaperShare, with the same key and QShareEntity result.
     */
    @GET("index.php?r=training-camp-paper/share")
    Observable<BaseModel<QShareEntity>> onTrainingPaperShare(@Query("submissionId") int submissionId);

    /**
     * Deferred call with three string query values, each omitted when null. The payload is left
     * untyped as Object.
     */
    @GET("index.php?r=click-event/click-event")
    Deferred<BaseModel<Object>> getClickEvent(@Query("page") String page,
                                              @Query("event") String event,
                                              @Query("parameter") String parameter);

    /**
     * page and status are ints, so both always reach the server.
     */
    @GET("index.php?r=user-center/order-list")
    Observable<BaseModel<CenterOrderEntity>> getCenterOrder(@Query("page") int page, @Query("status") int status);

    /**
     * shuidiId and leaveRoom go as ints and the rest as strings.
     */
    @GET("index.php?r=course-log/log")
    Observable<BaseModel<Object>> onUpLoadLog(@Query("shuidiId") int shuidiId,
                                              @Query("courseId") String courseId,
                                              @Query("currentTime") String currentTime,
                                              @Query("isLive") String isLive,
                                              @Query("type") String type,
                                              @Query("leaveRoom") int leaveRoom);

    /**
     * Form POST. avatar travels as a plain string here, separate from the multipart file sent by
     * upload_headFiles. A null name or avatar is left out of the body.
     */
    @FormUrlEncoded
    @POST("index.php?r=user/modify")
    Observable<BaseModel<String>> onUserModify(@Field("name") String name, @Field("avatar") String avatar);

    /**
     * The single int type is always sent. The returned list shape is LikeErrorCursorListEntity.
     */
    @GET("index.php?r=tiku/favorite/subject-list")
    Observable<BaseModel<LikeErrorCursorListEntity>> requestLikeErrorCursorList(@Query("type") int type);

    /**
     * treeId is a String here, whereas getPaperList and getTKPaperEnter send treeId as an int.
     */
    @GET("index.php?r=tiku/favorite/view")
    Observable<BaseModel<LikeErrorQuestionAnswerCursorList>> requestLikeErrorQuestionAnswerCursorList(@Query("type") int type, @Query("treeId") String treeId);

    /**
     * One route both adds and removes, with the int isFavorite choosing the direction for
     * questionMainId.
     */
    @GET("index.php?r=tiku/favorite/favorite")
    Observable<BaseModel<Object>> addOrMoveLikeIntoList(@Query("isFavorite") int isFavorite, @Query("questionMainId") int questionMainId);

    /**
     * Takes no parameters, and the payload maps into StudentSubjects.
     */
    @GET("index.php?r=tiku/subject/subjects")
    Observable<BaseModel<StudentSubjects>> getTKSubjects();

    /**
     * All five query values are ints and always present. page and limit paginate, so page=2 with
     * limit=20 appends "&page=2&limit=20" after the other three values.
     */
    @GET("index.php?r=tiku/paper/list")
    Observable<BaseModel<PaperListBean>> getPaperList(@Query("treeId") int treeId, @Query("provinceId") int provinceId, @Query("type") int type, @Query("page") int page, @Query("limit") int limit);

    /**
     * Five int parameters, each always sent, including isNew as with onPaperEnter.
     */
    @GET("index.php?r=tiku/paper/enter")
    Observable<BaseModel<QuestionLEntetBean>> getTKPaperEnter(@Query("type") int type, @Query("treeId") int treeId, @Query("chapterId") int chapterId, @Query("paperId") int paperId, @Query("isNew") int isNew);

    /**
     * page and total are strings here, unlike the int pagination elsewhere. A null value is
     * omitted rather than sent as empty.
     */
    @GET("index.php?r=training-term/top10")
    Observable<BaseModel<RankBean>> onRankList(@Query("termId") String termId, @Query("total") String total, @Query("page") String page);

    /**
     * Multipart POST with one unnamed MultipartBody.Part. Retrofit then takes the part name and
     * filename from the Part's own headers, so the caller must build it with them.
     */
    @Multipart
    @POST("index.php?r=user/avatar")
    Observable<BaseModel<UpHeadEntity>> upload_headFiles(@Part MultipartBody.Part body);

    /**
     * 仿真考试试卷列表
     */
    @GET("index.php?r=training-camp-paper/list")
    Observable<BaseModel<PaperListEntity>> getTrainingPaperList(@Query("trimId") int trimId);

    /**
     * Sends the answer in the URL via GET, alongside three ints that are always present. The
     * result is a plain String payload.
     */
    @GET("index.php?r=tiku/paper/answer")
    Observable<BaseModel<String>> getTKPaperAnswer(@Query("type") int type, @Query("submissionId") int submissionId, @Query("questionId") int questionId, @Query("answer") String answer);

}
