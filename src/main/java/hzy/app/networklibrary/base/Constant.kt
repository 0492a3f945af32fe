/*
 * Holds app-wide constants in one singleton: media directory paths built from the package name,
 * entry types for account screens and lists, review statuses, verification-code purposes, payment
 * types and server sort keys. Most values are small integers grouped by prefix. Several groups
 * reuse the same numbers, so a value only means something together with its group. For example, 0
 * is ENTRY_TYPE_LOGIN_BY_CODE, ENTRY_TYPE_DONGTAI_LIST_PERSON and ENTRY_TYPE_USER_LIST_PERSON
 * alike.
 */
package hzy.app.networklibrary.base

object Constant {
    /**
     * Declared var rather than const, so it can be reassigned at runtime, and every reader sees
     * the latest value.
     */
    var KEFU_PHONE = "400-0000000"

    /**
     * Reading a const val is inlined and does not initialise the object. Reading KEFU_PHONE or any
     * DIR_ path does initialise it, and that evaluates App.instance(). With package name
     * "com.example.app", DIR_IMG is "android/com.example.app/image".
     */
    val DIR_IMG = "android/" + App.instance().packageName + "/image"
    val DIR_VOD = "android/" + App.instance().packageName + "/video"
    val DIR_AUDIO = "android/" + App.instance().packageName + "/audio"

    /**
     * These are fragments of addresses, a host and a scheme prefix, not complete URLs.
     */
    const val URL_WX_LOGO = "thirdwx.qlogo.cn"
    const val URL_IMAGE_LOAD_OSS = "http"

    /**
     * Account-screen entry types run from 0 to 16, with no gaps and no repeats inside this group.
     */
    const val ENTRY_TYPE_LOGIN_BY_CODE = 0//短信验证码登录
    const val ENTRY_TYPE_LOGIN_BY_PWD = 1//密码登录
    const val ENTRY_TYPE_REGISTER = 2//注册
    const val ENTRY_TYPE_UPDATE_PWD = 3//修改密码(忘记密码)
    const val ENTRY_TYPE_TOKEN_401 = 4//Token失效跳到登录界面
    const val ENTRY_TYPE_ACCOUNT_DELETE = 5//账号被删除跳到登录界面
    const val ENTRY_TYPE_ACCOUNT_LOGIN_OTHER = 6//账号被其他人登录
    const val ENTRY_TYPE_BIND_PHONE = 7//第一步绑定或修改手机号
    const val ENTRY_TYPE_BIND_PHONE_UPDATE = 8//第二步绑定或修改手机号
    const val ENTRY_TYPE_QIEHUAN_ZHANGHAO = 9//切换账号
    const val ENTRY_TYPE_INPUT_CODE = 10//下一页输入验证码
    const val ENTRY_TYPE_BIND_PHONE_OLD_PHONE = 11//先验证老手机
    const val ENTRY_TYPE_BIND_PHONE_OLD_PWD = 12//先验证原密码
    const val ENTRY_TYPE_UPDATE_PWD_OLD_PWD = 13//先验证原密码
    const val ENTRY_TYPE_SET_PAY_PWD = 14//设置支付密码
    const val ENTRY_TYPE_SET_PAY_PWD_SURE = 15//确认支付密码
    const val ENTRY_TYPE_SET_BASE_INFO = 16//设置基本信息
    /**
     * Dynamics-list types restart at 0, so they overlap the account entry types above.
     */
    const val ENTRY_TYPE_DONGTAI_LIST_PERSON = 0//个人动态
    const val ENTRY_TYPE_DONGTAI_LIST_DIANZAN = 1//点赞动态列表
    const val ENTRY_TYPE_DONGTAI_LIST_CARE = 2//关注动态列表
    const val ENTRY_TYPE_DONGTAI_LIST_FUJIN = 3//附近动态列表
    /**
     * User-list types also restart at 0 and are distinct only within this group.
     */
    const val ENTRY_TYPE_USER_LIST_PERSON = 0//个人用户
    const val ENTRY_TYPE_USER_LIST_CARE = 1//个人关注列表
    const val ENTRY_TYPE_USER_LIST_FANS = 2//个人粉丝列表
    const val ENTRY_TYPE_USER_LIST_FRIEND = 3//朋友列表
    const val ENTRY_TYPE_USER_LIST_FUJIN = 4//附近汉子
    const val ENTRY_TYPE_USER_LIST_ZAIXIAN_TUIJ = 5//在线和推荐


    const val STATUS_SHENHEZHONG = 0//审核中
    const val STATUS_SHENHETONGGUO = 1//审核通过
    const val STATUS_SHENHEJUJUE = 2//审核拒绝


    /**
     * Purposes for requesting a verification code, numbered 0 to 4.
     */
    const val CODE_REGISTER = 0//注册时获取验证码
    const val CODE_BIND_PHONE = 1//绑定或更换手机号码,
    const val CODE_FORGET_PWD = 2//忘记密码
    const val CODE_LOGIN = 3//用户登录
    const val CODE_ZHUXIAO = 4//注销账号


    const val TYPE_SORT_DEFAULT = 0//默认排序
    const val TYPE_SORT_ASC = 1//正序
    const val TYPE_SORT_DESC = 2//逆序


    const val KEY_ACTION_MESSAGE = "actionmessage"
    const val KEY_ACTION_TYPE = "action"
    const val ACTION_JPUSH = 0
    const val KEY_ACTION_MESSAGE_TYPE = "actionmessagetype"

