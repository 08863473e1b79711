/*
 * Collects the addresses the app calls. Most are built by putting a service path after SERVER, a
 * few point at absolute pages on other hosts, and a few exam paths are relative with no host. Many
 * entries are templates with format placeholders that callers fill in before use. getUpdateUrl
 * picks an update manifest by app flavor, and getSaleImgPath joins a product id and image name
 * onto the product image base. getForServerUrl maps a request address to the security-check
 * address of the service it belongs to. enterClass formats a class id into the class score path
 * and sends a GET through OkGo, reporting to the caller's callback.
 */
package cn.com.telnevan.i.utils;

import cn.com.telnevan.i.bean.EnterClassResult;
import cn.com.telnevan.i.okhttp.JsonCallback;

import com.lzy.okgo.OkGo;

/**
 * Every member is static, so constants and helpers are used through the class name with no
 * instance and no setup call beforehand.
 */
public class Urls {

    /**
     * 域名
     */
    public final static String SERVER = "https://api.learnhub.example";

    /**
     * A bare host name with no scheme or path, unlike SERVER, and on a different host from it, so
     * it cannot be joined with the service paths below to make a request address.
     */
    public static final String DOMAIN = "learnhub-cn.example";
    /**
     * 租户
     */
    public static final String TENANCY_NAME = "iedu";

    /**
     * 网站编码
     */
    public static final String WEBSITE_CODE = "hx_b2c";

    /**
     * 产品分组ProfileCode
     */
    public static final String PRODUCT_GTOUPS_PROFILE_CODE = "__all_product_list";

    /**
     * 产品列表ProfileCode
     */
    public static final String PROFILE_CODE = "__eplatform_all_product_list";

    /**
     * 获取课程图片
     */
    public static final String IMAGE_PROFILE_CODE = "__focus_images_big";

    /**
     * 老师默认头像
     */
    public static final String TEACHER_HEAD = "default_lms";

    /**
     * 登录
     */
    public static final String URL_LOGIN = SERVER + "/BaseUser/Login/Login";

    /**
     * 手机登录
     */
    public static final String URL_PHONE_LOGIN = SERVER + "/BaseUser/Login/PhoneLogin";

    /**
     * 获取验证码
     */
    public static final String URL_SEND_MESSAGE = SERVER + "/BaseUser/Login/GetValidityCode";
    /**
     * Sits next to URL_SEND_MESSAGE on the same login controller path and differs only in the
     * final segment, GetValidityCode2; both are absolute under SERVER.
     */
    public static final String URL_SEND_MESSAGE2 = SERVER + "/BaseUser/Login/GetValidityCode2";

    /**
     * 电话注册
     */
    public static final String URL_PHONE_REGISTER = SERVER + "/BaseUser/Login/RegisterUser";

    /**
     * 电话找回密码
     */
    public static final String URL_PHONE_FIND_PASSWORD = SERVER + "/BaseUser/Login/ResetPassWord";

    /**
     * 协议
     */
    public static final String URL_AGREEMENT = SERVER + "/b2c-static/ckztkapp/app/treaty.json";

    /**
     * banner
     */
    public static final String URL_BANNER = SERVER + "/HomePage/HomePage/GetCarouselMap";

    /**
     * 首页课程
     */
    public final static String URL_MAIN_CLASS =
            SERVER + "/App/HomePage/GetPicTryCourseTimeNote";

    /**
     * 按条件获取课程期次信息
     */
    public final static String URL_GET_XMB = SERVER +
            "/APP/CourseDetail/GetCosPeriodInfoByWhere";
    /**
     * 获取班级老师
     */
    public static final String URL_GET_TEACHER = SERVER + "/ClassGrade/ClassGrade/GetClassTeacher" ;

    /**
     * 我的喜欢
     */
    public final static String URL_LIKE =
            SERVER + "/ClassGrade/ClassGrade/MyLike";

    /**
     * 获取老师头像
     */
    public final static String URL_GET_TEACHER_HEARD =
            SERVER + "/lms/public/teacher/image/default_lms/small/photo.jpg";

    /**
     * 获取班级列表
     */
    public final static String URL_GET_CLASS_LIST_ZK =
            SERVER + "/APP/CourseCentres/GetClassSelfList";

