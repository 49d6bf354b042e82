/*
 * Stand-in for the Zendesk Support SDK (not served here): an identity with an optional name and
 * email and no sign-in.
 */
package zendesk.core;

public class AnonymousIdentity implements Identity {
    private final String name;
    private final String email;

    public AnonymousIdentity() {
        this(null, null);
    }

    AnonymousIdentity(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "AnonymousIdentity{name=" + name + ", email=" + email + "}";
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

        public Identity build() {
            return new AnonymousIdentity(name, email);
        }
    }
}
