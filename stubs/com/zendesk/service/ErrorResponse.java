/*
 * Stand-in for the Zendesk Support SDK (not served here): a failed call's reason.
 */
package com.zendesk.service;

public interface ErrorResponse {
    String getReason();
}
