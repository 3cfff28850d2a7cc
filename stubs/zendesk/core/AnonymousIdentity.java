// Stand-in for Zendesk's AnonymousIdentity (support SDK, not served): only the builder calls this
// app makes; it holds the name and email given.
package zendesk.core;

public class AnonymousIdentity {

    private final String name;
    private final String email;

    private AnonymousIdentity(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public static class Builder {
        private String name;
        private String email;

        public Builder withNameIdentifier(String name) {
            this.name = name;
            return this;
        }

        public Builder withEmailIdentifier(String email) {
            this.email = email;
            return this;
        }

        public AnonymousIdentity build() {
            return new AnonymousIdentity(name, email);
        }
    }
}
