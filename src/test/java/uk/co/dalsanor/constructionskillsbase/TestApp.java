/*
 * An Application for tests that creates every content provider the manifest declares and registers
 * each one with Robolectric's content resolver under its authority before the app's own startup
 * runs.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric does not create the manifest's content providers (Picasso's among them); like
 * Android, create them before Application.onCreate. Named in robolectric.properties.
 */
public class TestApp extends App
{
    @Override
    public void onCreate()
    {
        // Providers must exist before super.onCreate, as on a device, so that startup code using
        // them finds them.
        installManifestProviders(this);
        super.onCreate();
    }

    static void installManifestProviders(Context context)
    {
        // Any reflection or package lookup failure is rethrown unchecked, so the run stops instead
        // of going on without a provider.
        try
        {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            // A manifest with no providers leaves nothing to install.
            if (providers == null)
            { return; }
            for (ProviderInfo info : providers)
            {
                // Each provider class needs a no-argument constructor; attachInfo binds it to the
                // context and runs its onCreate.
                ContentProvider provider = (ContentProvider) Class.forName(info.name)
                        .getDeclaredConstructor().newInstance();
                provider.attachInfo(context, info);
                ShadowContentResolver.registerProviderInternal(info.authority, provider);
            }
        }
        catch (ReflectiveOperationException | PackageManager.NameNotFoundException e)
        { throw new IllegalStateException(e); }
    }
}