    /**
     * 获取班级项目列表
     */
    public final static String URL_GET_CLASS_LIST_XMB =
            SERVER + "/APP/CourseCentres/GetClassProjects";

    /**
     * 获取banner图
     */
    public final static String URL_GET_CLASS_BANNER =
            SERVER + "/APP/HomePage/GetPic";

    /**
     * 获取教室列表
     */
    public static final String URL_GET_CLASS = SERVER + "/App_Study/App_Study/GetClassRoomList";

    /**
     * 课程中心筛选
     */
    public static final String URL_GET_CLASS_PARAM =
            SERVER + "/APP/CourseCentres/GetCourseCentersParam";

    /**
     * 根据层级获取筛选数据
     */
    public final static String URL_GET_PARAM_BY_AREA =
            SERVER + "/APP/CourseCentres/GetHandoverParamByLevel";

    /**
     * 课程中心关键字搜索
     */
    public final static String URL_SEARCH_KEYWORD =
            SERVER + "/APP/CourseCentres/GetClassGradeByKeyWord";

    /**
     * 根据ID获取分类课程
     */
    public static final String URL_TYPE_CLASS = SERVER + "/HomePage/HomePage/GetClassGradeByModuleId";

    /**
     * 获取项目列表
     */
    public static final String URL_GET_PROJECT_LIST = SERVER + "/APP/HomePage/GetProjectList";

    /**
     * 获取搜索热词
     */
    public static final String URL_HOT_SEARCH = SERVER + "/HomePage/HomePage/GetHotSearchKeyWords";

    /**
     * 注销
     */
    public static final String URL_LOGOUT = SERVER + "/cas/client/logout";

    /**
     * qq登录
     */
    public static final String URL_LOGIN_QQ = SERVER + "/cas/client/qq/get_tgt";

    /**
     * 绑定qq
     */
    public static final String URL_BIND_QQ = SERVER + "/cas/client/qq/bind";

    /**
     * 微信登录
     */
    public static final String URL_LOGIN_WEIXIN = SERVER + "/cas/client/weixin/get_tgt";

    /**
     * 绑定微信
     */
    public static final String URL_BIND_WEIXIN = SERVER + "/cas/client/weixin/bind";

    /**
     * 微博登录
     */
    public static final String URL_LOGIN_WEIBO = SERVER + "/cas/client/weibo/get_tgt";

    /**
     * 绑定微博
     */
    public static final String URL_BIND_WEIBO = SERVER + "/cas/client/weibo/bind";

    /**
     * 绑定手机
     */
    public static final String URL_BIND_PHONE = SERVER + "/cas/web/phone/bind/save/json";

    /**
     * 重新绑定手机
     */
    public static final String URL_REBIND_PHONE = SERVER + "/cas/web/phone/bind/edit/json";

    /**
     * 验证原手机
     */
    public static final String URL_CHECK_OLD_PHONE = SERVER + "/cas/web/phone/bind/verify/original/json";

    /**
     * 获取St
     */
    public static final String URL_GET_ST = SERVER + "/cas/client/get_st";

    /**
     * 获取账户信息
     */
    public static final String URL_GET_ACCOUNT_INFO = SERVER + "/BaseUser/BaseUser/GetUserInfo";

    /**
     * 保存个人信息
     */
    public static final String URL_SAVE_INFO = SERVER + "/BaseUser/BaseUser/UpdateUserInfo";

    /**
     * 上传头像
     */
    public static final String URL_UPLOAD_HEAD_IMG = SERVER + "/cas/home/my/account/upload/head/form";

    /**
     * 获取头像
     */
    public static final String URL_GET_HEAD_IMG = SERVER + "/cas/web/account/head";

    /**
     * 修改密码
     */
    public static final String URL_EDIT_PASSWORD_INFO = SERVER + "/BaseUser/BaseUser/ChangePassWord";

    /**
     * 判断课程状态
     */
    public final static String URL_GET_DKB = SERVER +
            "/APP/CourseDetail/GetCosPeriodInfo";

    /**
     * 课程介绍
     */
    public static final String URL_CLASS_DETAILS =
            SERVER +
            "/APP/CourseDetail/GetClassDetail";

    /**
     * 学习卡
     */
    public final static String URL_LEARN_CARD_LIST =
            SERVER + "/LearnCard/LearnCard/LearnCardList";

