/*
 * Stand-in for the Zendesk Support SDK (not served here): a support request (ticket).
 */
package zendesk.support;

import java.util.List;

public class Request {
    private final String id;
    private final String description;
    private final List<String> tags;
    /**
     * The requester is kept here by name and email, whereas the SDK's Request holds only a
     * requester id.
     */
    private final String requesterName;
    private final String requesterEmail;
    private final int commentCount;

    public Request(String id, String description, List<String> tags, String requesterName,
            String requesterEmail, int commentCount) {
        this.id = id;
        this.description = description;
        this.tags = tags;
        this.requesterName = requesterName;
        this.requesterEmail = requesterEmail;
        this.commentCount = commentCount;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getRequesterName() {
        return requesterName;
    }

    public String getRequesterEmail() {
        return requesterEmail;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
