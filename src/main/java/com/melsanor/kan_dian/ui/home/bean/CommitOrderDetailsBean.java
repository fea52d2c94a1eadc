/*
 * Holds the data of an order confirmation, read through getters only. The goods fields sit at the
 * top level. There are two nested lists: CouponListBean entries, each of which may have a
 * LimitedCategoryBean of item names, and RegionListBean name/value pairs. There are no setters and
 * no constructors taking values, so the fields are only written by code that sets fields directly,
 * such as a reflective JSON parser.
 */
package com.melsanor.kan_dian.ui.home.bean;

import java.util.List;

/**
 * What the order page shows before submitting: the goods, the buyer's account, the coupons the
 * user may use and the regions to pick from (name shown, value sent).
 */
public class CommitOrderDetailsBean {
    private String goodsImg;
    private String price;
    /**
     * An int flag, not a boolean, so callers compare numbers. It reads 0 when it was never filled.
     */
    private int isBuy;
    private String itemNo;
    private String account;
    private String goodsName;
    /**
     * Both lists stay null unless filled. The getters return the stored list itself, not a copy,
     * so a caller that changes it changes this bean.
     */
    private List<CouponListBean> couponList;
    private List<RegionListBean> regionList;

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getPrice() {
        return price;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public String getItemNo() {
        return itemNo;
    }

    public String getAccount() {
        return account;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public List<CouponListBean> getCouponList() {
        return couponList;
    }

    public List<RegionListBean> getRegionList() {
        return regionList;
    }

    public static class CouponListBean {
        /**
         * The coupon amount is an int, unlike price, which is a String, so comparing them needs a
         * conversion.
         */
        private int couponValue;
        private String couponNumber;
        private String validEnd;
        /**
         * Null when the coupon carries no limit object. A caller must check it before reading
         * itemNames.
         */
        private LimitedCategoryBean limitedCategory;

        public int getCouponValue() {
            return couponValue;
        }

        public String getCouponNumber() {
            return couponNumber;
        }

        public String getValidEnd() {
            return validEnd;
        }

        public LimitedCategoryBean getLimitedCategory() {
            return limitedCategory;
        }

        /** The goods a coupon is limited to. */
        public static class LimitedCategoryBean {
            private List<String> itemNames;

            public List<String> getItemNames() {
                return itemNames;
            }
        }
    }

    public static class RegionListBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