    /**
     * 获取学习卡余额
     */
    public final static String URL_LEARN_CARD_MONEY =
            SERVER + "/sale/home/user/my/cards/left/total";

    /**
     * 激活学习卡
     */
    public final static String URL_ACTIVATE_LEARN_CARD =
            SERVER + "/LearnCard/LearnCard/LearnCardSave";

    /**
     * 账户余额
     */
    public final static String URL_ACCOUNT_BALANCE =
            SERVER + "/BaseUser/BaseUser/BalanceList";

    /**
     * 折扣券列表
     */
    public final static String URL_DISCOUNT_LIST =
            SERVER + "/Coupon/Coupon/MyCouponsList";

    /**
     * 选择折扣券（创建订单）
     */
    public final static String URL_DISCOUNT_LIST_ORDER =
            SERVER + "/Coupon/Coupon/OrderCouponsList";

    /**
     * 购物车
     */
    public final static String URL_GET_TROLLEY =
            SERVER + "/Order/OrderCartApp/ShoppingCarList";

    /**
     * 获取购物车数量
     */
    public final static String URL_GET_TROLLEY_COUNT =
            SERVER + "/Order/OrderCartApp/ShoppingCarCount";

    /**
     * 添加购物车
     */
    public final static String URL_ADD_TROLLEY =
            SERVER + "/Order/OrderCartApp/ShoppingCarAdd";

    /**
     * 删除购物车
     */
    public final static String URL_DELETE_TROLLEY =
            SERVER + "/Order/OrderCartApp/ShoppingCarDelete";

    /**
     * 获取订单
     */
    public final static String URL_ORDER_LIST =
            SERVER + "/Order/OrderInfo/OrderList";

    /**
     * 获取订单
     */
    public final static String URL_GET_ORDER_INFO =
            SERVER + "/sale/home/user/my/orders/preview/";

    /**
     * 购买前检测
     */
    public final static String URL_GetPreCommitInfo =
            SERVER + "/Order/OrderInfo/GetPreCommitInfo";

    /**
     * 创建订单
     */
    public final static String URL_CREATE_ORDER =
            SERVER + "/Order/OrderInfo/CreateOrder";

    /**
     * 取消订单
     */
    public final static String URL_CANCEL_ORDER =
            SERVER + "/Order/OrderInfo/OrderCancel";

    /**
     * 获取订单
     */
    public final static String URL_GET_ORDER_CREATED =
            SERVER + "/Order/OrderInfo/OrderDetail";

    /**
     * 获取支付信息
     */
    public final static String URL_GET_ORDER_ALI_PAY =
            SERVER + "/Payment/Alipay/AppPay";

    /**
     * 获取微信支付信息
     */
    public final static String URL_GET_ORDER_WECHAT_PAY =
            SERVER + "/Payment/WeChatPay/AppPay";

    /**
     * 班级筛选（单科）
     */
    public final static String URL_GET_COLLEGES =
            SERVER + "/ClassGrade/ClassGrade/SingleCourseSelect";

    /**
     * 班级筛选（专业）
     */
    public final static String URL_GET_COLLEGES2 =
            SERVER + "/ClassGrade/ClassGrade/MajorCourseSelect";

    /**
     * 订单详情
     */
    public final static String URL_ORDER_DETAIL =
            SERVER + "/Order/OrderInfo/OrderDetail";

    /**
     * 产品详情页面
     */
    public final static String URL_PRODUCT_HTML =
            SERVER + "/products/_detail/product_%s/index.html";

    /**
     * 销售首页
     */
    public final static String URL_GET_SALE_HOME =
            SERVER
                    + "/sale/home/index";

    /**
     * 获取子班级列表
     */
    public final static String URL_SUBCLASS_LIST =
            SERVER + "/App_Study/App_Study/GetCourseList";

    /**
     * 试用班级
     */
    public final static String URL_EXPERIENCE =
            SERVER + "/sale/home/user/experience/json/";

    /**
     * 我的班级
     */
    public final static String URL_FINISH_CLASS_LIST =
            SERVER + "/lms/home/my/clazzes/list/1?__ajax=true&_closed=true&pageCount=1000";

