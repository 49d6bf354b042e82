/*
 * Stand-in for Firebase Analytics, which is not served here: the members this app calls. It keeps
 * the events logged while collection is enabled, in memory, instead of sending them.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics
{
	private static FirebaseAnalytics instance;

	private boolean collectionEnabled = true;
	private final List<Pair<String, Bundle>> loggedEvents = new ArrayList<>();

	private FirebaseAnalytics()
	{
	}

	public static synchronized FirebaseAnalytics getInstance(Context context)
	{
		if(instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}

	public void setAnalyticsCollectionEnabled(boolean enabled)
	{
		collectionEnabled = enabled;
	}

	public boolean isAnalyticsCollectionEnabled()
	{
		return collectionEnabled;
	}

	public void logEvent(String name, Bundle params)
	{
		if(collectionEnabled)
			loggedEvents.add(Pair.create(name, params));
	}

	/** The events kept so far, oldest first. */
	public List<Pair<String, Bundle>> getLoggedEvents()
	{
		return loggedEvents;
	}
}
