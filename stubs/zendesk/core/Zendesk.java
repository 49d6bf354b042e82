/*
 * Stand-in for the Zendesk Support SDK (not served here): the SDK's core. It keeps the identity
 * and the support stand-in's requests in the app's preferences, like the SDK's local storage.
 */
package zendesk.core;

import android.content.Context;
import android.content.SharedPreferences;

public enum Zendesk {
    INSTANCE;

    private SharedPreferences storage;

    /** Call once, from Application.onCreate. */
    public void init(Context context) {
        storage = context.getApplicationContext().getSharedPreferences("zendesk", Context.MODE_PRIVATE);
    }

    /** The SDK's local storage; also used by the support stand-in. */
    public SharedPreferences storage() {
        if (storage == null) {
            throw new IllegalStateException("Zendesk.INSTANCE.init(context) has not been called");
        }
        return storage;
    }

    public Identity getIdentity() {
        if (!storage().getBoolean("identity", false)) {
            return null;
        }
        return new AnonymousIdentity(storage().getString("identity_name", null),
                storage().getString("identity_email", null));
    }

    public void setIdentity(Identity identity) {
        AnonymousIdentity anonymous = (AnonymousIdentity) identity;
        storage().edit().putBoolean("identity", true)
                .putString("identity_name", anonymous.getName())
                .putString("identity_email", anonymous.getEmail())
                .apply();
    }
}