    /**
     * 我的班级子目录
     */
    public final static String URL_FINISH_CLASS_CHILD_LIST =
            SERVER + "/lms/home/my/clazzes/subclazzes/%d/json";

    /**
     * 获取我的成绩
     */
    public final static String URL_FINISH_CLASS_SCORE =
            SERVER + "/lms/home/my/clazz/%d/scores/json";

    /**
     * 模块详细成绩
     */
    public final static String URL_FINISH_CLASS_SCORE_DETAIL =
            SERVER + "/lms/home/my/clazz/%d/score/module/details/%r/json";

    /**
     * 获取考试列表
     */
    public final static String URL_EXAM_MODULE =
            SERVER + "/App_Study/App_Study/CoursePaperList";

    /**
     * 进入考试
     */
    public final static String URL_EXAM =
            SERVER + "/exam-admin/home/my/exam/start/json/";

    /**
     * 我的问答列表
     */
    public final static String URL_QA_LIST =
            SERVER + "/QuestionRoom/QuestionRoom/QuestionList";

    /**
     * 搜索
     */
    public final static String URL_QA_SEARCH =
            SERVER + "/QuestionRoom/QuestionRoom/QuestionList";

    /**
     * 问答关键字提示
     */
    public final static String URL_QA_KEYWORD_TIPS =
            SERVER + "/qa/home/room/questions/keywords?_keyword=%s&_roomId=%s";

    /**
     * 问答图片
     */
    public final static String URL_QA_IMAGE =
            SERVER + "/qa/home/room/attach/question/image/";

    /**
     * 编辑问题（提问）
     */
    public final static String URL_QA_Q_SAVE =
            SERVER + "/QuestionRoom/QuestionRoom/QuestionSave";

    /**
     * 编辑答案（回答）
     */
    public final static String URL_QA_A_SAVE =
            SERVER + "/QuestionRoom/QuestionRoom/AnswerSave";

    /**
     * 意见反馈
     */
    public final static String URL_SUGGESTION =
            SERVER +
            "/APP_Feedback/APP_Feedback/suggestionSave";

    /**
     * 关键字+标签
     */
    public final static String URL_KEYWORD_TITLE =
            SERVER + "/sale/public/products/search/title/byKeyword/%d/%d/json?productSystem=%s&noproductSystem=%s";

    /**
     * 考试记录
     */
    public final static String URL_EXAM_RECORD =
            SERVER + "/exam-admin/home/my/exam/view/result/json/";

    /**
     * 考试重做
     */
    public final static String URL_EXAM_RESTART =
            SERVER + "/exam-admin/home/my/exam/restart/json/";

    /**
     * 考试完成（相对路径）
     */
    public final static String URL_EXAM_FINISHED =
            "/student/exam/finished/json/";

    /**
     * Like URL_EXAM_FINISHED this has no host, so a base must be put in front before it can be
     * requested; the trailing slash means an appended segment becomes a new path component.
     */
    public final static String URL_EXAM_MYANSWER_SAVE =
            "/student/exam/myanswer/save/";

    /**
     * Relative and slash-terminated in the same way as the save path above.
     */
    public final static String URL_EXAM_MYANSWER_LIST =
            "/student/exam/myanswer/list/";

    /**
     * Relative; only a caller that puts a base in front can turn it into a full address.
     */
    public final static String URL_EXAM_SUBMIT =
            "/student/exam/submit/";

    /**
     * Relative like the other student exam paths above, so it also has no scheme or host.
     */
    public final static String URL_EXAM_ANSWER =
            "/student/exam/answer/";

    /**
     * 支持的付款类型
     */
    public final static String URL_GET_PAY_TYPE =
            SERVER + "/sale/home/user/my/orders/pay/pattern/mobile?version=1";

    /**
     * Same path as URL_GET_PAY_TYPE, differing only in the query value version=2; because it
     * already holds a "?", addPhoneEnd would join its extra parameters with "&".
     */
    public final static String URL_GET_PAY_TYPE_OTHER =
            SERVER + "/sale/home/user/my/orders/pay/pattern/mobile?version=2";

    /**
     * 修改订单支付模式
     */
    public final static String URL_EDIT_PAYMODE =
            SERVER + "/sale/home/user/my/orders/change/paytype?_orderId=%s&_paySettingId=%s";

