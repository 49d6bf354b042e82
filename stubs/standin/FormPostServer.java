/*
 * Stand-in for the registration and feedback services, which can't be had: a small HTTP server on 127.0.0.1
 * that takes form posts, keeps each one in memory (by path, in arrival order) and answers it by
 * its path's rule. Paths without a rule answer 404 and are not kept.
 *
 * /Registration/register.aspx (RegistrationUtils' URL): answers "Success" only when UserGUID,
 * ProductCode and LearnerType are present and not empty, and so are FirstName and Surname, or
 * Email; otherwise "Failure: missing fields".
 * /Feedback/StoreFeedback.aspx, /Feedback/StoreRating.aspx, /Feedback/AlertReviewProvided.aspx
 * (RatingBaseTask's pages): kept and answered "OK".
 *
 * Start it after a build:  java -cp target/classes standin.FormPostServer [port, default 8080]
 * and run the app with -Dregistration.url=http://127.0.0.1:<port>/Registration/register.aspx
 * and -Dfeedback.url=http://127.0.0.1:<port>/Feedback/
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class FormPostServer
{
	public static final String REGISTRATION_PATH = "/Registration/register.aspx";
	public static final String FEEDBACK_PATH = "/Feedback/";

	private final HttpServer server;
	private final Map<String, Function<Map<String, String>, String>> rules = new ConcurrentHashMap<>();
	private final Map<String, List<Map<String, String>>> posts = new ConcurrentHashMap<>();

	public FormPostServer(int port) throws IOException
	{
		rules.put(REGISTRATION_PATH, FormPostServer::answerRegistration);
		for (String page : new String[]{"StoreFeedback.aspx", "StoreRating.aspx", "AlertReviewProvided.aspx"})
		{ rules.put(FEEDBACK_PATH + page, form -> "OK"); }
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort()
	{ return server.getAddress().getPort(); }

	/** The base URL, e.g. http://127.0.0.1:8080 */
	public String getUrl()
	{ return "http://127.0.0.1:" + getPort(); }

	/** The forms posted to a path, oldest first. */
	public List<Map<String, String>> getPosts(String path)
	{ return posts.computeIfAbsent(path, p -> Collections.synchronizedList(new ArrayList<>())); }

	public void stop()
	{ server.stop(0); }

	static String answerRegistration(Map<String, String> form)
	{
		boolean named = present(form, "FirstName") && present(form, "Surname");
		boolean complete = present(form, "UserGUID") && present(form, "ProductCode")
				&& present(form, "LearnerType") && (named || present(form, "Email"));
		return complete ? "Success" : "Failure: missing fields";
	}

	private static boolean present(Map<String, String> form, String key)
	{ return form.get(key) != null && !form.get(key).trim().isEmpty(); }

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		Function<Map<String, String>, String> rule = rules.get(path);
		int status = 404;
		String answer = "Not found";
		if (rule != null && "POST".equals(exchange.getRequestMethod()))
		{
			Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			getPosts(path).add(form);
			status = 200;
			answer = rule.apply(form);
			System.out.println("POST " + path + " " + form + " -> " + answer);
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{ out.write(body); }
	}

	static Map<String, String> parseForm(String body)
	{
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&"))
		{
			int index = pair.indexOf('=');
			if (index > 0)
			{
				form.put(URLDecoder.decode(pair.substring(0, index), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	public static void main(String[] args) throws IOException
	{
		FormPostServer server = new FormPostServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Form post stand-in listening on " + server.getUrl() + REGISTRATION_PATH);
	}
}
