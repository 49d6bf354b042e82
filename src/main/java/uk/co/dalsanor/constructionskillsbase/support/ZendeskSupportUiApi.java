/*
 * Adapts the Zendesk Support SDK to the app's SupportUiApi. It sets the Zendesk identity from
 * stored contact details, builds intents for either a new request or the request list, opens
 * help-centre articles, and wraps two SDK callbacks as RxJava Singles. Identity is set in init and
 * again before each support intent, but only while there is no identity or an anonymous one
 * without an email, so registered contact details are not overwritten. The contact form config,
 * with its device tags, is shared by the request screen, the request list and the help centre.
 */
package uk.co.dalsanor.constructionskillsbase.support;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.service.ZendeskException;

import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import uk.co.dalsanor.constructionskillsbase.CITBPreferenceUtils;
import uk.co.dalsanor.constructionskillsbase.util.TextUtils;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;
import zendesk.support.Request;
import zendesk.support.RequestUpdates;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.request.RequestUiConfig;
import zendesk.support.requestlist.RequestListActivity;

public class ZendeskSupportUiApi implements SupportUiApi {

    @Override
    public Intent getSupportIntent(Context context, boolean hasContactDetails,
            boolean hasAnyTickets) {
        // Checked on every call so contact details saved since init can replace a blank identity.
        maybeSetIdentity(context, hasContactDetails);

        final RequestUiConfig.Builder builder = contactUsForm();

        // With no tickets the user goes straight to a new request; otherwise to the list, which
        // receives the same form config for any new request started there.
        if (!hasAnyTickets) {
            return builder.intent(context);
        } else {
            return RequestListActivity.builder().intent(context, builder.config());
        }
    }

    /**
     * Returns a fresh builder each call; fixed labels are joined by the device model and OS
     * release read at run time, e.g. "model:" plus Build.MODEL.
     */
    public RequestUiConfig.Builder contactUsForm() {
        return RequestActivity.builder().withTags(
                "android",
                "mobile",
                "app:op19",
                "app_version:6.9.0",
                "model:" + Build.MODEL,
                "android_version:" + Build.VERSION.RELEASE,
                "tier:lite");
    }

    public void maybeSetIdentity(Context context, boolean hasContactDetails) {
        final Zendesk zendesk = Zendesk.INSTANCE;
        final Identity oldIdentity = zendesk.getIdentity();

        Timber.d("oldIdentity: %s", oldIdentity);
        Timber.d("hasContactDetails: %s", hasContactDetails);
        // && binds tighter than ||, so the identity is replaced when it is null, or when it is
        // anonymous with an empty email; an anonymous identity with an email, or any other
        // identity type, is kept.
        if (oldIdentity == null ||
                oldIdentity instanceof AnonymousIdentity
                        && TextUtils.isEmpty(((AnonymousIdentity) oldIdentity).getEmail())
        ) {
            final Identity newIdentity;
            if (hasContactDetails) {
                final String forename = CITBPreferenceUtils.getForename(context);
                final String surname = CITBPreferenceUtils.getSurname(context);
                final String email = CITBPreferenceUtils.getEmail(context);

                final boolean hasForename = !TextUtils.isEmpty(forename);
                final boolean hasSurname = !TextUtils.isEmpty(surname);
                String name;
                // "Ann" and "Lee" give "Ann Lee", "Ann" alone gives "Ann"; when the forename is
                // empty the surname's value is used as it is, even if it is empty too.
                if (hasForename && hasSurname) {
                    name = forename + " " + surname;
                } else if (hasForename) {
                    name = forename;
                } else {
                    name = surname;
                }
                //build user id
                newIdentity = new AnonymousIdentity.Builder()
                        .withNameIdentifier(name)
                        .withEmailIdentifier(email)
                        .build();
                Timber.d("maybeSetIdentity: set identity with contact details");
            } else {
                // A bare anonymous identity has no email, so a later call with contact details
                // will pass the check above and replace it.
                newIdentity = new AnonymousIdentity();
                Timber.d("maybeSetIdentity: setting blank identity ");
            }
            zendesk.setIdentity(newIdentity);
        }
    }

    @Override
    public void showHelpArticles(Context appContext) {
        // Help centre limited to a single section with its contact button hidden; the form config
        // still applies to any request screen opened from it.
        HelpCenterActivity.builder()
                //hide the contact-us button
                .withContactUsButtonVisible(false)
                .withArticlesForSectionIds(360003785593L)
                .show(appContext, contactUsForm().config());
    }

    @Override
    public void init(Context context, boolean hasContactDetails) {
        maybeSetIdentity(context, hasContactDetails);
    }

    @Override
    public Single<Boolean> hasTicketUpdates() {
        // subscribeOn runs the SDK call on the IO scheduler and observeOn delivers the result on
        // the main thread.
        return hasTicketUpdates.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * defer makes every subscription issue a fresh SDK call, so this shared field can be
     * subscribed to repeatedly; create bridges the callback to onSuccess or onError.
     */
    public final Single<Boolean> hasTicketUpdates = Single.defer(() -> Single.create(
            (subscriber) -> Support.INSTANCE.provider()
                    .requestProvider()
                    .getUpdatesForDevice(new ZendeskCallback<RequestUpdates>() {
                            @Override
                            public void onSuccess(RequestUpdates updates) {
                                final boolean hasUpdatedRequests =
                                        updates.hasUpdatedRequests();

                                Timber.d("onSuccess: hasUpdatedRequests: %s",
                                        hasUpdatedRequests);

                                subscriber.onSuccess(hasUpdatedRequests);
                            }

                            @Override
                            public void onError(ErrorResponse errorResponse) {
                                Timber.e("Couldn't get Zendesk ticket updates status: %s",
                                        errorResponse);
                                // Wrapped so subscribers receive a Throwable carrying the SDK's
                                // error response.
                                subscriber.onError(new ZendeskException(errorResponse));
                            }
                        })
            ));

    @Override
    public Single<Boolean> hasAnyTickets() {
        // Unlike hasTicketUpdates, no schedulers are applied, so the call starts on the
        // subscribing thread.
        return Single.defer(() -> Single.create(
                (subscriber) -> Support.INSTANCE.provider()
                        .requestProvider()
                        .getAllRequests(new ZendeskCallback<List<Request>>() {
                            @Override
                            public void onSuccess(List<Request> requests) {
                                // A null list is treated like an empty one and yields false.
                                subscriber.onSuccess(requests != null && requests.size() > 0);
                            }

                            @Override
                            public void onError(ErrorResponse errorResponse) {
                                subscriber.onError(new ZendeskException(errorResponse));
                            }
                        })));
    }
}