    /**
     * 新闻文章
     */
    public final static String URL_CEI_NEW = "http://m.learnhub-cn.example/news/_detail/article_%d/index.html";

    /**
     * 栏目文章
     */
    public final static String URL_JXUT_NEW = "http://m.learnhub-cn.example/%s/_detail/article_%s/index.html";

    /**
     * 新闻文章
     */
    public final static String URL_SNIE_NEW = "http://m.learnhub-cn.example/news/_detail/article_%s/index.html";


    /**
     * 文章图片
     */
    public final static String URL_ARTICLE_IMAGE = "http://www.learnhub-cn.example/cms/public/article/%d/images/%s";

    /**
     * 文章获取(企业-教育)
     */
    public final static String URL_ARTICLE_EDU = "http://m.learnhub-cn.example/edu/editor/_detail/article_%d/index.html";
    /**
     * The %d placeholder needs an integral argument in String.format; passing a String here throws
     * IllegalFormatConversionException, unlike URL_SNIE_NEW, which takes %s.
     */
    public final static String URL_ARTICLE_CAREER = "http://m.learnhub-cn.example/career/editor/_detail/article_%d/index.html";
    /**
     * The mobile site root with no trailing slash, so a path added to it must start with "/" to
     * give exactly one separator.
     */
    public final static String URL_ARTICLE_BASE = "http://m.learnhub-cn.example";

    /**
     * 获取新闻列表
     */
    public final static String URL_GET_NEWS_LIST = SERVER + "/cms/cms/GetPageNews";


    /**
     * 升级
     */
    public static String getUpdateUrl() {
        // isZK is tested first, so if both flavor checks would be true, the ZK manifest wins over
        // the JYYKT one.
        if (FlavorUtils.isZK())
            return URL_UPDATE_ZK;

        // Reached only when isZK is false.
        if (FlavorUtils.isJYYKT())
            return URL_UPDATE_JYYKT;

        // Fallback for every other flavor.
        return URL_UPDATE;
    }

    /**
     * Absolute address on its own host rather than under SERVER; getUpdateUrl returns it when
     * neither flavor check holds.
     */
    public static final String URL_UPDATE = "https://app.learnhub-cn.example/edu/android/iedu.json";
    /**
     * Returned by getUpdateUrl whenever isZK is true.
     */
    public static final String URL_UPDATE_ZK = "https://app.learnhub-cn.example/edu_zk/android/iedu.json";
    /**
     * Returned by getUpdateUrl only when isZK is false and isJYYKT is true.
     */
    public static final String URL_UPDATE_JYYKT = "https://app.learnhub-cn.example/edu/android/jyykt.json";

    /**
     * 获取课件认证token
     */
    public final static String URL_GET_TOKEN =
            SERVER + "/cws/home/couresware/runtime/auth/token";

    /**
     * 直播列表
     */
    public final static String URL_LIVE_LIST =
            SERVER +
                    "/App_Study/App_Study/GetLiveList";

    /**
     * 进入直播
     */
    public final static String URL_LIVE_PATH =
            SERVER +
                    "/cws/home/my/lives/enter/%s/json";

    /**
     * 获取播放地址
     */
    public final static String URL_GET_PLAY_URL =
            SERVER +
                    "/App/CourseDetail/GetPlayUrl";

    /**
     * 视频目录URL
     */
    public final static String URL_COURESWARE_CATALOG =
            SERVER +
                    "/cws/home/couresware/runtime/manifest/xml";

    /**
     * 记录学习记录数据接口
     */
    public static String URL_RECORDS =
            SERVER +
                    "/cws/home/couresware/runtime/sco/records";

    /**
     * 查看课件完成进度
     */
    public static String URL_VIDEO_INFO =
            SERVER + "/cws/home/couresware/play/video/info/%s";

    /**
     * 用户基本信息
     */
    public static String URL_STATUS_INFORMATION =
            SERVER + "/lms/home/my/userinfo/base/index?_clazzId=%s";

    /**
     * 根据课件id初始化课件
     */
    public final static String URL_INIT_COURSEWARE =
            SERVER +
                    "/cws/home/couresware/play/json/%s?credit=true";


    //--------------------------------------------------------------------------------------------
    //                                       反馈
    //--------------------------------------------------------------------------------------------

