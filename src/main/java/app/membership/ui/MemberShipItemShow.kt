/*
 * Row model for the membership list: type 0 is a title row and type 1 a membership card.
 */
package app.membership.ui

import nian.so.membership.MemberShipItem

data class MemberShipItemShow(
    val type: Int,
    val id: Long,
    val use: Int,
    val total: Int,
    val progress: Int,
    val dayPrice: Double,
    val content: MemberShipItem
)