    const val TYPE_DONGTAI = 0
    const val TYPE_ZIXUN = 1

    const val LIKE_TYPE_DONGTAI = 0
    const val LIKE_TYPE_COMMENT = 1

    /**
     * These are not declared in numeric order: system messages are 0 and review messages are 1.
     */
    const val NOTIFY_SHENPI_XX = 1//审核消息
    const val NOTIFY_XITONG_XX = 0//系统消息
    const val NOTIFY_DONGTAI_XX = 2//动态消息
    const val NOTIFY_ZIXUN_XX = 3//资讯消息


    /**
     * This group shares its COLLECT_TYPE_ prefix and values 0 to 2 with the second group below,
     * for example COLLECT_TYPE_CHEXIANQUDAO and COLLECT_TYPE_XUQIU are both 0.
     */
    const val COLLECT_TYPE_CHEXIANQUDAO = 0     //车险渠道
    const val COLLECT_TYPE_QITABAOXIAN = 1     //其他保险
    const val COLLECT_TYPE_RENCAI = 2     //人才
    const val COLLECT_TYPE_SIJIZHAOPIN = 3     //司机招聘
    const val COLLECT_TYPE_CHEZHAOHUO = 4     //车找货
    const val COLLECT_TYPE_CHEGUANYEWU = 5     //车管业务
    const val COLLECT_TYPE_WEIXIUJIUYUAN = 6     //维修救援
    const val COLLECT_TYPE_SHIXINRENYUAN = 7     //失信人员
    const val COLLECT_TYPE_CHANPINSHENGHUO = 8     //产品生活

    const val CARE_TYPE_PERSON = 0  //个人
    const val CARE_TYPE_QIYE = 1    //企业
    const val CARE_TYPE_QUANZI = 2  //圈子

    /**
     * Second COLLECT_TYPE_ group, whose values 0 to 2 collide with the first.
     */
    const val COLLECT_TYPE_XUQIU = 0     //需求
    const val COLLECT_TYPE_ZHIWEI = 1     //职位
    const val COLLECT_TYPE_MAICHEZUCHE = 2     //车买租车


    //0处理完成后仍然处于当前页， 1:处理完成后退回主页
    const val DEAL_TYPE_TO_FINISH = 0
    const val DEAL_TYPE_TO_MAIN = 1


    const val PAY_STATUS_WEIZHIFU = 0//未支付
    const val PAY_STATUS_YIZHIFU = 1//已支付


    //0支付宝 1微信  2余额 3银行卡
    const val TYPE_ZHIFU_ZFB = 0//支付宝
    const val TYPE_ZHIFU_WX = 1//微信
    const val TYPE_ZHIFU_YUE = 2//余额
    const val TYPE_ZHIFU_YHK = 3//银行卡


    const val TYPE_VIP_YEAR = 4//年费vip


    /**
     * Each sort key is a "field,direction" pair with an asc and a desc partner, for example
     * "price,desc". The field text is used verbatim, so it must match the server's field name
     * exactly.
     */
    const val SORT_PRICE_ASC = "price,asc"//价格(从低到高)
    const val SORT_PRICE_DESC = "price,desc"//(价格(从高到低)
    const val SORT_SHIJIAN_ASC = "create_time,asc"//时间正序
    const val SORT_SHIJIAN_DESC = "create_time,desc"//时间倒叙
    const val SORT_JULI_ASC = "distance,asc"//距离正序
    const val SORT_JULI_DESC = "distance,desc"//距离倒叙
    const val SORT_YUEXIN_ASC = "salary,asc"//最高月薪
    const val SORT_YUEXIN_DESC = "salary,desc"
    const val SORT_CHECHUANS_PRICE_ASC = "truck_vehicle_tax_rebate,asc"//车船税返点
    const val SORT_CHECHUANS_PRICE_DESC = "truck_vehicle_tax_rebate,desc"
    const val SORT_CHECHUANS_JFD_ASC = "vehicle_tax_rebate,asc"//车险积分点
    const val SORT_CHECHUANS_JFD_DESC = "vehicle_tax_rebate,desc"
    const val SORT_JIAOQIANG_JFD_ASC = "jiaoqiang_tet_rebate,asc"//交强积分点
    const val SORT_JIAOQIANG_JFD_DESC = "jiaoqiang_tet_rebate,desc"
    /**
     * The commercial keys interleave two fields, so each asc entry is declared before its desc
     * partner further down.
     */
    const val SORT_SHANGYE_JFD_ASC = "commercia_net_rebate,asc"//商业积分点
    const val SORT_SHANGYE_JIAF_ASC = "commercial_fee_increase,asc"//商业加费
    const val SORT_SHANGYE_JFD_DESC = "commercia_net_rebate,desc"
    const val SORT_SHANGYE_JIAF_DESC = "commercial_fee_increase,desc"
    const val SORT_XITONG_ZHEKOU_ASC = "system_discount,asc"//系统折扣
    const val SORT_XITONG_ZHEKOU_DESC = "system_discount,desc"
    const val SORT_QITABAOX_FD_ASC = "rebate_rate,asc"//返点
    const val SORT_QITABAOX_FD_DESC = "rebate_rate,desc"
    const val SORT_QITABAOX_JIAF_ASC = "additional_fee,asc"//加费
    const val SORT_QITABAOX_JIAF_DESC = "additional_fee,desc"
}
