/*
 * Holds the detail of one point package as carried in a network response. It extends BaseResponse
 * and holds scalar fields, a nested point card, a description map, two price lists and a bonus
 * list, each defined as a static nested class below. Every field is set and read only through
 * plain accessors, with no validation or conversion, so quantities, discounts, prices and
 * timestamps stay as the strings they were given. The object is a passive container, and any
 * parsing of those strings into numbers or dates happens in the code that reads it.
 */
package io.bhex.sdk.point.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

public class PointCardPackageDetail extends BaseResponse {

    /**
     * Identifies the package itself. pointCardId below identifies the card, and the nested
     * pointCard holds its own pointCardId; nothing here keeps the two in step.
     */
    private String pointPackId;
    private String pointCardId;
    private String name;
    private PointCardBean pointCard;
    /**
     * Kept as a string like the other amounts, so callers must parse it before doing arithmetic
     * and must handle a null or non-numeric value themselves.
     */
    private String pointQuantity;
    private String discount;
    /**
     * The field is spelled cratedAt, and the getter and setter use the same spelling, so any code
     * or mapping that looks up this value must use it too.
     */
    private String cratedAt;
    private DescMapBean descMap;
    /**
     * The list getters return the stored reference, not a copy, so edits made through a returned
     * list change this object. Each list is null until its setter runs.
     */
    private List<PriceListBean> priceList;
    private List<DiscountPriceListBean> discountPriceList;
    private List<BonusListBean> bonusList;

    public String getPointPackId() {
        return pointPackId;
    }

    public void setPointPackId(String pointPackId) {
        this.pointPackId = pointPackId;
    }

    public String getPointCardId() {
        return pointCardId;
    }

    public void setPointCardId(String pointCardId) {
        this.pointCardId = pointCardId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PointCardBean getPointCard() {
        return pointCard;
    }

    public void setPointCard(PointCardBean pointCard) {
        this.pointCard = pointCard;
    }

    public String getPointQuantity() {
        return pointQuantity;
    }

    public void setPointQuantity(String pointQuantity) {
        this.pointQuantity = pointQuantity;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCratedAt() {
        return cratedAt;
    }

    public void setCratedAt(String cratedAt) {
        this.cratedAt = cratedAt;
    }

    public DescMapBean getDescMap() {
        return descMap;
    }

    public void setDescMap(DescMapBean descMap) {
        this.descMap = descMap;
    }

    public List<PriceListBean> getPriceList() {
        return priceList;
    }

    public void setPriceList(List<PriceListBean> priceList) {
        this.priceList = priceList;
    }

    public List<DiscountPriceListBean> getDiscountPriceList() {
        return discountPriceList;
    }

    public void setDiscountPriceList(List<DiscountPriceListBean> discountPriceList) {
        this.discountPriceList = discountPriceList;
    }

    public List<BonusListBean> getBonusList() {
        return bonusList;
    }

    public void setBonusList(List<BonusListBean> bonusList) {
        this.bonusList = bonusList;
    }

    /**
     * Card-level data nested in the package: identifiers, display names, token rate strings and
     * several description strings, all held exactly as set.
     */
    public static class PointCardBean {

        private String pointCardId;
        private String pointCardName;
        private String pointCardFullName;
        /**
         * The base token id and the two rate strings below are stored independently. Nothing here
         * checks that a rate belongs to this token or that it is numeric.
         */
        private String valueBaseTokenId;
        private String valueBaseTokenRate;
        private String valueQuoteTokenRate;
        private String baseExchangeRateDesc;
        private String quoteExchangeRateDesc;
        private String exchangeRateDescSuffix;
        private String baseTokenDesc;
        private String desc;

        public String getPointCardId() {
            return pointCardId;
        }

        public void setPointCardId(String pointCardId) {
            this.pointCardId = pointCardId;
        }

        public String getPointCardName() {
            return pointCardName;
        }

        public void setPointCardName(String pointCardName) {
            this.pointCardName = pointCardName;
        }

        public String getPointCardFullName() {
            return pointCardFullName;
        }

        public void setPointCardFullName(String pointCardFullName) {
            this.pointCardFullName = pointCardFullName;
        }

        public String getValueBaseTokenId() {
            return valueBaseTokenId;
        }

        public void setValueBaseTokenId(String valueBaseTokenId) {
            this.valueBaseTokenId = valueBaseTokenId;
        }

        public String getValueBaseTokenRate() {
            return valueBaseTokenRate;
        }

        public void setValueBaseTokenRate(String valueBaseTokenRate) {
            this.valueBaseTokenRate = valueBaseTokenRate;
        }

        public String getValueQuoteTokenRate() {
            return valueQuoteTokenRate;
        }

        public void setValueQuoteTokenRate(String valueQuoteTokenRate) {
            this.valueQuoteTokenRate = valueQuoteTokenRate;
        }

        public String getBaseExchangeRateDesc() {
            return baseExchangeRateDesc;
        }

        public void setBaseExchangeRateDesc(String baseExchangeRateDesc) {
            this.baseExchangeRateDesc = baseExchangeRateDesc;
        }

        public String getQuoteExchangeRateDesc() {
            return quoteExchangeRateDesc;
        }

        public void setQuoteExchangeRateDesc(String quoteExchangeRateDesc) {
            this.quoteExchangeRateDesc = quoteExchangeRateDesc;
        }

        public String getExchangeRateDescSuffix() {
            return exchangeRateDescSuffix;
        }

        public void setExchangeRateDescSuffix(String exchangeRateDescSuffix) {
            this.exchangeRateDescSuffix = exchangeRateDescSuffix;
        }

        public String getBaseTokenDesc() {
            return baseTokenDesc;
        }

        public void setBaseTokenDesc(String baseTokenDesc) {
            this.baseTokenDesc = baseTokenDesc;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Groups three description strings. fee_word keeps its underscore in the field and in both
     * accessor names.
     */
    public static class DescMapBean {

        private String bonus;
        private String available;
        private String fee_word;

        public String getBonus() {
            return bonus;
        }

        public void setBonus(String bonus) {
            this.bonus = bonus;
        }

        public String getAvailable() {
            return available;
        }

        public void setAvailable(String available) {
            this.available = available;
        }

        public String getFee_word() {
            return fee_word;
        }

        public void setFee_word(String fee_word) {
            this.fee_word = fee_word;
        }
    }

    /**
     * One price per token for the package. defaultPay is a primitive int, so an entry whose setter
     * never runs reports 0 from getDefaultPay.
     */
    public static class PriceListBean {

        private String tokenId;
        private String price;
        private int defaultPay;

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getDefaultPay() {
            return defaultPay;
        }

        public void setDefaultPay(int defaultPay) {
            this.defaultPay = defaultPay;
        }
    }

    /**
     * Has the same three fields as PriceListBean but is a separate type. A List<PriceListBean>
     * therefore cannot be assigned to discountPriceList, or passed where the other is expected,
     * without copying each entry.
     */
    public static class DiscountPriceListBean {

        private String tokenId;
        private String price;
        private int defaultPay;

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getDefaultPay() {
            return defaultPay;
        }

        public void setDefaultPay(int defaultPay) {
            this.defaultPay = defaultPay;
        }
    }

    /**
     * Pairs a token id with a bonus quantity string. Like the other amounts, the quantity is not
     * parsed here.
     */
    public static class BonusListBean {

        private String tokenId;
        private String quantity;

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }
    }
}
