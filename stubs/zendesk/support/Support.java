// Stand-in for Zendesk's Support module (support SDK, not served): only the members this app
// calls; it does nothing.
package zendesk.support;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    public void init(Zendesk zendesk) {
    }
}