    /**
     * 打开课程反馈
     */
    public static String URL_FEEDBACK_EVALUATION =
            SERVER
            + "/survey/surveys/0" +
            "?coursewareId=%s" +
            "&accountId=%s" +
            "&coursewareName=%s" +
            "&source=%s" +
            "&appName=%s" +
            "&appVersion=%s" +
            "&phoneModel=%s"
            ;

    /**
     * 获取反馈列表
     */
    public static String URL_FEEDBACK_LIST =
            SERVER + "/survey/my/feedback?accountId=%s&source=Android";


    /**
     * 提交课件错误意见
     */
    public static String URL_FEEDBACK_ERROR =
            SERVER + "/survey/insert/correct/%s/%s" +
                    "?coursewareName=%s&source=%s&appName=%s&appVersion=%s&phoneModel=%s";

    //--------------------------------------------------------------------------------------------
    //                                       学习卡
    //--------------------------------------------------------------------------------------------


    /**
     * 激活课程卡
     */
    public static final String URL_ACTIVATE_COURSE_CARD = SERVER + "/lms/home/my/clazz/card/save";

    /**
     * 激活课程列表
     */
    public static final String URL_ACTIVATE_COURSES = SERVER + "/lms/home/my/clazz/card/submit/open/";


    //--------------------------------------------------------------------------------------------
    //                                       直播
    //--------------------------------------------------------------------------------------------


    /**
     * 获取直播信息
     */
    public static String URL_CHANNEL_INFO =
            SERVER +
            "/live/api/channels";

    /**
     * 直播聊天心跳
     */
    public static String LIVE_CHAT_HEARTBEAT =
            SERVER +
            "/live/api/heartbeat";

    /**
     * 直播聊天服务器链接
     */
    public static String LIVE_CHAT_SERVER_URL =
            SERVER +
            "/chatroom";

    /**
     * 聊天记录
     */
    public static String LIVE_CHAT_MESSAGES =
            SERVER +
            "/live/api/chatroom/%s/messages";

    /**
     * 在线人数
     */
    public static String LIVE_CHAT_PEOPLE =
            SERVER +
                    "/live/api/chatroom/%s/connections";

    /**
     * 聊天服务器状态
     */
    public static String LIVE_CHAT_STATUS =
            SERVER +
                    "/live/api/channels/%s/status";

    /**
     * 注销直播
     */
    public final static String URL_LIVE_LOGOUT =
            SERVER +
                    "/BaseUser/BaseUser/UserNameDestroy";

    //--------------------------------------------------------------------------------------------
    //                                       分销
    //--------------------------------------------------------------------------------------------

    /**
     * 判断是否可以自动加入分销
     */
    public final static String URL_AUTO_JOIN_DISTRIBUTION =
            SERVER +
                    "/sale/home/user/my/distribution/join/condition";

    /**
     * 注册邀请码
     */
    public final static String URL_INVITATION_CODE =
            SERVER +
                    "/sale/home/user/my/distribution/save?";

    /**
     * 获取邀请码上级相关信息
     */
    public final static String URL_INVITATION_CODE_SUPERITOR_INFO =
            SERVER +
                    "/sale/home/user/my/distribution/invitationCode/accountInfo";

    /**
     * 分销:分销员的帐户信息
     */
    public final static String MY_DISTRIBUTION_ACCOUNT_INFO =
            SERVER +
                    "/sale/home/user/my/distribution/myAccountInfo";

    /**
     * 分销:分销员收益信息
     */
    public final static String MY_DISTRIBUTION_INCOME_INFO =
            SERVER +
                    "/sale/home/user/my/distribution/myIncomeInfo";

    /**
     * 分销:服务协议
     */
    public final static String URL_DISTRIBUTION_SERVICE_PROTOCOL =
            SERVER +
                    "/sale/public/distribution/protocol";

    /**
     * 分销:分销介绍跳转链接
     */
    public final static String URL_DISTRIBUTION_JOIN =
            SERVER +
                    "/sale/public/distribution/introduce";

    /**
     * 分销:提现协议跳转链接
     */
    public final static String URL_DISTRIBUTION_RULE =
            SERVER +
                    "/sale/public/distribution/rule";

    /**
     * 分销:下级人数排行
     */
    public final static String MY_DISTRIBUTION_INCOME_TOP =
            SERVER +
                    "/sale/home/user/my/distribution/subordinateCount/rank";

