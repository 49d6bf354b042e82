/*
 * Stand-in for the Zendesk Support SDK (not served here): the list of the requests sent from
 * this device; showing it marks their comments seen. New request opens the form with the tags
 * it was given.
 */
package zendesk.support.requestlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

import zendesk.configurations.Configuration;
import zendesk.support.Request;
import zendesk.support.RequestProvider;
import zendesk.support.Support;
import zendesk.support.request.RequestActivity;
import zendesk.support.request.RequestUiConfig;

public class RequestListActivity extends Activity {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Intent intent(Context context, Configuration... configs) {
            return RequestUiConfig.putInto(new Intent(context, RequestListActivity.class), configs);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("My requests");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView list = new TextView(this);
        list.setId(android.R.id.text1);
        RequestProvider provider = Support.INSTANCE.provider().requestProvider();
        // The SDK fetches the user's requests from the Zendesk server and shows them as rows, but
        // this stub asks the request provider and prints them as a single block of text, one line
        // per request.
        provider.getAllRequests(new ZendeskCallback<List<Request>>() {
            @Override
            public void onSuccess(List<Request> requests) {
                StringBuilder text = new StringBuilder();
                for (Request request : requests) {
                    text.append('#').append(request.getId()).append(' ')
                            .append(request.getDescription()).append(" (")
                            .append(request.getCommentCount()).append(" comments)\n");
                    provider.markSeen(request);
                }
                list.setText(text);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                list.setText(errorResponse.getReason());
            }
        });
        Button newRequest = new Button(this);
        newRequest.setId(android.R.id.button1);
        newRequest.setText("New request");
        newRequest.setOnClickListener(v -> startActivity(
                new Intent(getIntent()).setClass(this, RequestActivity.class)));
        layout.addView(list);
        layout.addView(newRequest);
        setContentView(layout);
    }
}
