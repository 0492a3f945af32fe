/*
 * Declares the client's HTTP API as a Retrofit service. Each method is a form-encoded POST to a
 * path resolved against the base URL of the Retrofit instance that creates the proxy, and each
 * argument becomes one form field, in declaration order. Replies are typed as BaseResponse around
 * a payload type and decoded by that instance's converter. They arrive as RxJava 1 Observables, so
 * a request goes out only once something subscribes, and an HTTP error or I/O failure reaches the
 * subscriber through onError. Several paths are shared by methods that send different field
 * subsets, such as user/update_info, resume/create, user/login and comment/list.
 */
package hzy.app.networklibrary.base

import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.bean.FabuCollectNumInfo
import hzy.app.networklibrary.bean.QianbaoListInfoBean
import hzy.app.networklibrary.bean.SimpleNotifyInfoBean
import hzy.app.networklibrary.bean.YyzzDataInfo
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

interface API {
    /**
     * Holds compile-time constants shared by the whole interface; as const vals in an interface
     * companion they are read as API.PAGE_SIZE from Kotlin and as static fields from Java. Each
     * value is inlined where it is read, including in the default arguments below, so a change
     * reaches code in another module only after that module is recompiled. The defaults exist only
     * for Kotlin callers, because Kotlin fills omitted arguments in generated code before the
     * proxy sees the call. A call from Java must pass every argument.
     */
    companion object {

        /**
         * Default size for rizhiList and jifenChongzhiList, so each asks for up to 100 entries in
         * one page instead of the usual 10. jifenChongzhiList also defaults page and type to 0, so
         * calling it with no arguments sends page=0&type=0&size=100. A caller can still pass a
         * smaller size to page through the same data; the server, not this value, decides how many
         * rows come back.
         */
        const val PAGE_SIZE_HUNDRED = 100
        /**
         * Default size of most list calls, among them jianLiList, dongtaiList, xuqiuList,
         * userList, careList and notifyList, and the default of vodList's nullable size. With
         * page=2 such a request carries page=2&size=10, and which rows that selects depends on the
         * server's page numbering. The defaults here do not agree on a first page: bannerList and
         * jifenChongzhiList default page to 0, while vipList defaults it to 1. Callers that pass
         * page explicitly choose the start themselves.
         */
        const val PAGE_SIZE = 10
        /**
         * This size and the next three (four, five and three) are not the default of any method in
         * this interface. One reaches a request only when a caller passes it; for example, size =
         * API.PAGE_SIZE_SIX sends size=6. The sizes are plain Ints with no range check, so zero or
         * a negative number passed by a caller is sent unchanged and the server decides what to
         * return.
         */
        const val PAGE_SIZE_SIX = 6
        const val PAGE_SIZE_FOUR = 4
        const val PAGE_SIZE_FIVE = 5
        const val PAGE_SIZE_THREE = 3
        /**
         * Default size of getKehuPhone only, so that call asks dataDict/list for a single entry
         * per page; the reply is still wrapped in BasePageInfoBean rather than returned bare.
         */
        const val PAGE_SIZE_ONE = 1
        /**
         * Not a page size, and no method in this interface reads it, so its unit and meaning are
         * set only by the code that uses it.
         */
        const val DURATION = 100

    }


    //todo 第三方登录
    @POST("user/login_by_third")
    @FormUrlEncoded
    fun qqLogin(
        @Field("account") account: String?,
        @Field("nickname") nickname: String,
        @Field("headIcon") headIcon: String,
        @Field("type") type: Int = 0


    ): Observable<BaseResponse<LoginInfoBean>>

    //todo 微信登录
    @POST("user/login_by_third")
    @FormUrlEncoded
    fun weixinLogin(
        @Field("account") account: String?,
        @Field("nickname") nickname: String,
        @Field("headIcon") headIcon: String,
        @Field("type") type: Int = 1
    ): Observable<BaseResponse<LoginInfoBean>>

    //todo 用户信息
    @POST("user/info")
    @FormUrlEncoded
    fun userInfoForJianli(@Field("userId") userId: Int): Observable<BaseResponse<DataInfoBean>>

