/*
 * Stand-in for the Zendesk Support SDK (not served here): the requests sent from this device,
 * kept in the SDK's local storage with the number of comments the user has seen of each.
 * Callbacks run on the calling thread.
 */
package zendesk.support;

import android.content.SharedPreferences;

import com.zendesk.service.ZendeskCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import zendesk.core.Zendesk;

public class RequestProvider {
    /**
     * This stub answers only from the requests saved in local storage. The SDK's provider fetches
     * them from the Zendesk server.
     */
    public void getAllRequests(ZendeskCallback<List<Request>> callback) {
        callback.onSuccess(load());
    }

    public void getUpdatesForDevice(ZendeskCallback<RequestUpdates> callback) {
        SharedPreferences storage = Zendesk.INSTANCE.storage();
        List<String> updated = new ArrayList<>();
        for (Request request : load()) {
            if (request.getCommentCount() > storage.getInt("read_" + request.getId(), 0)) {
                updated.add(request.getId());
            }
        }
        callback.onSuccess(new RequestUpdates(updated));
    }

    /** Keeps a request sent from the request form; its author has seen its one comment. */
    public synchronized Request createRequest(String description, List<String> tags,
            String requesterName, String requesterEmail) {
        // Nothing is posted to a server here, unlike the SDK, which sends new requests to Zendesk.
        // The id is just the stored count plus one.
        List<Request> requests = load();
        Request request = new Request(String.valueOf(requests.size() + 1), description, tags,
                requesterName, requesterEmail, 1);
        requests.add(request);
        JSONArray json = new JSONArray();
        for (Request each : requests) {
            json.put(toJson(each));
        }
        Zendesk.INSTANCE.storage().edit().putString("requests", json.toString()).apply();
        markSeen(request);
        return request;
    }

    /** Records that the user has seen every comment of the request. */
    public void markSeen(Request request) {
        Zendesk.INSTANCE.storage().edit()
                .putInt("read_" + request.getId(), request.getCommentCount()).apply();
    }

    private static List<Request> load() {
        List<Request> requests = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(Zendesk.INSTANCE.storage().getString("requests", "[]"));
            for (int i = 0; i < json.length(); i++) {
                JSONObject item = json.getJSONObject(i);
                List<String> tags = new ArrayList<>();
                JSONArray jsonTags = item.getJSONArray("tags");
                for (int t = 0; t < jsonTags.length(); t++) {
                    tags.add(jsonTags.getString(t));
                }
                requests.add(new Request(item.getString("id"), item.getString("description"),
                        tags, item.optString("name"), item.optString("email"),
                        item.getInt("comments")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Stored requests are unreadable", e);
        }
        return requests;
    }

    private static JSONObject toJson(Request request) {
        try {
            return new JSONObject().put("id", request.getId())
                    .put("description", request.getDescription())
                    .put("tags", new JSONArray(request.getTags()))
                    .put("name", request.getRequesterName())
                    .put("email", request.getRequesterEmail())
                    .put("comments", request.getCommentCount());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
