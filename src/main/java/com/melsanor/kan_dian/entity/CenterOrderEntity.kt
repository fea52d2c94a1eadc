/*
 * Models one page of orders as immutable values: an integer hasMore field and a list of Pagination
 * entries, one per order.
 */
package com.melsanor.kan_dian.entity

data class CenterOrderEntity(
    val hasMore: Int,
    val paginationList: List<Pagination>
) {
    /**
     * Prices and timestamps stay unparsed strings; status and type are bare integers.
     */
    data class Pagination(
        val createdAt: String,
        val name: String,
        val orderId: String,
        val paiedAt: String,
        val poster: String,
        val price: String,
        val seriesId: String,
        val seriesBatchId: Int,
        val serviceEndAt: String,
        val status: Int,
        val trainingCampId: Int,
        val trainingCampTermId: Int,
        val type: Int,
        val updatedAt: String,
        val paymentUrl: String
    )
}
