/*
 * Holds on/off switches for app features, one boolean per feature, on top of the BaseResponse
 * fields. Each switch is read and written only through its own getter and setter pair, and any
 * field not set by whoever fills the object keeps Java's default of false, so that feature counts
 * as off.
 */
package io.bhex.sdk.config.bean;

import io.bhex.baselib.network.response.BaseResponse;

public class BasicFunctionsConfig extends BaseResponse {

    /**
     * activity : true
     * bonus : true
     * coupon : true <br>
     * explore : true <br>
     * future : true<br>
     * pointcard : true<br>
     * exchange : true true展示币币，false不展示币币
     * otc : true true展示otc，false不展示otc
     * option : true true 展示期权，false 不展示期权
     * invite : true
     * novice : true
     * customer_service: 在线客服模块
     * customer_work_order: 工单系统模块
     * h5_link: 设置-帮助与反馈显示
     * <p>
     * vol : 是否开启新币功能
     * loan : 是否开启借贷
     * guild : 是否开启公会
     * <p>
     * invitaion_reward: 是否显示邀请奖励
     */

    private boolean activity;
    /**
     * No value is assigned inside this class, so every switch comes from code outside it.
     */
    private boolean bonus;
    private boolean coupon;
    private boolean explore;
    private boolean future;
    private boolean pointcard;
    private boolean exchange;
    private boolean otc;
    private boolean option;
    private boolean invite;
    private boolean novice;
    /**
     * Underscore names are kept in the accessors too, as isCustomer_service, rather than being
     * turned into camel case.
     */
    private boolean customer_service;
    private boolean customer_work_order;
    private boolean h5_link;
    /**
     * This spelling is shared by the field, getter and setter; renaming only one of them breaks
     * the pairing.
     */
    private boolean invitaion_reward;
    private boolean vol;
    private boolean loan;
    private boolean guild;

    /**
     * Boolean getters use the is prefix, the usual bean form for boolean properties.
     */
    public boolean isGuild() {
        return guild;
    }

    public void setGuild(boolean guild) {
        this.guild = guild;
    }

    public boolean isVol() {
        return vol;
    }

    public void setVol(boolean vol) {
        this.vol = vol;
    }

    /**
     * The accessors for vol, loan and guild come first, ahead of the order in which the fields are
     * declared.
     */
    public boolean isLoan() {
        return loan;
    }

    public void setLoan(boolean loan) {
        this.loan = loan;
    }

    public boolean isActivity() {
        return activity;
    }

    public void setActivity(boolean activity) {
        this.activity = activity;
    }

    public boolean isCoupon() {
        return coupon;
    }

    public void setCoupon(boolean coupon) {
        this.coupon = coupon;
    }

    public boolean isExplore() {
        return explore;
    }

    public void setExplore(boolean explore) {
        this.explore = explore;
    }

    public boolean isFuture() {
        return future;
    }

    public void setFuture(boolean future) {
        this.future = future;
    }

    public boolean isBonus() {
        return bonus;
    }

    public void setBonus(boolean bonus) {
        this.bonus = bonus;
    }

    public boolean isPointcard() {
        return pointcard;
    }

    public void setPointcard(boolean pointcard) {
        this.pointcard = pointcard;
    }

    public boolean isExchange() {
        return exchange;
    }

    public void setExchange(boolean exchange) {
        this.exchange = exchange;
    }

    public boolean isOtc() {
        return otc;
    }

    public void setOtc(boolean otc) {
        this.otc = otc;
    }

    public boolean isOption() {
        return option;
    }

    public void setOption(boolean option) {
        this.option = option;
    }

    public boolean isInvite() {
        return invite;
    }

    public void setInvite(boolean invite) {
        this.invite = invite;
    }

    public boolean isNovice() {
        return novice;
    }

    public void setNovice(boolean novice) {
        this.novice = novice;
    }

    public boolean isCustomer_service() {
        return customer_service;
    }

    public void setCustomer_service(boolean customer_service) {
        this.customer_service = customer_service;
    }

    public boolean isCustomer_work_order() {
        return customer_work_order;
    }

    public void setCustomer_work_order(boolean customer_work_order) {
        this.customer_work_order = customer_work_order;
    }

    public boolean isH5_link() {
        return h5_link;
    }

    public void setH5_link(boolean h5_link) {
        this.h5_link = h5_link;
    }

    public boolean isInvitaion_reward() {
        return invitaion_reward;
    }

    /**
     * Setters only assign their own field; nothing links one switch to another, so exchange and
     * otc, for example, may both be false at once.
     */
    public void setInvitaion_reward(boolean invitaion_reward) {
        this.invitaion_reward = invitaion_reward;
    }
}