    //todo 简历列表页面
    @POST("resume/list")
    @FormUrlEncoded
    fun jianLiList(
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE,
        @Field("userId") userId: Int? = null, //登录的用户Id
        @Field("content") content: String? = null, //动态内容
        @Field("entryType") entryType: Int? = null, //1iOS 2安卓 3h5 4小程序
        @Field("education") education: String? = null, //学历
        @Field("salary") salary: String? = null, //工资
        @Field("workYears") workYears: String? = null //工作年限
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    //todo 发布招聘详情
    @POST("position/info")
    @FormUrlEncoded
    fun xuqiuZhaopinInfo(@Field("resourceId") resourceId: Int): Observable<BaseResponse<DataInfoBean>>

    //todo 发布招聘列表
    @POST("position/list")
    @FormUrlEncoded
    fun xuqiuZhaopinList(
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE ,
        @Field("userId") userId: Int? = null, //登录的用户Id
        @Field("content") content: String? = null, //动态内容
        @Field("entryType") entryType: Int? = null, //1iOS 2安卓 3h5 4小程序
        @Field("enterpriseId") enterpriseId: Int? = null, //企业id
        @Field("address") address: String? = null, //地址
        @Field("education") education: String? = null, //学历
        @Field("salary") salary: String? = null, //工资
        @Field("workYears") workYears: String? = null, //工作年限
        @Field("enterpriseType") enterpriseType: Int? = null //企业类型： 10对公 20对私

    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    // todo 修改密码
    @POST("user/update_password")
    @FormUrlEncoded
    fun updatePwd(
        @Field("account") account: String,
        @Field("code") code: String?,
        @Field("newPassword") newPassword: String,
        @Field("password") password: String? = null
    ): Observable<BaseResponse<LoginInfoBean>>

    // todo 绑定手机号
    @POST("user/update_band_phone")
    @FormUrlEncoded
    fun bindPhone(
        @Field("account") account: String,
        @Field("code") code: String?,
        @Field("password") password: String? = null,
        @Field("type") type: Int? = 0
    ): Observable<BaseResponse<LoginInfoBean>>

    // todo 绑定微信
    @POST("user/bind_third")
    @FormUrlEncoded
    fun bindWeixin(
        @Field("account") account: String,
        @Field("nickname") nickname: String,
        @Field("type") type: Int = 1
    ): Observable<BaseResponse<String>>



    // todo 热门搜索列表
    @FormUrlEncoded
    @POST("topSearch/list")
    fun hotSearchList(
        @Field("isHot") isHot: Int? = null, //是否热门 1热门 0非热门
        @Field("type") type: Int? = null //搜索类型 10趣味社交 20产品展示 30政企服务 40发展需求 50人员信息
    ): Observable<BaseResponse<MutableList<KindInfoBean>>>

    // 需求列表
    @POST("demand/list")
    @FormUrlEncoded
    fun xuqiuList(
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE ,
        @Field("userId") userId: Int? = null, //登录的用户Id
        @Field("type") type: Int? = null, //10合作10人力外包20招投标
        @Field("content") content: String? = null, //发布内容
        @Field("entryType") entryType: Int? = null, //1iOS 2安卓 3h5 4小程序
        @Field("enterpriseId") enterpriseId: Int? = null, //企业id
        @Field("sort") sort: String? = null, //是否置顶 1置顶 0非置顶
        @Field("isUrgent") isUrgent: Int? = null, //是否紧急 1紧急 0非紧急
        @Field("categoryId") categoryId: Int? = null, //类型Id
        @Field("isRecommend") isRecommend: Int? = null, //是否推荐 1是 0否
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    //todo 发布需求 详情
    @POST("demand/info")
    @FormUrlEncoded
    fun xuqiuInfo(@Field("resourceId") resourceId: Int): Observable<BaseResponse<DataInfoBean>>

    /**
     * Returns category entries as a plain MutableList rather than a paged wrapper, so no page or
     * size is sent. type has no default, so every caller must name it, but it may be null and is
     * then dropped. parentId defaults to 0, so omitting it sends parentId=0, while passing null
     * removes the field from the request. Example: kindList(10) sends type=10&parentId=0, and
     * kindList(10, 1, null) sends type=10&isContainChildren=1.
     */
    @POST("category/list")
    @FormUrlEncoded
    fun kindList(
        @Field("type") type: Int?,
        @Field("isContainChildren") isContainChildren: Int? = null,
        @Field("parentId") parentId: Int? = 0
    ): Observable<BaseResponse<MutableList<KindInfoBean>>>

    //todo 发布需求
    @POST("demand/create")
    @FormUrlEncoded
    fun fabuXuqiu(
        @Field("userId") userId: Int?,
        @Field("isUrgent") isUrgent: Int?,
        @Field("title") title: String,
        @Field("endTime") endTime: String,
        @Field("categoryId") categoryId: Int?,
        @Field("demandPeopleNum") demandPeopleNum: String,
        @Field("demandArea") demandArea: String,
        @Field("workType") workType: String,
        @Field("salarySettlementMode") salarySettlementMode: String,
        @Field("content") content: String,
        @Field("photo") photo: String,
        @Field("tags") tags: String,
        @Field("shieldEnterpriseIds") shieldEnterpriseIds: String,
        @Field("type") type: Int?, //10合作10人力外包20招投标
    ): Observable<BaseResponse<DataInfoBean>>

    //todo 发布需求 更新
    @POST("demand/update")
    @FormUrlEncoded
    fun updateXuqiu(
        @Field("id") id: Int?,
        @Field("userId") userId: Int?,
        @Field("isUrgent") isUrgent: Int?,
        @Field("title") title: String,
        @Field("endTime") endTime: String,
        @Field("categoryId") categoryId: Int?,
        @Field("demandPeopleNum") demandPeopleNum: String,
        @Field("demandArea") demandArea: String, //需求区域 0本区域 1全国范围
        @Field("workType") workType: String,
        @Field("salarySettlementMode") salarySettlementMode: String,//结算方式 1现结 2月结
        @Field("content") content: String,
        @Field("photo") photo: String, //附件以英文逗号分隔
        @Field("tags") tags: String, //标签未英文逗号分隔
        @Field("shieldEnterpriseIds") shieldEnterpriseIds: String, //屏蔽企业Id
        @Field("type") type: Int?, //10合作10人力外包20招投标
    ): Observable<BaseResponse<DataInfoBean>>


    // 收藏
    @POST("collect/collect")
    @FormUrlEncoded
    fun collectVod(
        @Field("objectId") objectId: Int,
        @Field("objectType") objectType: Int
    ): Observable<BaseResponse<ResultBean>>

    // 动态列表
    @POST("trend/list")
    @FormUrlEncoded
    fun dongtaiList(
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE,
        @Field("userId") userId: Int? = null, //登录的用户Id
        @Field("content") content: String? = null, //动态内容
        @Field("entryType") entryType: Int? = null, //1iOS 2安卓 3h5 4小程序
        @Field("lat") lat: String? = null, //纬度
        @Field("lon") lon: String? = null, //经度
        @Field("type") type: Int = 0, //是否推荐 1是 0否
        @Field("circleId") circleId: Int? = null, //圈子Id
        @Field("enterpriseId") enterpriseId: Int? = null, //企业Id
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>


    // 圈子列表
    @POST("circle/list")
    @FormUrlEncoded
    fun quanziList(
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE,
        @Field("content") content: String? = null,
        @Field("circleChannel") circleChannel: String? = null,
        @Field("userId") userId: Int? = null, //登录的用户Id
        @Field("entryType") entryType: Int? = null, //1iOS 2安卓 3h5 4小程序
        @Field("isRecommend") isRecommend: Int? = null, //是否推荐 1是 0否
        @Field("isFilterAlreadyJoinByUserId") isFilterAlreadyJoinByUserId: Int? = null //是否过滤已加入的动态 1是 0否
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    // 圈子详情
    @POST("circle/info")
    @FormUrlEncoded
    fun quanziInfo(@Field("resourceId") resourceId: Int): Observable<BaseResponse<DataInfoBean>>

    //todo 修改圈子信息
    @POST("circle/update")
    @FormUrlEncoded
    fun quanziUpdate(
        @Field("id") id: Int,

        @Field("logo") logo: String,
        @Field("name") name: String,

        @Field("description") description: String,

        ): Observable<BaseResponse<String>>

    // todo 创建群聊
    @POST("common/group/create")
    @FormUrlEncoded
    fun createGroup(
        @Field("no") no: String,
        @Field("name") name: String,

        @Field("icon") icon: String,
        ): Observable<BaseResponse<String>>

    // todo 修改群聊
    @POST("common/group/update")
    @FormUrlEncoded
    fun updateGroup(
        @Field("no") no: String,
        @Field("name") name: String,

        @Field("icon") icon: String?,
   ): Observable<BaseResponse<String>>

    // todo 群聊信息
    @POST("common/group/info")
    @FormUrlEncoded
    fun groupInfo(
        @Field("groupNo") groupNo: String

    ): Observable<BaseResponse<PersonInfoBean>>


    // 解决方案 详情
    @POST("solution/info")
    @FormUrlEncoded
    fun jiejueFanganInfo(@Field("resourceId") resourceId: Int): Observable<BaseResponse<KindInfoBean>>

    // 解决方案 列表
    @POST("solution/list")
    @FormUrlEncoded
    fun jiejueFanganList(
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE,
        @Field("isHot") isHot: Int? = null //是否热门 1是 0否
    ): Observable<BaseResponse<BasePageInfoBean<KindInfoBean>>>


    // 对公 企业成员与团队列表
    @POST("enterpriseMember/list")
    @FormUrlEncoded
    fun qiyeTuanduiList(
        @Field("enterpriseId") enterpriseId: Int?,
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE,
        @Field("type") type: Int? = null,
        @Field("userId") userId: Int? = null, //登录的用户Id
        @Field("content") content: String? = null //动态内容
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    // 对公 企业成员与团队详情
    @POST("enterpriseMember/info")
    @FormUrlEncoded
    fun qiyeChengyuanInfo(@Field("resourceId") resourceId: Int): Observable<BaseResponse<DataInfoBean>>

    // 对公 成员或团队 删除
    @POST("enterpriseMember/deleteAll")
    @FormUrlEncoded
    fun deleteQiyeChengyuan(@Field("ids") ids: String?): Observable<BaseResponse<String>>


    // 对公 产品分类及产品列表
    @POST("enterpriseCategory/list")
    @FormUrlEncoded
    fun chanpinFenleiList(
        @Field("enterpriseId") enterpriseId: Int?,
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE,
        @Field("sort") sort: String? = null,
        @Field("userId") userId: Int? = null, //登录的用户Id
        @Field("content") content: String? = null //动态内容
    ): Observable<BaseResponse<BasePageInfoBean<KindInfoBean>>>

    // 对公 产品分类及产品详情
    @POST("enterpriseCategory/info")
    @FormUrlEncoded
    fun chanpinFenleiInfo(@Field("resourceId") resourceId: Int): Observable<BaseResponse<KindInfoBean>>

    // 对公 产品分类及产品创建
    @POST("enterpriseCategory/create")
    @FormUrlEncoded
    fun fabuChanpinFenlei(
        @Field("userId") userId: Int?,
        @Field("enterpriseId") enterpriseId: Int?,
        @Field("name") name: String //产品分类名称
    ): Observable<BaseResponse<KindInfoBean>>

    // 对公 产品分类及产品 根据Id更新
    @POST("enterpriseCategory/update")
    @FormUrlEncoded
    fun updateChanpinFenlei(
        @Field("id") id: Int?,
        @Field("userId") userId: Int?,
        @Field("enterpriseId") enterpriseId: Int?,
        @Field("name") name: String //产品分类名称
    ): Observable<BaseResponse<KindInfoBean>>

    // 对公 产品分类及产品 删除
    @POST("enterpriseCategory/deleteAll")
    @FormUrlEncoded
    fun deleteChanpinFenlei(@Field("ids") ids: String?): Observable<BaseResponse<String>>


    // 对公 产品列表
    @POST("enterpriseProduct/list")
    @FormUrlEncoded
    fun chanpinList(
        @Field("enterpriseId") enterpriseId: Int?,
        @Field("categoryId") categoryId: Int?,
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE,
        @Field("sort") sort: String? = null,
        @Field("userId") userId: Int? = null, //登录的用户Id
        @Field("content") content: String? = null, //动态内容
        @Field("isRecommend") isRecommend: Int? = null //是否推荐 1是 0否
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    // 对公 产品详情
    @POST("enterpriseProduct/info")
    @FormUrlEncoded
    fun chanpinInfo(@Field("resourceId") resourceId: Int): Observable<BaseResponse<DataInfoBean>>

    // 对公 产品创建
    @POST("enterpriseProduct/create")
    @FormUrlEncoded
    fun fabuChanpin(
        @Field("userId") userId: Int?,
        @Field("enterpriseId") enterpriseId: Int?,
        @Field("name") name: String, //产品名称
        @Field("brand") brand: String, //品牌
        @Field("categoryId") categoryId: Int?, //分类Id


        @Field("spec") spec: String, //规格参数
        @Field("applyRange") applyRange: String, //适用范围
        @Field("features") features: String, //特点


        @Field("intro") intro: String, //产品简介
        @Field("introPhoto") introPhoto: String, //产品简介图片
        @Field("photo") photo: String,


        ): Observable<BaseResponse<String>>

    // 对公 产品更新
    @POST("enterpriseProduct/update")
    @FormUrlEncoded
    fun updateChanpin(
        @Field("id") id: Int?,
        @Field("userId") userId: Int?,
        @Field("enterpriseId") enterpriseId: Int?,
        @Field("name") name: String, //产品名称
        @Field("brand") brand: String, //品牌
        @Field("categoryId") categoryId: Int?, //分类Id
        @Field("spec") spec: String, //规格参数
        @Field("applyRange") applyRange: String, //适用范围
        @Field("features") features: String, //特点
        @Field("intro") intro: String, //产品简介
        @Field("introPhoto") introPhoto: String, //产品简介图片
        @Field("photo") photo: String,


        ): Observable<BaseResponse<String>>

    // 对公 产品删除
    @POST("enterpriseProduct/deleteAll")
    @FormUrlEncoded
    fun deleteChanpin(@Field("ids") ids: String?): Observable<BaseResponse<String>>


    // 对公 项目创建
    @POST("enterpriseItem/create")
    @FormUrlEncoded
    fun fabuXiangmu(
        @Field("userId") userId: Int?,
        @Field("enterpriseId") enterpriseId: Int?,
        @Field("name") name: String, //项目名称
        @Field("province") province: String, //省
        @Field("city") city: String, //市
        @Field("county") county: String, //县
        @Field("address") address: String, //地址
        @Field("type") type: Int?, //项目类型
        @Field("acreage") acreage: String, //占地面积
        @Field("description") description: String, //项目简述
        @Field("photo") photo: String, //项目图片


        ): Observable<BaseResponse<String>>

    // 对公 项目更新
    @POST("enterpriseItem/update")
    @FormUrlEncoded
    fun updateXiangmu(
        @Field("id") id: Int?,
        @Field("userId") userId: Int?,
        @Field("enterpriseId") enterpriseId: Int?,
        @Field("name") name: String, //项目名称
        @Field("province") province: String, //省
        @Field("city") city: String, //市
        @Field("county") county: String, //县
        @Field("address") address: String, //地址
        @Field("type") type: Int?, //项目类型
        @Field("acreage") acreage: String, //占地面积
        @Field("description") description: String, //项目简述
        @Field("photo") photo: String, //项目图片

        ): Observable<BaseResponse<String>>

    // 对公 项目删除
    @POST("enterpriseItem/deleteAll")
    @FormUrlEncoded
    fun deleteXiangmu(@Field("ids") ids: String?): Observable<BaseResponse<String>>





    // 项目列表
    @POST("enterpriseItem/list")
    @FormUrlEncoded
    fun xiangmuList(

        @Field("enterpriseId") enterpriseId: Int?,
        @Field("type") type: Int?,

        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE,

        @Field("userId") userId: Int? = null, //登录的用户Id
        @Field("content") content: String? = null, //动态内容
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    // 项目详情
    @POST("enterpriseItem/info")
    @FormUrlEncoded
    fun xiangmuInfo(@Field("resourceId") resourceId: Int): Observable<BaseResponse<DataInfoBean>>

    //todo 发布详情
    @FormUrlEncoded
    @POST("trend/info")
    fun dongtaiInfo(@Field("resourceId") resourceId: Int): Observable<BaseResponse<DataInfoBean>>




    //日志列表
    @POST("verifyLog/list")
    @FormUrlEncoded
    fun rizhiList(
        @Field("page") page: Int,
        @Field("objectId") objectId: Int,
        @Field("objectType") objectType: Int,
        @Field("size") size: Int = PAGE_SIZE_HUNDRED,

    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    //我的认证  列表
    @POST("uAuth/list")
    @FormUrlEncoded
    fun renzhengList(
        @Field("page") page: Int,
        @Field("isEnterprise") isEnterprise: Int?,
        @Field("size") size: Int = PAGE_SIZE,

        @Field("content") content: String? = null, //动态内容
        @Field("enterpriseChannel") enterpriseChannel: String? = null,


        @Field("type") type: Int? = null, //是否藏 1收藏 0非
        @Field("userId") userId: Int? = null,
        @Field("entryType") entryType: Int? = null, //1iOS 2安卓 3h5 4小程序

        @Field("serviceCategoryId") serviceCategoryId: Int? = null, //经营范围分类Id
        @Field("exchangeForm") exchangeForm: Int? = null, //交换形式 10桌面交换 20日常交换 30线上交换 40团购交换
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    //认证详情
    @FormUrlEncoded
    @POST("uAuth/info")
    fun renzhengInfo(@Field("resourceId") resourceId: Int): Observable<BaseResponse<DataInfoBean>>


    // 身份认证结果
    @FormUrlEncoded
    @POST("uAuth/getVerifyResult")
    fun getShenfenRzResult(@Field("type") type: Int? = null): Observable<BaseResponse<String>>

    // 身份认证 token
    @FormUrlEncoded
    @POST("uAuth/getVerifyToken")
    fun shenfenRzToken(
        @Field("userId") userId: Int?,
        @Field("cardName") cardName: String, //姓名

        @Field("sex") sex: Int?, //0男 1女
        @Field("cardNo") cardNo: String, //身份证号


        @Field("province") province: String, //省
        @Field("city") city: String, //市
        @Field("county") county: String, //县
        @Field("address") address: String, //地址
        @Field("cardFront") cardFront: String, //身份证正面
        @Field("cardBack") cardBack: String, //身份证反面


    ): Observable<BaseResponse<String>>

    // 营业执照识别
    @FormUrlEncoded
    @POST("uAuth/getBusinessLicenseInfo")
    fun getYyzzInfo(@Field("imgFile") imgFile: String): Observable<BaseResponse<YyzzDataInfo>>

    // 创建认证
    @FormUrlEncoded
    @POST("uAuth/create")
    fun addShenfenRenzheng(

        @Field("userId") userId: Int?, //用户id
        @Field("name") name: String, //名称


        @Field("linkman") linkman: String, //联系人
        @Field("linkmanPhone") linkmanPhone: String, //联系人电话

        @Field("province") province: String, //省
        @Field("city") city: String, //市
        @Field("county") county: String, //县
        @Field("address") address: String, //地址
        @Field("intro") intro: String, //企业简介
        @Field("businessPhoto") businessPhoto: String, //营业执照
        @Field("logo") logo: String, //企业LOGO
        @Field("serviceCategoryId") serviceCategoryId: String?, //服务范围分类Id
        @Field("serviceParentCategoryId") serviceParentCategoryId: String?, //服务范围分类上级Id

        @Field("serviceArea") serviceArea: String, //服务区域
        @Field("isEnterprise") isEnterprise: Int?, //是否对公动态 1是 0否
        @Field("teamSize") teamSize: String, //团队规模

        @Field("serviceRange") serviceRange: String, //经营范围
        @Field("type") type: Int?, //认证类型 10个人 20对公


        ): Observable<BaseResponse<String>>


    // 更新认证
    @FormUrlEncoded
    @POST("uAuth/update")
    fun updateShenfenRenzheng(
        @Field("id") id: Int?, //id
        @Field("userId") userId: Int?, //用户id
        @Field("name") name: String, //名称
        @Field("linkman") linkman: String, //联系人
        @Field("linkmanPhone") linkmanPhone: String, //联系人电话
        @Field("province") province: String, //省
        @Field("city") city: String, //市
        @Field("county") county: String, //县
        @Field("address") address: String, //地址
        @Field("intro") intro: String, //企业简介
        @Field("businessPhoto") businessPhoto: String, //营业执照
        @Field("logo") logo: String, //企业LOGO
        @Field("serviceCategoryId") serviceCategoryId: String?, //经营范围 分类Id
        @Field("serviceParentCategoryId") serviceParentCategoryId: String?, //经营范围 分类上级Id
        @Field("serviceArea") serviceArea: String, //服务区域
        @Field("isEnterprise") isEnterprise: Int?, //是否对公动态 1是 0否
        @Field("teamSize") teamSize: String, //团队规模
        @Field("serviceRange") serviceRange: String, //经营范围
        @Field("type") type: Int?, //认证类型 10个人 20对公

        ): Observable<BaseResponse<String>>

    //todo 发布评论
    @POST("comment/comment")
    @FormUrlEncoded
    fun addComment(

        @Field("objectId") objectId: Int,
        @Field("replyId") replyId: Int,
        @Field("content") content: String,
        @Field("ateId") ateId: String?,
        @Field("objectType") objectType: Int
    ): Observable<BaseResponse<DataInfoBean>>

    /**
     * Pages through common/trend/list, a different path from dongtaiList's trend/list. size is a
     * nullable Int defaulting to PAGE_SIZE, so a caller can pass size = null to leave size out of
     * the body; most other list calls here take a non-null size. entryType, userId and type come
     * before size and have no defaults, so each must be given, but any of them may be null and is
     * then omitted. Example: vodList(1, null, 7, null) sends page=1&userId=7&size=10, and adding
     * categoryId = 4 appends categoryId=4.
     */
    @POST("common/trend/list")
    @FormUrlEncoded
    fun vodList(
        @Field("page") page: Int,
        @Field("entryType") entryType: Int?,
        @Field("userId") userId: Int?,
        @Field("type") type: Int?,
        @Field("size") size: Int? = PAGE_SIZE,
        @Field("musicId") musicId: Int? = null,
        @Field("topicId") topicId: Int? = null,
        @Field("trendAreaId") trendAreaId: Int? = null,
        @Field("content") content: String? = null,
        @Field("userType") userType: Int? = null,
        @Field("categoryId") categoryId: Int? = null

    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * Deletes a single dynamic by trendId under the common/trend path and yields only a String
     * payload. It differs from deleteDongtai, which posts to trend/deleteAll with an ids string.
     * The path, field name and value type all differ, so swapping one call for the other changes
     * what the server receives. trendId is a non-null Int, so every call sends exactly one id; for
     * example, deleteVod(8) sends trendId=8.
     */
    @POST("common/trend/del")
    @FormUrlEncoded
    fun deleteVod(@Field("trendId") trendId: Int): Observable<BaseResponse<String>>

    //角标
    @POST("notice/simpleMsg")
    @FormUrlEncoded
    fun simpleNotifyList(
        @Field("type") type: Int? = null //消息类型 10评论 20圈子 30社交 40私信
    ): Observable<BaseResponse<MutableList<SimpleNotifyInfoBean>>>

    // 关注列表
    @POST("care/list")
    @FormUrlEncoded
    fun careList(
        @Field("page") page: Int,
        @Field("userId") userId: Int,
        @Field("hisType") hisType: Int?,
        @Field("size") size: Int = PAGE_SIZE,
        @Field("content") content: String? = null
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * Posts a follow action to care/care and yields a ResultBean, the same payload type as
     * collectVod and likeVod. hisId is a non-null Int and always sent. hisType is nullable with no
     * default, so the caller must name it, and a null value drops the field so the server receives
     * only hisId. Example: careUser(42, 1) sends hisId=42&hisType=1, and careUser(42, null) sends
     * hisId=42. careList reads from care/list using the same hisType field name.
     */
    @POST("care/care")
    @FormUrlEncoded
    fun careUser(
        @Field("hisId") hisId: Int,
        @Field("hisType") hisType: Int? //0动态 1用户 2评论
    ): Observable<BaseResponse<ResultBean>>

    /**
     * entryType defaults to 0, so a call naming only objectId and objectType always sends the
     * praise action described by the field's comment. Undoing it needs entryType = 1 passed
     * explicitly. Example: likeVod(5, 0) sends objectId=5&objectType=0&entryType=0, while
     * likeVod(5, 0, 1) sends entryType=1. Elsewhere in this interface the same field name carries
     * the client platform (1 iOS, 2 Android and so on), so a value must not be reused across the
     * two meanings.
     */
    @POST("praise/praise")
    @FormUrlEncoded
    fun likeVod(
        @Field("objectId") objectId: Int,
        @Field("objectType") objectType: Int, //目标类型 0动态 1评论
        @Field("entryType") entryType: Int = 0 //	操作类型 0点赞 1取消赞

    ): Observable<BaseResponse<ResultBean>>

    // 推广
    @POST("inviteRecord/list")
    @FormUrlEncoded
    fun tuiguangList(
        @Field("userId") userId: Int,
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    // 积分明细
    @POST("userExchange/list")
    @FormUrlEncoded
    fun duihuanMingxiList(
        @Field("userId") userId: Int?,

        @Field("page") page: Int,

        @Field("size") size: Int = PAGE_SIZE,

        ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    // banner 列表
    @POST("banner/list")
    @FormUrlEncoded
    fun bannerList(
        @Field("type") type: Int, //banner类型 1首页顶部banner 2启动广告
        @Field("page") page: Int = 0,
        @Field("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<BasePageInfoBean<KindInfoBean>>>

    // 注销
    @POST("user/logout")
    @FormUrlEncoded
    fun zhuxiaoAccount(
        @Field("userId") userId: Int?,
        @Field("code") code: String? = null
    ): Observable<BaseResponse<String>>

    // 收藏详情
    @POST("user/getCollectNum")
    @FormUrlEncoded
    fun collectNumInfo(
        @Field("userId") userId: Int

    ): Observable<BaseResponse<FabuCollectNumInfo>>

    // 发布详情
    @POST("user/getPublishNum")
    @FormUrlEncoded
    fun fabuNumInfo(
        @Field("userId") userId: Int

    ): Observable<BaseResponse<FabuCollectNumInfo>>

    //意见反馈
    @POST("feedback/create")
    @FormUrlEncoded
    fun fankui(
        @Field("content") content: String,
        @Field("picture") picture: String
    ): Observable<BaseResponse<String>>

    //浏览记录
    @POST("api/lookinfo/list")
    @FormUrlEncoded
    fun lookedList(
        @Field("page") page: Int,
        @Field("userId") userId: Int,
        @Field("size") size: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>

    //发送验证码
    @POST("user/send_code")
    @FormUrlEncoded
    fun sendCode(
        @Field("phone") phone: String,
        @Field("action") action: Int
    ): Observable<BaseResponse<String>>

    //注册
    @POST("user/register")
    @FormUrlEncoded
    fun register(
        @Field("account") account: String,
        @Field("code") code: String,
        @Field("password") password: String,
        @Field("inviteCode") inviteCode: String? = null//邀请码
    ): Observable<BaseResponse<LoginInfoBean>>

    // 动态详情
    @POST("common/trend/info")
    @FormUrlEncoded
    fun vodInfo(
        @Field("trendId") trendId: Int,
    ): Observable<BaseResponse<DataInfoBean>>

    // 动态评论列表

    @POST("comment/list")
    @FormUrlEncoded
    fun vodCommentList(
        @Field("objectId") objectId: Int,
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE,
        @Field("objectType") objectType: Int = 0,  //目标类型 0动态 1评论
        @Field("type") type: Int = 0,  //只看楼主 0全部评论   1只看楼主
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    // 评论回复列表

    @POST("comment/list")
    @FormUrlEncoded
    fun vodReplyList(
        @Field("commentId") commentId: Int,
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE,

        ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    //通讯录用户信息
    @POST("notice/mail_user")
    @FormUrlEncoded
    fun getTxlUserInfo(
        @Field("mailJsonArray") mailJsonArray: String,
    ): Observable<BaseResponse<ArrayList<PersonInfoBean>>>

    //消息用户信息
    @POST("notice/list_user")
    @FormUrlEncoded
    fun getMessageUserInfo(
        @Field("ids") ids: String,
    ): Observable<BaseResponse<ArrayList<PersonInfoBean>>>

    //个人中心更新信息
    @POST("user/update_info")
    @FormUrlEncoded
    fun updateUserInfo(
        @Field("id") id: Int?,
        @Field("headIcon") headIcon: String,
        @Field("nickname") nickname: String,
        @Field("sex") sex: Int?,
        @Field("birthday") birthday: String,
        @Field("address") address: String,
        @Field("sign") sign: String,
        @Field("gallery") gallery: String,
    ): Observable<BaseResponse<String>>

    //个人中心更新信息
    @POST("user/update_info")
    @FormUrlEncoded
    fun updateUserInfoBase(
        @Field("id") id: Int?,
        @Field("headIcon") headIcon: String,
        @Field("nickname") nickname: String,
        @Field("sex") sex: Int?,
        @Field("birthday") birthday: String,
        @Field("isHasBaseInfo") isHasBaseInfo: Int = 1,
    ): Observable<BaseResponse<String>>

    //个人中心更新信息
    @POST("user/update_info")
    @FormUrlEncoded
    fun updateUserNotifyInfo(
        @Field("id") id: Int?,
        @Field("isNewMessageNotice") isNewMessageNotice: Int?,
        @Field("isShowDistance") isShowDistance: Int?,
    ): Observable<BaseResponse<String>>

    //个人中心更新信息
    @POST("user/update_info")
    @FormUrlEncoded
    fun updateUserRegisterId(
        @Field("id") id: Int,
        @Field("registrationId") registrationId: String
    ): Observable<BaseResponse<String>>


    //个人中心更新信息
    @POST("user/update_info")
    @FormUrlEncoded
    fun updateLocation(
        @Field("id") id: Int,
        @Field("lat") lat: String,
        @Field("lon") lon: String,
        @Field("localCity") localCity: String
    ): Observable<BaseResponse<String>>


    //todo 登录
    @POST("user/login")
    @FormUrlEncoded
    fun loginByPwdPhone(
        @Field("account") account: String,
        @Field("password") password: String,
        @Field("entryType") entryType: Int? = 0//1.iOS 2.安卓 3.h5 4.小程序
    ): Observable<BaseResponse<LoginInfoBean>>

    //验证码 登录
    @POST("user/login")
    @FormUrlEncoded
    fun loginByCode(
        @Field("account") account: String,
        @Field("code") code: String,
        @Field("inviteCode") inviteCode: String? = null,
        @Field("entryType") entryType: Int? = 1//1.iOS 2.安卓 3.h5 4.小程序
    ): Observable<BaseResponse<LoginInfoBean>>

    //充值列表
    @POST("setMeal/list")
    @FormUrlEncoded
    fun jifenChongzhiList(
        @Field("page") page: Int = 0,
        @Field("type") type: Int = 0, //套餐类型 0积分充值套餐 1添加visa方式
        @Field("size") size: Int = PAGE_SIZE_HUNDRED
    ): Observable<BaseResponse<BasePageInfoBean<KindInfoBean>>>

    //VIP 列表
    @POST("vip/list")
    @FormUrlEncoded
    fun vipList(
        @Field("page") page: Int = 1,
        @Field("size") size: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<KindInfoBean>>>

    //积分兑换列表
    @POST("exchange/list")
    @FormUrlEncoded
    fun duihuanTaocanList(
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>


    //积分兑换
    @POST("userExchange/exchange")
    @FormUrlEncoded
    fun jifenDuihuan(
        @Field("userId") userId: Int,
        @Field("exchangeId") exchangeId: Int,
        @Field("time") time: String,
    ): Observable<BaseResponse<String>>




    /**
     * Fetches one XieyiBean chosen by type, a non-null Int with no default, so every call sends
     * exactly one type field and nothing else. Each subscription to the returned Observable issues
     * its own POST, so two subscribers for the same type cause two requests. Sharing one reply
     * needs an operator such as cache or share on the subscribing side.
     */
    @POST("protocol/infoByType")
    @FormUrlEncoded
    fun getXieyi(@Field("type") type: Int): Observable<BaseResponse<XieyiBean>>


    //积分账单列表
    @POST("uWalletBill/list")
    @FormUrlEncoded
    fun jifenZhangdanList(
        @Field("userId") userId: Int?,

        @Field("page") page: Int,

        @Field("size") size: Int = PAGE_SIZE,
        @Field("type") type: Int? = 0, //类型 1欢聊币现金与欢聊币抵扣 2欢聊币抵扣 3欢聊币兑换 4积分兑换

    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    //VIP 充值
    @POST("payment/recharge_vip")
    @FormUrlEncoded
    fun chongzhiVip(
        @Field("vipId") vipId: Int,

        @Field("pay") pay: Int,
    ): Observable<BaseResponse<String>>

    //积分充值
    @POST("payment/recharge_balance")
    @FormUrlEncoded
    fun chongzhiJifen(
        @Field("setMealId") setMealId: Int,

        @Field("pay") pay: Int,
    ): Observable<BaseResponse<String>>


    //充值账单列表
    @POST("extraOrder/list")
    @FormUrlEncoded
    fun vipChongzhiList(
        @Field("userId") userId: Int,

        @Field("page") page: Int,
        @Field("type") type: Int = 1, //订单类型 1积分充值订单 2vip订单 3欢聊币订单
        @Field("paymentStatus") paymentStatus: Int = 1, //支付状态 0未支付 1已支付 2已取消
        @Field("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<BasePageInfoBean<QianbaoListInfoBean>>>

    //todo 发布动态
    @POST("trend/create")
    @FormUrlEncoded
    fun fabuDongtai(
        @Field("userId") userId: Int?,
        @Field("title") title: String, //标题
        @Field("content") content: String, //内容
        @Field("photo") photo: String, //图片
        @Field("url") url: String, //视频
        @Field("duration") duration: Int?, //时间
        @Field("type") type: Int? //10图片动态 20视频动态 30行业资讯
    ): Observable<BaseResponse<DataInfoBean>>

    //todo 发布动态 更新
    @POST("trend/update")
    @FormUrlEncoded
    fun updateDongtai(
        @Field("id") id: Int?,
        @Field("userId") userId: Int?, //用户
        @Field("title") title: String, //标题
        @Field("content") content: String, //内容
        @Field("photo") photo: String, //图片
        @Field("url") url: String, //视频
        @Field("duration") duration: Int?, //时间
        @Field("type") type: Int? //10图片动态 20视频动态 30行业资讯
    ): Observable<BaseResponse<DataInfoBean>>

    //todo 删除动态
    @POST("trend/deleteAll")
    @FormUrlEncoded
    fun deleteDongtai(
        @Field("ids") ids: String?
    ): Observable<BaseResponse<String>>


    //todo 发布简历
    @POST("resume/create")
    @FormUrlEncoded
    fun fabuJianli(
        @Field("userId") userId: Int?, //用户
        @Field("photo") photo: String, //照片
        @Field("name") name: String, //姓名
        @Field("sex") sex: Int?, //性别 0男 1女
        @Field("birthday") birthday: String, //生日
        @Field("wxNo") wxNo: String, //微信号
        @Field("address") address: String, //地址
        @Field("participateWorkTime") participateWorkTime: String, //参加工作时间
        @Field("education") education: String, //学历
        @Field("intro") intro: String? //简述
    ): Observable<BaseResponse<PersonInfoBean>>

    //todo 发布简历 工作
    @POST("resume/create")
    @FormUrlEncoded
    fun fabuJianliGongzuo(
        @Field("userId") userId: Int?, //用户
        @Field("workExperienceJson") workExperienceJson: String,
    ): Observable<BaseResponse<PersonInfoBean>>

    //todo 发布简历 学历
    @POST("resume/create")
    @FormUrlEncoded
    fun fabuJianliJiaoyu(
        @Field("userId") userId: Int?, //用户
        @Field("educationExperienceJson") educationExperienceJson: String,
    ): Observable<BaseResponse<PersonInfoBean>>

    //todo 发布简历 薪资
    @POST("resume/create")
    @FormUrlEncoded
    fun fabuJianliXinzi(
        @Field("userId") userId: Int?, //用户
        @Field("salary") salary: String,
    ): Observable<BaseResponse<PersonInfoBean>>


    //todo 发布招聘
    @POST("position/create")
    @FormUrlEncoded
    fun fabuZhaopinXuqiu(
        @Field("userId") userId: Int?,
        @Field("categoryId") categoryId: String?, //发布分类
        @Field("province") province: String, //省
        @Field("city") city: String, //市
        @Field("county") county: String, //县
        @Field("address") address: String?, //地址
    @Field("workYears") workYears: String, //工作经验
        @Field("education") education: String, //学历
        @Field("salary") salary: String,//薪资
        @Field("description") description: String, //职位描述
        ): Observable<BaseResponse<DataInfoBean>>

    //todo 发布招聘 修改
    @POST("position/update")
    @FormUrlEncoded
    fun updateZhaopinXuqiu(
        @Field("id") id: Int?, //id
        @Field("userId") userId: Int?,
        @Field("categoryId") categoryId: String?, //发布分类
        @Field("province") province: String, //省
        @Field("city") city: String, //市
        @Field("county") county: String, //县
        @Field("address") address: String?, //地址
        @Field("workYears") workYears: String, //工作经验
        @Field("education") education: String, //学历
        @Field("salary") salary: String,//薪资
        @Field("description") description: String, //职位描述
    ): Observable<BaseResponse<DataInfoBean>>

    // 根据Id 获取 个人信息
    @POST("user/info")
    @FormUrlEncoded
    fun userInfo(
        @Field("userId") userId: Int,
    ): Observable<BaseResponse<PersonInfoBean>>


    // 简历详情
    @POST("resume/info")
    @FormUrlEncoded
    fun jianliInfo(
        @Field("resourceId") resourceId: Int,
    ): Observable<BaseResponse<DataInfoBean>>

    // 根据用户Id 获取简历详情
    @POST("resume/infoByUserId")
    @FormUrlEncoded
    fun jianliInfoByUserId(
        @Field("resourceId") resourceId: Int,
    ): Observable<BaseResponse<DataInfoBean>>


    // 用户列表
    @POST("user/list")
    @FormUrlEncoded
    fun userList(
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE,
        @Field("userId") userId: Int? = null, //登录的用户Id
        @Field("isOnline") isOnline: Int? = null, //是否在线 1是 0否
        @Field("content") content: String? = null, //动态内容
        @Field("minAge") minAge: Int? = null, //最小年龄
        @Field("maxAge") maxAge: Int? = null, //最大年龄
        @Field("minDistance") minDistance: Int? = null, //最小距离
        @Field("maxDistance") maxDistance: Int? = null, //最大距离
        @Field("sex") sex: Int? = null,
        @Field("address") address: String? = null,
        @Field("entryType") entryType: Int? = null, //1iOS 2安卓 3h5 4小程序
        @Field("lat") lat: String? = null, //纬度
        @Field("lon") lon: String? = null //经度
    ): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>


    //todo 删除评论
    @POST("comment/deleteAll")
    @FormUrlEncoded
    fun deleteComment(
        @Field("ids") ids: Int
    ): Observable<BaseResponse<String>>

    //todo 删除简历
    @POST("resume/deleteAll")
    @FormUrlEncoded
    fun deleteJianli(
        @Field("ids") ids: String?
    ): Observable<BaseResponse<String>>

    //todo 删除招聘
    @POST("position/deleteAll")
    @FormUrlEncoded
    fun deleteZhaopinXuqiu(
        @Field("ids") ids: String?
    ): Observable<BaseResponse<String>>


    //获取通知列表
    @POST("notice/list")
    @FormUrlEncoded
    fun notifyList(
        @Field("targetId") targetId: Int,
        @Field("page") page: Int,
        @Field("type") type: Int?, //消息类型 1系统消息 2用户消息 3云平台消息 4其他消息 5申请消息 6私信消息 7圈聊
        @Field("size") size: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<NotifyListInfoBean>>>

    //删除通知
    @POST("notice/deleteAll")
    @FormUrlEncoded
    fun deleteNotify(
        @Field("ids") ids: String?
    ): Observable<BaseResponse<String>>

    //todo 删除需求
    @POST("demand/deleteAll")
    @FormUrlEncoded
    fun deleteXuqiu(
        @Field("ids") ids: String?
    ): Observable<BaseResponse<String>>

    /**
     * Creates an enterprise member; the body carries enterpriseId, position and type, and no user
     * field at all. enterpriseId is nullable and dropped when null. type defaults to 1, and
     * passing null removes it. Example: addQiyechengyuan(3, "manager") sends
     * enterpriseId=3&position=manager&type=1. Related calls are updateChengyuanZhiwei, which
     * changes only position by member id; deleteQiyeChengyuan, which posts an ids string to
     * enterpriseMember/deleteAll; and qiyeTuanduiList, which pages the members of one enterprise.
     */
    @POST("enterpriseMember/create")
    @FormUrlEncoded
    fun addQiyechengyuan(

        @Field("enterpriseId") enterpriseId: Int?,
        @Field("position") position: String,
        @Field("type") type: Int? = 1,
    ): Observable<BaseResponse<String>>

    // 修改成员职位
    @POST("enterpriseMember/update")
    @FormUrlEncoded
    fun updateChengyuanZhiwei(

        @Field("id") id: Int?,
        @Field("position") position: String,
    ): Observable<BaseResponse<String>>

    //add address
    @POST("uReceiverAddr/create")
    @FormUrlEncoded
    fun addAddress(

        @Field("linkman") linkman: String,
        @Field("mobile") mobile: String,
        @Field("sex") sex: Int,
        @Field("tag") tag: Int,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("county") county: String,
        @Field("lat") lat: String,
        @Field("lon") lon: String,
        @Field("area") area: String,
        @Field("address") address: String,
        @Field("isDefault") isDefault: Int?=null,
    ): Observable<BaseResponse<String>>

    //update address
    @POST("uReceiverAddr/update")
    @FormUrlEncoded
    fun updateAddress(

        @Field("id") id: Int,
        @Field("linkman") linkman: String,
        @Field("mobile") mobile: String,
        @Field("sex") sex: Int,
        @Field("tag") tag: Int,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("county") county: String,
        @Field("lat") lat: String,
        @Field("lon") lon: String,
        @Field("area") area: String,
        @Field("address") address: String,
        @Field("isDefault") isDefault: Int?=null,
    ): Observable<BaseResponse<String>>

    /**
     * Posts to uReceiverAddr/deleteAll with ids as one non-null Int, so each call names exactly
     * one address; for example, deleteAddress(12) sends ids=12. Most other deleteAll calls here
     * take ids as a nullable String and drop the field on null, while this one always sends it;
     * deleteComment likewise takes a single Int. The addresses themselves come from addressList,
     * whose page rows are AddressListBean.
     */
    @POST("uReceiverAddr/deleteAll")
    @FormUrlEncoded
    fun deleteAddress(

        @Field("ids") ids: Int,

    ): Observable<BaseResponse<String>>

    //active address list
    @POST("uReceiverAddr/list")
    @FormUrlEncoded
    fun addressList(
        @Field("userId") userId: Int, //用户id
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE,

        ): Observable<BaseResponse<BasePageInfoBean<AddressListBean>>>

    //举报
    @POST("report/create")
    @FormUrlEncoded
    fun jubao(
        @Field("reportedId") reportedId: Int,
        @Field("reason") reason: String,
        @Field("pics") pics: String,
        @Field("type") type: Int,
    ): Observable<BaseResponse<String>>


    /**
     * Every parameter has a default, so getKehuPhone() with no arguments sends
     * type=1&page=0&size=1 to dataDict/list, asking for a single KindInfoBean. The entry arrives
     * inside the BasePageInfoBean wrapper rather than bare, the same shape as bannerList and
     * vipList return. Passing another type or a larger size sends those values instead. The page
     * default of 0 matches bannerList and jifenChongzhiList but not vipList, which starts at 1.
     */
    @POST("dataDict/list")
    @FormUrlEncoded
    fun getKehuPhone(
        @Field("type") type: Int = 1,
        @Field("page") page: Int = 0,
        @Field("size") size: Int = PAGE_SIZE_ONE

    ): Observable<BaseResponse<BasePageInfoBean<KindInfoBean>>>
}