    /**
     * 分销:近期收益
     */
    public final static String MY_DISTRIBUTION_INCOME_RECENT =
            SERVER +
                    "/sale/home/user/my/distribution//order/income/recent";

    /**
     * 分销:我的队员
     */
    public final static String MY_DISTRIBUTION_TEAM =
            SERVER +
                    "/sale/home/user/my/distribution/team/%p?level=%l&pageCount=10";

    /**
     * 分销订单详情
     */
    public final static String MY_ORDER_INCOME_DETAIL =
            SERVER +
                    "/sale/home/user/my/distribution/order/income/detail/%d";

    /**
     * 分销:收益明细
     */
    public final static String MY_INCOME_LEVEL =
            SERVER +
                    "/sale/home/user/my/distribution/order/income/%p?teamLevel=%l&pageCount=10";

    /**
     * 分销:获取最小提现金额
     */
    public final static String GET_MIN_EXCHANGE_MONEY =
            SERVER +
                    "/sale/home/user/my/distribution/minExchangeMoney";

    /**
     * 分销:申请提现
     */
    public final static String APPLY_EXCHANGE =
            SERVER +
                    "/sale/home/user/my/distribution/exchange/apply?money=%s";

    /**
     * 分销:获取支付宝信息
     */
    public final static String GET_ALIPAY_INFO =
            SERVER +
                    "/sale/home/user/my/distribution/aliPayInfo";


    /**
     * 分销:编辑支付宝信息
     */
    public final static String EDIT_ALIPAY =
            SERVER +
                    "/sale/home/user/my/distribution/aliPayEdit?aliPayRealName=%s&aliPayAccountName=%s&idCardNo=%s";


    /**
     * 分销:获取分销兑换记录
     */
    public final static String GET_DISTRIBUTION_EXCHANGE_RECORD =
            SERVER +
                    "/sale/home/user/my/distribution/exchange/record/%d?pageCount=%d";

    /**
     * Private and ending in "/", so it is reached only through getSaleImgPath, which puts the
     * product id straight after it.
     */
    private final static String URL_CLASS_IMG = SERVER + "/sale/public/product/image/";

    /**
     * Builds a product image address by plain concatenation with no encoding; a null argument
     * turns into the text "null" in the path rather than throwing.
     */
    public static String getSaleImgPath(String productId, String imgName) {
        // For example, productId "42" and imgName "a.jpg" give SERVER +
        // "/sale/public/product/image/42/a.jpg".
        return URL_CLASS_IMG + productId + "/" + imgName;
    }


    /**
     * 卡使用情况信息
     */
    public static final String URL_CARD_USAGE = "https://stu.learnhub.example/Static/mobile_card_usage.html";

    /**
     * 优惠券使用情况信息
     */
    public static final String URL_COUPON_USAGE = "https://stu.learnhub.example/Static/mobile_coupon_usage.html";

    /**
     * 在线客服url
     */
    public static final String URL_CUSTOMER_SERVICE = "https://www.learnhub.example/b2c-static/customerService.html";

    /**
     * Lives under "/portal", which none of the prefixes in getForServerUrl match, so that method
     * returns this address unchanged.
     */
    public static final String URL_COLLEGE_FILTER = SERVER + "/portal/app/website/widget/params/viewparam";

    /**
     * 查看优惠券
     */
    public final static String URL_COUPONS
            = SERVER + "/sale/home/user/my/coupons/data/%d/%d/json?pageCount=%d";

    /**
     * 判断是否可以领取新人礼券
     */
    public final static String URL_GET_REGISTER_COUPON
            = SERVER + "/Coupon/Coupon/GetRegisterCoupon";

    /**
     * 激活优惠券
     */
    public final static String URL_ACTIVATE_DISCOUNT
            = SERVER + "/Coupon/Coupon/CouponsSave";

    /**
     * Suffix that getForServerUrl appends after the matched service segment to form that service's
     * security-check address.
     */
    private static final String SECURITY_CHECK = "/cas_security_check";

