/*
 * Wraps LikeErrorCursorEntity items in a replaceable, non-null list reference.
 */
package com.melsanor.kan_dian.entity

data class LikeErrorCursorListEntity(
    var list: List<LikeErrorCursorEntity>
)
