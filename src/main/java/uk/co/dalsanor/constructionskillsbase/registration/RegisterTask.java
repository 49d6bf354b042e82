/*
 * Posts the candidate's registration details to a URL in the background and, when the server's
 * reply contains the word "success", records that registration happened online. doInBackground
 * turns the registration parameter string into form fields, runs a blocking OkHttp call and
 * returns a Boolean. onPostExecute receives that Boolean on the UI thread and writes the
 * preference only when it is true. The activity is held weakly, so both steps quietly do nothing
 * once it has been collected.
 */
package uk.co.dalsanor.constructionskillsbase.registration;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

import uk.co.dalsanor.constructionskillsbase.CITBPreferenceUtils;
import uk.co.dalsanor.constructionskillsbase.CandidatePreferencesImpl;
import uk.co.dalsanor.imagitechlibrary.ConnectivityUtils;

public class RegisterTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Held weakly so a slow request does not keep a finished activity alive; each step re-reads it
     * and stops if it has gone.
     */
    public final WeakReference<FragmentActivity> mActivity;

    public RegisterTask(FragmentActivity activity) {
        this.mActivity = new WeakReference<>(activity);
    }

    /**
     * Expects the target URL in params[0]; any other params are ignored. Returns false when the
     * activity is gone, when offline, on an IO failure, on a non-2xx status, or when the body
     * lacks the word.
     */
    @Override
    public Boolean doInBackground(String... params) {
        FragmentActivity activity = mActivity.get();

        if (activity == null) {
            return false;
        }

        if (ConnectivityUtils.isConnected(activity)) {
            Timber.d("Trying to register online");

            OkHttpClient client = new OkHttpClient.Builder().build();

            try {
                String registrationParams = RegistrationUtils.getRegistrationParams(activity,
                        CandidatePreferencesImpl.getCandidateDisplayedNameOrNull(activity));

                FormBody.Builder builder = new FormBody.Builder();

                // Each name=value pair becomes a form field via addEncoded, so values are treated
                // as already encoded and are not encoded again; e.g. "a=1&b=x%20y" gives fields
                // a→1 and b→"x%20y". A pair with no '=' gives index -1, and substring then throws
                // an unchecked exception that the catches below do not handle.
                String[] splitParams = registrationParams.split("&");

                for (String splitParam : splitParams) {
                    int index = splitParam.indexOf("=");

                    builder.addEncoded(splitParam.substring(0, index),
                            splitParam.substring(index + 1));
                }

                Request request = new Request.Builder()
                        .url(params[0])
                        .post(builder.build())
                        .build();

                // try-with-resources will call close() automatically.
                try (Response response = client.newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        // DOTALL lets .* span newlines and matches() needs the whole body to fit,
                        // so the result is a case-insensitive search for "success" anywhere; e.g.
                        // "Registration SUCCESS\n" matches.
                        Pattern pattern = Pattern.compile(".*Success.*", Pattern.CASE_INSENSITIVE |
                                Pattern.DOTALL);

                        ResponseBody body = response.body();

                        if (body != null) {
                            // string() reads the entire body into memory in one go.
                            String bodyText = body.string();
                            Matcher matcher = pattern.matcher(bodyText);

                            if (matcher.matches()) {
                                Timber.d("Registration successful!");

                                return true;
                            }
                        }
                    }
                }
            } catch (MalformedURLException e) {
                Timber.e(e, "Problem registering online");

                return false;
            } catch (IOException e) {
                Timber.e(e, "Problem registering online");

                return false;
            }
        } else {
            Timber.d("No connection so not registering now");
        }

        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        FragmentActivity activity = mActivity.get();

        if (activity == null) {
            return;
        }

        // Only a true result writes; a false result leaves the stored flag as it was rather than
        // resetting it.
        if (result) {
            CITBPreferenceUtils.setRegisteredOnline(activity, true);
        }
    }
}
