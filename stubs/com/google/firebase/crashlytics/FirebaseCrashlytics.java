/*
 * Stand-in for Firebase Crashlytics, which is not served here: it keeps the collection flag.
 */
package com.google.firebase.crashlytics;

public final class FirebaseCrashlytics
{
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	private boolean collectionEnabled;

	private FirebaseCrashlytics()
	{
	}

	public static FirebaseCrashlytics getInstance()
	{
		return INSTANCE;
	}

	public void setCrashlyticsCollectionEnabled(boolean enabled)
	{
		collectionEnabled = enabled;
	}

	public boolean isCrashlyticsCollectionEnabled()
	{
		return collectionEnabled;
	}
}