    /**
     * Uses a case-sensitive prefix test of url against SERVER plus each service segment and
     * returns the first match's security-check address; a null url throws NullPointerException
     * from startsWith. No listed segment is a prefix of another, so the order of the checks never
     * changes which branch wins.
     */
    public static String getForServerUrl(String url) {
        // For example, URL_FINISH_CLASS_SCORE begins with SERVER + "/lms", so the result is SERVER
        // + "/lms/cas_security_check".
        if(url.startsWith(SERVER + "/lms")) {
            return SERVER + "/lms" + SECURITY_CHECK;
        }
        // URL_GET_ST and URL_LOGOUT start with SERVER + "/cas" and both map to SERVER +
        // "/cas/cas_security_check".
        if(url.startsWith(SERVER + "/cas")) {
            return SERVER + "/cas" + SECURITY_CHECK;
        }
        // URL_EXAM, URL_EXAM_RECORD and URL_EXAM_RESTART land here; the relative
        // "/student/exam/..." paths never do, because they do not start with SERVER.
        if(url.startsWith(SERVER + "/exam-admin")) {
            return SERVER + "/exam-admin" + SECURITY_CHECK;
        }
        // Courseware addresses such as URL_GET_TOKEN and URL_COURESWARE_CATALOG map to SERVER +
        // "/cws/cas_security_check".
        if(url.startsWith(SERVER + "/cws")) {
            return SERVER + "/cws" + SECURITY_CHECK;
        }
        // URL_GET_NEWS_LIST ("/cms/cms/GetPageNews") matches here, giving SERVER +
        // "/cms/cas_security_check".
        if(url.startsWith(SERVER + "/cms")) {
            return SERVER + "/cms" + SECURITY_CHECK;
        }
        // URL_QA_IMAGE and URL_QA_KEYWORD_TIPS match, but URL_QA_LIST starts with "/QuestionRoom",
        // so it falls through and comes back unchanged.
        if(url.startsWith(SERVER + "/qa")) {
            return SERVER + "/qa" + SECURITY_CHECK;
        }
        // Matches any address under SERVER + "/disk" by prefix alone.
        if(url.startsWith(SERVER + "/disk")) {
            return SERVER + "/disk" + SECURITY_CHECK;
        }
        // Covers the "/sale" family, e.g. URL_GET_SALE_HOME, the distribution endpoints and
        // URL_COUPONS.
        if(url.startsWith(SERVER + "/sale")) {
            return SERVER + "/sale" + SECURITY_CHECK;
        }
        // The only branch that adds "/client" after the suffix: URL_CHANNEL_INFO gives SERVER +
        // "/live/cas_security_check/client". LIVE_CHAT_SERVER_URL ("/chatroom") does not match.
        if(url.startsWith(SERVER + "/live")) {
            return SERVER + "/live" + SECURITY_CHECK + "/client";
        }
        // Any other address comes back as given, e.g. URL_LOGIN under "/BaseUser",
        // URL_COLLEGE_FILTER, or URL_CARD_USAGE, whose host differs from SERVER's.
        return url;
    }

    /**
     * 进入班级
     */
    public static final String URL_ENTER_CLAZZ = SERVER + "/lms/home/my/clazz/%s/score";

    /**
     * The caller supplies the response type through the callback; nothing is returned, and the
     * outcome arrives only through that callback.
     */
    public static void enterClass(String clazzId, JsonCallback<EnterClassResult> callback) {
        // Same path as URL_ENTER_CLAZZ with the host written out; %s formats clazzId as text, so a
        // null id becomes the word "null" in the path.
        String url = String.format("https://api.learnhub.example/lms/home/my/clazz/%s/score", clazzId);
        // The type argument tells OkGo what the response is parsed into; execute with a callback
        // returns at once, and the result or failure is delivered through the callback.
        OkGo.<EnterClassResult>get(url).execute(callback);
    }

    /**
     * Adds the mobile-site and client query parameters, keeping any query string already present.
     */
    private static String addPhoneEnd(String url) {
        // For example, URL_GET_ST has no "?" and gets "?" appended, while URL_GET_PAY_TYPE already
        // holds "?version=1" and gets "&" appended instead.
        String finalUrl = url.contains("?") ? url + "&" : url + "?";
        // Giving "...get_st?site_preference=mobile&ct=client" and
        // "...mobile?version=1&site_preference=mobile&ct=client" for those two inputs.
        return finalUrl + "site_preference=mobile&ct=client";
    }
}
