/*
 * Stand-in for the Zendesk Support SDK (not served here): an ErrorResponse as an exception.
 */
package com.zendesk.service;

public class ZendeskException extends Exception {
    public ZendeskException(ErrorResponse errorResponse) {
        super(errorResponse == null ? null : errorResponse.getReason());
    }
}
