package uk.co.dalsanor.constructionskillsbase.support;

import android.content.Context;
import android.content.Intent;

import rx.Single;

/**
 * The contact-us and help-article screens of a support service.
 */
public interface SupportUiApi {
    /**
     * The screen that contact-us opens: a new request form, or the request list when there are
     * tickets already.
     */
    Intent getSupportIntent(Context context, boolean hasContactDetails, boolean hasAnyTickets);

    void showHelpArticles(Context appContext);

    void init(Context context, boolean hasContactDetails);

    /** Whether any ticket has replies the user has not seen. */
    Single<Boolean> hasTicketUpdates();

    Single<Boolean> hasAnyTickets();
}
