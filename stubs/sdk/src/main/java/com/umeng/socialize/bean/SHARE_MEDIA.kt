// Stand-in for the UMeng share SDK (com.umeng.socialize.bean.SHARE_MEDIA): the platforms the code names.
package com.umeng.socialize.bean

enum class SHARE_MEDIA { QQ, WEIXIN }
