/*
 * Stand-in for the Zendesk Support SDK (not served here): who the requests come from.
 */
package zendesk.core;

public interface Identity {
}
