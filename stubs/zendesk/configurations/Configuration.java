/*
 * Stand-in for the Zendesk Support SDK (not served here): a screen's settings, handed on from
 * screen to screen.
 */
package zendesk.configurations;

public interface Configuration {
}
