package com.brirovio.dd.data.model

/**
 * The noble ranking: the ranked users, the current user's own entry and the users shown in the
 * banner.
 */
data class NobleRank(
    var list: List<NobleRankUser> = emptyList(),
    var mine: NobleRankUser = NobleRankUser(),
    var bannerList: List<NobleRankUser> = emptyList()
)
