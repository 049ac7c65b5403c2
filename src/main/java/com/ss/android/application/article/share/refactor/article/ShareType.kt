package com.ss.android.application.article.share.refactor.article

/**
 * desc   : 分享的内容的类型
 */
enum class ShareType(val type: Int) {
    /**
     * The type ints are distinct, 0 to 4 in declaration order.
     */
    ARTICLE(0),//帖子
    PROFILE(1),//个人名片
    FILE(2),//文件
    H5(3),//分享H5
    UGC_CHALLENGE_SHARE(4)//UGC 参与挑战分享
}
