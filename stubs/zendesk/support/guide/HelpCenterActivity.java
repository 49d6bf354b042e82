/*
 * Stand-in for the Zendesk Support SDK (not served here; no articles are fetched): the help
 * centre. It shows the article sections it was given, and a contact-us button, opening the
 * request form, only when asked for.
 */
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import zendesk.configurations.Configuration;
import zendesk.support.request.RequestActivity;
import zendesk.support.request.RequestUiConfig;

public class HelpCenterActivity extends Activity {
    public static final String EXTRA_SECTION_IDS = "zendesk.section_ids";
    public static final String EXTRA_CONTACT_US_VISIBLE = "zendesk.contact_us_visible";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean contactUsVisible = true;
        private long[] sectionIds = new long[0];

        public Builder withContactUsButtonVisible(boolean visible) {
            contactUsVisible = visible;
            return this;
        }

        public Builder withArticlesForSectionIds(long... sectionIds) {
            this.sectionIds = sectionIds;
            return this;
        }

        public void show(Context context, Configuration... configs) {
            Intent intent = RequestUiConfig.putInto(new Intent(context, HelpCenterActivity.class), configs)
                    .putExtra(EXTRA_SECTION_IDS, sectionIds)
                    .putExtra(EXTRA_CONTACT_US_VISIBLE, contactUsVisible);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Help articles");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView sections = new TextView(this);
        sections.setId(android.R.id.text1);
        // The SDK's help centre fetches the articles of these sections from the server and lists
        // them, but this stub fetches nothing and only prints the section ids, so an empty or
        // absent array shows as [] or null.
        sections.setText("Articles for sections: "
                + Arrays.toString(getIntent().getLongArrayExtra(EXTRA_SECTION_IDS)));
        layout.addView(sections);
        if (getIntent().getBooleanExtra(EXTRA_CONTACT_US_VISIBLE, true)) {
            Button contactUs = new Button(this);
            contactUs.setId(android.R.id.button1);
            contactUs.setText("Contact us");
            contactUs.setOnClickListener(v -> startActivity(
                    new Intent(getIntent()).setClass(this, RequestActivity.class)));
            layout.addView(contactUs);
        }
        setContentView(layout);
    }
}
