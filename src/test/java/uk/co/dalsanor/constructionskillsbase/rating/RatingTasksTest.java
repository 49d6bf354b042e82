/*
 * Checks the feedback and rating tasks against a local form-post server. Each test runs a task,
 * waits until the server has recorded the posts to one page, and checks field names, order and
 * values. Before each test the server starts on a free port, its address goes into the
 * feedback.url system property, and a name and email are stored. After each test the property is
 * cleared and the server stopped.
 */
package uk.co.dalsanor.constructionskillsbase.rating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.FormPostServer;
import uk.co.dalsanor.constructionskillsbase.App;
import uk.co.dalsanor.constructionskillsbase.CITBPreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class RatingTasksTest {
    /**
     * Fields every post carries, in this order. The feedback post adds Feedback at the end, and
     * the publish post sends only these.
     */
    private static final List<String> COMMON = Arrays.asList("day", "month", "year", "CustomerName",
            "Email", "OS", "App", "AppVer", "DeviceName", "OSVer");

    private final App app = (App) RuntimeEnvironment.getApplication();
    private FormPostServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, which getPort then reports.
        server = new FormPostServer(0);
        System.setProperty("feedback.url", "http://127.0.0.1:" + server.getPort() + "/Feedback/");
        CITBPreferenceUtils.setForename(app, "Ann");
        CITBPreferenceUtils.setSurname(app, "Lee");
        CITBPreferenceUtils.setEmail(app, "ann@example.com");
    }

    @After
    public void stopServer() {
        System.clearProperty("feedback.url");
        server.stop();
    }

    /**
     * Field names in the order of the returned map's keys; the order checks rely on that map
     * keeping the order of the posted fields.
     */
    private static String[] fields(Map<String, String> post) {
        return post.keySet().toArray(new String[0]);
    }

    /**
     * Polls every 10 ms for up to 500 rounds, about five seconds, then asserts exactly count
     * posts, so an extra post also fails.
     */
    private List<Map<String, String>> await(String page, int count) throws InterruptedException {
        for (int i = 0; i < 500 && server.getPosts("/Feedback/" + page).size() < count; i++) {
            Thread.sleep(10);
        }
        List<Map<String, String>> posts = server.getPosts("/Feedback/" + page);
        assertEquals(count, posts.size());
        return posts;
    }

    @Test
    public void sendFeedbackPostsTheStoredNameAndThanks() throws Exception {
        SendFeedbackTask task = new SendFeedbackTask(app);
        task.execute(new FeedbackTask.Params("", "", "Great app"));
        Map<String, String> post = await("StoreFeedback.aspx", 1).get(0);
        // Waits for the task to end, then idles the main looper so its result step runs and shows
        // the thanks toast.
        task.get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = new ArrayList<>(COMMON);
        expected.add("Feedback");
        assertEquals(expected, Arrays.asList(fields(post)));
        assertEquals("Ann Lee", post.get("CustomerName"));
        assertEquals("ann@example.com", post.get("Email"));
        assertEquals("Site Safety Practice", post.get("App"));
        assertEquals("Great app", post.get("Feedback"));
        assertEquals("Thanks, feedback successfully sent.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackParamsOverrideTheStoredDetails() throws Exception {
        // A name and email given in Params take the place of the stored ones.
        new FeedbackTask(app).execute(new FeedbackTask.Params("Sam", "sam@example.com", "Hi"));
        Map<String, String> post = await("StoreFeedback.aspx", 1).get(0);
        assertEquals("Sam", post.get("CustomerName"));
        assertEquals("sam@example.com", post.get("Email"));
    }

    @Test
    public void feedbackWithoutAnEmailPostsItsTextWhole() throws Exception {
        // With no stored email the field is sent empty, and text holding &, = and % must arrive
        // whole, so the values have to be encoded in the form.
        CITBPreferenceUtils.setEmail(app, null);
        new FeedbackTask(app).execute(new FeedbackTask.Params("", "", "The Q&A=help page is 100% clear"));
        Map<String, String> post = await("StoreFeedback.aspx", 1).get(0);
        assertEquals("", post.get("Email"));
        assertEquals("The Q&A=help page is 100% clear", post.get("Feedback"));
    }

    @Test
    public void starRatingSendsNameAndEmailOnlyWhileTracking() throws Exception {
        // With tracking off, the rating goes out with an empty name and email. After tracking is
        // turned on, the second post carries them; awaiting two posts and taking index 1 picks the
        // second.
        app.telemetryManager.setInAppTrackingEnabled(false);
        new StarRatingTask(app).execute(4);
        Map<String, String> anonymous = await("StoreRating.aspx", 1).get(0);
        assertEquals("4", anonymous.get("Rating"));
        assertEquals("", anonymous.get("CustomerName"));
        assertEquals("", anonymous.get("Email"));

        app.telemetryManager.setInAppTrackingEnabled(true);
        new StarRatingTask(app).execute(4);
        Map<String, String> named = await("StoreRating.aspx", 2).get(1);
        assertEquals("4", named.get("Rating"));
        assertEquals("Ann Lee", named.get("CustomerName"));
        assertEquals("ann@example.com", named.get("Email"));
    }

    @Test
    public void publishRatingPostsTheCommonFields() throws Exception {
        app.telemetryManager.setInAppTrackingEnabled(true);
        new PublishRatingTask(app).execute();
        Map<String, String> post = await("AlertReviewProvided.aspx", 1).get(0);
        assertEquals(COMMON, Arrays.asList(fields(post)));
        assertEquals("Ann Lee", post.get("CustomerName"));
    }
}
