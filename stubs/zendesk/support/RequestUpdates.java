/*
 * Stand-in for the Zendesk Support SDK (not served here): which requests have comments the user
 * has not seen.
 */
package zendesk.support;

import java.util.List;

public class RequestUpdates {
    private final List<String> updatedRequestIds;

    RequestUpdates(List<String> updatedRequestIds) {
        this.updatedRequestIds = updatedRequestIds;
    }

    public boolean hasUpdatedRequests() {
        return !updatedRequestIds.isEmpty();
    }
}
