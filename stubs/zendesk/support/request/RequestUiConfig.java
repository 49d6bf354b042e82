/*
 * Stand-in for the Zendesk Support SDK (not served here): the request form's settings (its tags).
 */
package zendesk.support.request;

import android.content.Context;
import android.content.Intent;

import zendesk.configurations.Configuration;

public class RequestUiConfig implements Configuration {
    public static final String EXTRA_TAGS = "zendesk.tags";

    final String[] tags;

    RequestUiConfig(String[] tags) {
        this.tags = tags;
    }

    /** Puts the request form's tags, if one of the configs holds them, into an intent. */
    public static Intent putInto(Intent intent, Configuration... configs) {
        for (Configuration config : configs) {
            if (config instanceof RequestUiConfig) {
                intent.putExtra(EXTRA_TAGS, ((RequestUiConfig) config).tags);
            }
        }
        return intent;
    }

    public static class Builder {
        private String[] tags = new String[0];

        public Builder withTags(String... tags) {
            this.tags = tags;
            return this;
        }

        public Configuration config() {
            return new RequestUiConfig(tags);
        }

        public Intent intent(Context context) {
            return putInto(new Intent(context, RequestActivity.class), config());
        }
    }
}
