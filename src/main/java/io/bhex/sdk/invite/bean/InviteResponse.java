/*
 * Reply to InviteApi.invite. It holds seven strings for sharing an invitation: the broker name and
 * logo link, the share title, content and link, the poster link, and the invite code. Each has a
 * getter and setter, and there is no logic.
 */
package io.bhex.sdk.invite.bean;

import io.bhex.baselib.network.response.BaseResponse;

public class InviteResponse extends BaseResponse {

    private String brokerLogoUrl;
    private String shareContent;
    /**
     * Any of these stays null if never set, since nothing assigns defaults.
     */
    private String posterUrl;
    private String shareTitle;
    /**
     * Same field name as InviteInfoResponse.inviteCode, but the two replies are separate objects
     * and nothing here keeps them in step.
     */
    private String inviteCode;
    private String shareUrl;
    private String brokerName;

    public String getBrokerLogoUrl() {
        return brokerLogoUrl;
    }

    public void setBrokerLogoUrl(String brokerLogoUrl) {
        this.brokerLogoUrl = brokerLogoUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }
}
