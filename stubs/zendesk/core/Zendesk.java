// Stand-in for Zendesk's Zendesk core (support SDK, not served): only the members this app calls;
// it keeps the settings and identity in memory and never reaches a network.
package zendesk.core;

import android.content.Context;

public enum Zendesk {
    INSTANCE;

    private String zendeskUrl;
    private String applicationId;
    private String oauthClientId;
    private AnonymousIdentity identity;

    public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
        this.zendeskUrl = zendeskUrl;
        this.applicationId = applicationId;
        this.oauthClientId = oauthClientId;
    }

    public void setIdentity(AnonymousIdentity identity) {
        this.identity = identity;
    }
}
