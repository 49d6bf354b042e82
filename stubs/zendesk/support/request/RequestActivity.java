/*
 * Stand-in for the Zendesk Support SDK (not served here): the new request form. It shows the
 * tags it was given and the current identity; Send keeps the request and closes the form.
 */
package zendesk.support.request;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;
import zendesk.support.Support;

public class RequestActivity extends Activity {
    public static RequestUiConfig.Builder builder() {
        return new RequestUiConfig.Builder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Contact us");
        String[] tags = getIntent().getStringArrayExtra(RequestUiConfig.EXTRA_TAGS);
        Identity identity = Zendesk.INSTANCE.getIdentity();
        String name = null;
        String email = null;
        if (identity instanceof AnonymousIdentity) {
            name = ((AnonymousIdentity) identity).getName();
            email = ((AnonymousIdentity) identity).getEmail();
        }
        final String requesterName = name;
        final String requesterEmail = email;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        info.setId(android.R.id.text1);
        info.setText("From: " + name + " <" + email + ">\nTags: "
                + (tags == null ? "" : String.join(", ", tags)));
        EditText message = new EditText(this);
        message.setId(android.R.id.edit);
        message.setHint("How can we help you?");
        Button send = new Button(this);
        send.setId(android.R.id.button1);
        send.setText("Send");
        // The SDK sends the request to the Zendesk server, but here Send passes the message, tags
        // and stored name and email to the request provider and closes the form without waiting
        // for any result.
        send.setOnClickListener(v -> {
            Support.INSTANCE.provider().requestProvider().createRequest(
                    message.getText().toString(),
                    tags == null ? Arrays.asList() : Arrays.asList(tags),
                    requesterName, requesterEmail);
            finish();
        });
        layout.addView(info);
        layout.addView(message);
        layout.addView(send);
        setContentView(layout);
    }
}
