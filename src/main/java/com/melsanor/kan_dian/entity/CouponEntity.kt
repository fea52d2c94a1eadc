/*
 * Holds one page of coupon data as immutable values: an Int hasMore beside a list of coupon
 * records, each nesting its category limits; equality, copy and toString come from data classes.
 */
package com.melsanor.kan_dian.entity

/**
 * Des : 优惠卷实体
 *
 */
data class CouponEntity(
        val hasMore: Int,
        val paginationList: List<Pagination>) {
    /**
     * Several fields are typed Any?, accepting null or any value, and every time field is kept as
     * a plain string.
     */
    data class Pagination(
            val activeTime: String,
            val bindTime: String,
            val couponDescrib: String,
            val couponNumber: String,
            val couponStatus: String,
            val couponStatusDescrib: String,
            val couponType: String,
            val couponValue: Int,
            val createTime: String,
            val forceBuyInsurance: Any?,
            val limitedCategory: LimitedCategory,
            val maxUsableValue: Any?,
            val sellerId: String,
            val stuId: Int,
            val useOrLock: Boolean,
            val useTime: Any?,
            val useTogether: String,
            val useTogetherDisplay: String,
            val validBegin: String,
            val validEnd: String) {
        /**
         * firstCategorys may be null, unlike both name lists.
         */
        data class LimitedCategory(
                val firstCategorys: Any?,
                val itemNames: List<String>,
                val secondCategoryNames: List<String>)
    }
}
