/*
 * Stand-in for the Zendesk Support SDK (not served here): holds the support providers.
 */
package zendesk.support;

public class ProviderStore {
    private final RequestProvider requestProvider = new RequestProvider();

    public RequestProvider requestProvider() {
        return requestProvider;
    }
}
