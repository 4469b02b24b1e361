package com.brirovio.dd.data.model

/**
 * A live room the user visited: when (epoch ms), whose room, the room itself if it is still on
 * (null otherwise) and the relation to its owner.
 */
data class Footprint(
    var time: Long = 0,
    var user: UserBase = UserBase(),
    var live: Live? = null,
    var relation: Relation = Relation()
)
