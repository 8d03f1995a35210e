/*
 * Stand-in for the TV service the player talks to, written from the client's requests: the
 * service's own server is not available. A small HTTP server on 127.0.0.1 answers every request of
 * the MIDlet from the data it reads at start from a plain-text file (see ServiceData) and changes
 * as it goes (registered users, and when paid, subscriptions, orders and balances).
 *
 * The MIDlet's URLs stay as written: run the emulator JVM with -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<port>, so requests arrive with an absolute URI; a request is routed on the
 * last segment of its path, whatever the host. The stream host (ChannelInfo.link) is this
 * server's own base URL http://127.0.0.1:<port>/.
 *
 * Billing answers unpaid: nothing is subscribed or streamed, subscriptions and orders are refused,
 * no video is ordered and there is no download link. The paid behaviours sit behind isPaid(login), which is
 * false here; only test code (a subclass overriding it) turns them on.
 *
 * Usage: java tvservice.TvService [port (default 8080, 0 = any free port)]
 *        [data file (default stubs/tvservice/tvservice.data)] [clip length in ms (default 1000)]
 */
package tvservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import tvservice.ServiceData.Channel;
import tvservice.ServiceData.Entry;
import tvservice.ServiceData.Programme;
import tvservice.ServiceData.User;
import tvservice.ServiceData.Video;

public class TvService {

	public static final int DEFAULT_PORT = 8080;

	public static final String DEFAULT_DATA_FILE = "stubs/tvservice/tvservice.data";

	public static final int DEFAULT_CLIP_MILLIS = 1000;

	/** Segments of a live stream still served behind the live one. */
	private static final int SEGMENTS_BEHIND = 300;

	/** Segments of a live stream already served ahead of the live one. */
	private static final int SEGMENTS_AHEAD = 10;

	/** The 20 of twenty.php: the most videos a channel lists. */
	private static final int LATEST_VIDEOS = 20;

	private final int requestedPort;

	private final int clipMillis;

	/** Guards itself: every answer is computed holding its lock. */
	private final ServiceData data;

	private final byte[] clip;

	/** Channel id to JPEG frame. */
	private final Map<String, byte[]> frames = new HashMap<String, byte[]>();

	private final List<Feedback> feedback = new ArrayList<Feedback>();

	private HttpServer server;

	private ExecutorService executor;

	private volatile int port;

	/** Start time; the live segment id counts clip lengths from it, starting at 1. */
	private volatile long epoch;

	/** A service on the given port (0 = any free port) with the default data file and clip length. */
	public TvService(int port) throws IOException {
		this(port, DEFAULT_DATA_FILE, DEFAULT_CLIP_MILLIS);
	}

	/** Reads the data file; nothing listens before start(). */
	public TvService(int port, String dataFile, int clipMillis) throws IOException {
		if (clipMillis <= 0) {
			throw new IllegalArgumentException("clip length must be positive: " + clipMillis);
		}
		this.requestedPort = port;
		this.clipMillis = clipMillis;
		this.data = ServiceData.load(dataFile);
		this.clip = MediaFiles.clip(clipMillis);
		for (Channel channel : data.channels.values()) {
			frames.put(channel.id, MediaFiles.frame(channel.index));
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		String dataFile = args.length > 1 ? args[1] : DEFAULT_DATA_FILE;
		int clipMillis = args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_CLIP_MILLIS;
		TvService service = new TvService(port, dataFile, clipMillis);
		service.start();
		System.err.println("tvservice: TV service stand-in listening on " + service.baseUrl()
				+ " (data " + dataFile + ", clips " + clipMillis + " ms)");
	}

	/** Starts listening on 127.0.0.1. */
	public synchronized void start() throws IOException {
		if (server != null) {
			throw new IllegalStateException("already started");
		}
		HttpServer s = HttpServer.create(
				new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
		s.createContext("/", exchange -> handle(exchange));
		executor = Executors.newCachedThreadPool();
		s.setExecutor(executor);
		epoch = System.currentTimeMillis();
		s.start();
		port = s.getAddress().getPort();
		server = s;
	}

	/** Stops listening; open exchanges are dropped. */
	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** The port bound by start(). */
	public int getPort() {
		if (port == 0) {
			throw new IllegalStateException("not started");
		}
		return port;
	}

	/**
	 * Whether the login's payments go through. Always false here; test code overrides it to get
	 * the paid behaviours (subscriptions, orders, downloads).
	 */
	protected boolean isPaid(String login) {
		return false;
	}

	/** The messages feedback.php received, oldest first. */
	public List<Feedback> getFeedback() {
		synchronized (feedback) {
			return new ArrayList<Feedback>(feedback);
		}
	}

	/** Whether the login belongs to a user (from the data file or registered since). */
	public boolean isRegistered(String login) {
		synchronized (data) {
			return data.users.containsKey(login);
		}
	}

	/** The user's balance; IllegalArgumentException for an unknown login. */
	public int getBalance(String login) {
		synchronized (data) {
			User user = data.users.get(login);
			if (user == null) {
				throw new IllegalArgumentException("unknown login " + login);
			}
			return user.balance;
		}
	}

	// ---- HTTP ----

	private static final class Reply {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply text(int status, String text) {
			return new Reply(status, "text/plain; charset=UTF-8",
					(text + "\n").getBytes(StandardCharsets.UTF_8));
		}

		static Reply empty() {
			return new Reply(200, null, new byte[0]);
		}

		Reply header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			reply = route(exchange);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Reply.text(500, String.valueOf(e));
		}
		try {
			InputStream in = exchange.getRequestBody();
			while (in.read() != -1) {
				// the request bodies carry nothing
			}
			for (Map.Entry<String, String> header : reply.headers.entrySet()) {
				exchange.getResponseHeaders().set(header.getKey(), header.getValue());
			}
			if (reply.type != null) {
				exchange.getResponseHeaders().set("Content-Type", reply.type);
			}
			exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			if (reply.body.length > 0) {
				OutputStream out = exchange.getResponseBody();
				out.write(reply.body);
				out.close();
			}
		} finally {
			System.err.println("tvservice: " + exchange.getRequestMethod() + " "
					+ exchange.getRequestURI() + " -> " + reply.status
					+ (reply.headers.isEmpty() ? "" : " " + reply.headers));
			exchange.close();
		}
	}

	private Reply route(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath() == null ? "" : uri.getPath();
		Map<String, String> q = query(uri.getRawQuery());
		List<String> segments = new ArrayList<String>();
		for (String segment : path.split("/")) {
			if (segment.length() > 0) {
				segments.add(segment);
			}
		}
		String name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
		if (name.equals("feedback.php")) {
			return feedback(exchange);
		}
		if (!exchange.getRequestMethod().equals("GET")) {
			return Reply.text(405, "GET expected");
		}
		if (name.endsWith(".3gp") || name.endsWith(".jpg")) {
			return media(segments, q);
		}
		synchronized (data) {
			switch (name) {
			case "version.php":
				return version(q);
			case "start.php":
				return start(q);
			case "register.php":
				return register(q);
			case "countries.php":
				return countries();
			case "operators.php":
				return operators(q);
			case "setup.php":
				return setup();
			case "channels.php":
				return channels(q);
			case "news.php":
				return news();
			case "twenty.php":
				return twenty(q);
			case "tv_program.php":
				return tvProgram(q);
			case "prog_schedule.php":
				return progSchedule(q);
			case "orders.php":
				return orders(q);
			case "order.php":
				return order(q);
			case "download.php":
				return download(q);
			case "gst.cgi":
				return streamId(q);
			case "gs.cgi":
				return segment(q);
			default:
				return Reply.text(404, "no such script: " + path);
			}
		}
	}

	// ---- sign-in and registration ----

	/** version.php?version=&lang=&login=: compares the client's version with the service's. */
	private Reply version(Map<String, String> q) {
		String client = q.get("version");
		String update;
		if (compareVersions(client, data.currentVersion) >= 0) {
			update = "none";
		} else if (compareVersions(client, data.minimumVersion) >= 0) {
			update = "recommended";
		} else {
			update = "required";
		}
		return xml("<version" + attr("current", data.currentVersion) + attr("update", update)
				+ attr("link", data.updateLink) + attr("message", data.updateMessage) + "/>");
	}

	/** start.php?id=&password=: signs a registered user in. */
	private Reply start(Map<String, String> q) {
		User user = data.users.get(q.get("id"));
		if (user == null || !user.password.equals(q.get("password"))) {
			return xml("<start" + attr("status", "ERROR") + "/>");
		}
		return xml("<start" + attr("account", user.balance) + attr("login", user.login)
				+ attr("nick", user.nick) + attr("password", user.password) + attr("date", now())
				+ attr("status", "OK") + "/>");
	}

	/** register.php?id=&password=&nick=&affiliate_id=: adds a user. */
	private Reply register(Map<String, String> q) {
		String login = q.get("id");
		String password = q.get("password");
		String nick = q.get("nick");
		List<String> errors = new ArrayList<String>();
		if (login == null || login.trim().length() == 0) {
			errors.add("The login is empty.");
		} else if (data.users.containsKey(login)) {
			errors.add("The login " + login + " is already taken.");
		}
		if (password == null || password.length() == 0) {
			errors.add("The password is empty.");
		}
		if (!errors.isEmpty()) {
			StringBuilder out = new StringBuilder("<register" + attr("status", "ERROR") + ">");
			for (String error : errors) {
				out.append("<login>").append(esc(error)).append("</login>");
			}
			return xml(out.append("</register>").toString());
		}
		User user = new User(login, password, nick == null ? "" : nick, 0);
		data.users.put(login, user);
		return xml("<register" + attr("status", "OK") + attr("date", now()) + attr("login", login)
				+ attr("nick", user.nick) + attr("password", password)
				+ attr("account", user.balance) + "/>");
	}

	/** The user whose login and password the query carries, or null. */
	private User signedIn(Map<String, String> q) {
		User user = data.users.get(q.get("login"));
		return user != null && user.password.equals(q.get("password")) ? user : null;
	}

	// ---- provider set-up ----

	/** countries.php?lang= */
	private Reply countries() {
		StringBuilder out = new StringBuilder("<countries>");
		for (Entry country : data.countries) {
			out.append("<country").append(attr("id", country.a)).append(">")
					.append(esc(country.b)).append("</country>");
		}
		return xml(out.append("</countries>").toString());
	}

	/** operators.php?lang=&country_id=: the operators of that country. */
	private Reply operators(Map<String, String> q) {
		StringBuilder out = new StringBuilder("<operators>");
		for (Entry operator : data.operators) {
			if (operator.a.equals(q.get("country_id"))) {
				out.append("<operator").append(attr("id", operator.b)).append(">")
						.append(esc(operator.c)).append("</operator>");
			}
		}
		return xml(out.append("</operators>").toString());
	}

	/** setup.php?mcc=&mnc=&provider=&lang=&client_type=: the payment entries. */
	private Reply setup() {
		StringBuilder out = new StringBuilder("<setup>");
		for (Entry sms : data.sms) {
			out.append("<sms").append(attr("number", sms.a)).append(attr("text", sms.b)).append(">")
					.append(esc(sms.c)).append("</sms>");
		}
		for (Entry link : data.paypal) {
			out.append("<link").append(attr("url", link.a)).append(">").append(esc(link.b))
					.append("</link>");
		}
		return xml(out.append("</setup>").toString());
	}

	// ---- channels and subscriptions ----

	/** channels.php?lang=&login=&password=[&channel_id=|&subscribe_id=] */
	private Reply channels(Map<String, String> q) {
		User user = signedIn(q);
		if (user == null) {
			return xml("<channels>" + error("Error", "Wrong login or password.") + "</channels>");
		}
		String lang = q.get("lang");
		String subscribeId = q.get("subscribe_id");
		String channelId = q.get("channel_id");
		if (subscribeId != null) {
			return subscribe(user, subscribeId, lang);
		}
		StringBuilder out = new StringBuilder("<channels>");
		if (channelId != null) {
			Channel channel = data.channels.get(channelId);
			if (channel == null) {
				return xml("<channels>" + error("Error", "Unknown channel " + channelId + ".")
						+ "</channels>");
			}
			channel(out, channel, user, lang);
		} else {
			for (Channel channel : data.channels.values()) {
				channel(out, channel, user, lang);
			}
		}
		return xml(out.append("</channels>").toString());
	}

	/** Subscribes when paid: the subscribed channel comes first, then the others. */
	private Reply subscribe(User user, String channelId, String lang) {
		Channel channel = data.channels.get(channelId);
		String refusal = null;
		if (channel == null) {
			refusal = error("Error", "Unknown channel " + channelId + ".");
		} else if (!isPaid(user.login)) {
			refusal = error("Payment", "The payment did not go through: channel " + channel.name
					+ " is not subscribed.");
		} else if (user.subscriptions.contains(channel.id)) {
			refusal = error("Subscription", "Channel " + channel.name + " is already subscribed.");
		} else if (user.balance < channel.price) {
			refusal = error("Payment", "Not enough money on the account: channel " + channel.name
					+ " costs " + channel.price + ".");
		}
		if (refusal != null) {
			return xml("<channels>" + refusal + "</channels>");
		}
		user.balance -= channel.price;
		user.subscriptions.add(channel.id);
		StringBuilder out = new StringBuilder("<channels>");
		channel(out, channel, user, lang);
		for (Channel other : data.channels.values()) {
			if (other != channel) {
				channel(out, other, user, lang);
			}
		}
		return xml(out.append("</channels>").toString());
	}

	private void channel(StringBuilder out, Channel channel, User user, String lang) {
		boolean subscribed = isPaid(user.login) && user.subscriptions.contains(channel.id);
		out.append("<channel").append(attr("id", channel.id)).append(attr("name", channel.name))
				.append(attr("format", "3gp")).append(attr("lang", lang))
				.append(attr("subscribed", subscribed ? "yes" : "no"))
				.append(attr("price", channel.price)).append(">")
				.append("<logo/><link>").append(esc(baseUrl())).append("</link><symbianlogo/>")
				.append("</channel>");
	}

	/** news.php?login=&lng_id=[&old=1]: the current (last) news item. */
	private Reply news() {
		if (data.news.isEmpty()) {
			return xml("<news/>");
		}
		return xml("<news" + attr("message", data.news.get(data.news.size() - 1)) + "/>");
	}

	// ---- schedules ----

	/** twenty.php?channel_id=&lang=: the channel's latest videos. */
	private Reply twenty(Map<String, String> q) {
		Channel channel = data.channels.get(q.get("channel_id"));
		if (channel == null) {
			return Reply.text(404, "unknown channel " + q.get("channel_id"));
		}
		List<Video> videos = new ArrayList<Video>();
		for (Video video : data.videos.values()) {
			if (video.channelId.equals(channel.id)) {
				videos.add(video);
			}
		}
		if (videos.size() > LATEST_VIDEOS) {
			videos = videos.subList(videos.size() - LATEST_VIDEOS, videos.size());
		}
		StringBuilder out = new StringBuilder("<twenty" + attr("channel_id", channel.id) + ">");
		for (Video video : videos) {
			video(out, video);
		}
		return xml(out.append("</twenty>").toString());
	}

	/** tv_program.php?channel_id=&date=yyyymmdd&lang=: the day's programmes (the same every day). */
	private Reply tvProgram(Map<String, String> q) {
		Channel channel = data.channels.get(q.get("channel_id"));
		if (channel == null) {
			return Reply.text(404, "unknown channel " + q.get("channel_id"));
		}
		String date = q.get("date");
		if (date == null || !date.matches("[0-9]{8}")) {
			return Reply.text(400, "date yyyymmdd expected: " + date);
		}
		List<Programme> programmes = new ArrayList<Programme>();
		for (Programme programme : data.programmes.values()) {
			if (programme.channelId.equals(channel.id)) {
				programmes.add(programme);
			}
		}
		Collections.sort(programmes, new Comparator<Programme>() {
			public int compare(Programme a, Programme b) {
				return a.time.compareTo(b.time);
			}
		});
		StringBuilder out = new StringBuilder("<tvprogram>");
		for (Programme programme : programmes) {
			out.append("<programm").append(attr("id", programme.id))
					.append(attr("time", programme.time)).append(">").append(esc(programme.title))
					.append("</programm>");
		}
		return xml(out.append("</tvprogram>").toString());
	}

	/** prog_schedule.php?lang=&prog=: the videos of a programme. */
	private Reply progSchedule(Map<String, String> q) {
		Programme programme = data.programmes.get(q.get("prog"));
		if (programme == null) {
			return Reply.text(404, "unknown programme " + q.get("prog"));
		}
		StringBuilder out = new StringBuilder("<programm" + attr("id", programme.id)
				+ attr("channel_id", programme.channelId) + ">");
		for (String id : programme.videoIds) {
			video(out, data.videos.get(id));
		}
		return xml(out.append("</programm>").toString());
	}

	private static void video(StringBuilder out, Video video) {
		out.append("<video").append(attr("id", video.id)).append(attr("length", video.length))
				.append(attr("price", video.price)).append(">").append(esc(video.title))
				.append("</video>");
	}

	// ---- orders and downloads ----

	/** orders.php?login=&password=&lang=: the videos the user ordered. */
	private Reply orders(Map<String, String> q) {
		User user = signedIn(q);
		if (user == null) {
			return xml(error("Error", "Wrong login or password."));
		}
		StringBuilder out = new StringBuilder("<orders>");
		if (isPaid(user.login)) {
			for (String id : user.orders) {
				video(out, data.videos.get(id));
			}
		}
		return xml(out.append("</orders>").toString());
	}

	/** order.php?login=&password=&lang=&video_id=: orders a video when paid. */
	private Reply order(Map<String, String> q) {
		User user = signedIn(q);
		if (user == null) {
			return xml(error("Error", "Wrong login or password."));
		}
		Video video = data.videos.get(q.get("video_id"));
		if (video == null) {
			return xml(error("Error", "Unknown video " + q.get("video_id") + "."));
		}
		if (!isPaid(user.login)) {
			return xml(error("Payment", "The payment did not go through: \"" + video.title
					+ "\" is not ordered."));
		}
		if (!user.orders.contains(video.id)) {
			if (user.balance < video.price) {
				return xml(error("Payment", "Not enough money on the account: \"" + video.title
						+ "\" costs " + video.price + "."));
			}
			user.balance -= video.price;
			user.orders.add(video.id);
		}
		return xml("<order" + attr("status", "OK") + attr("video_id", video.id)
				+ attr("text", "\"" + video.title + "\" is ordered.") + "/>" + account(user)
				+ downloadLinks(user, video));
	}

	/** download.php?login=&password=&lang=&video_id=: the links of an ordered video. */
	private Reply download(Map<String, String> q) {
		User user = signedIn(q);
		if (user == null) {
			return xml(error("Error", "Wrong login or password."));
		}
		Video video = data.videos.get(q.get("video_id"));
		if (video == null) {
			return xml(error("Error", "Unknown video " + q.get("video_id") + "."));
		}
		if (!isPaid(user.login) || !user.orders.contains(video.id)) {
			return xml(error("Order", "\"" + video.title + "\" is not paid for: no download link."));
		}
		return xml(account(user) + downloadLinks(user, video));
	}

	private static String account(User user) {
		return "<account" + attr("login", user.login) + attr("money", user.balance) + "/>";
	}

	private String downloadLinks(User user, Video video) {
		Channel channel = data.channels.get(video.channelId);
		StringBuilder out = new StringBuilder("<download" + attr("video_id", video.id)
				+ attr("name", video.title) + attr("length", video.length) + ">");
		for (int quality = 1; quality <= ServiceData.QUALITIES; quality++) {
			String bitrate = channel.bitrates[quality - 1];
			out.append("<link").append(attr("bitrate", bitrate)).append(attr("format", "3gp"))
					.append(attr("length", video.length))
					.append(attr("url", baseUrl() + "video/" + video.id + "/S" + quality
							+ ".3gp?login=" + urlEncode(user.login)))
					.append(">").append(esc("3GP, " + Integer.parseInt(bitrate) / 1000 + " kbit/s"))
					.append("</link>");
		}
		return out.append("</download>").toString();
	}

	// ---- feedback ----

	/** feedback.php, POST with the values in the headers login, text (URL-encoded), phone, email. */
	private Reply feedback(HttpExchange exchange) {
		if (!exchange.getRequestMethod().equals("POST")) {
			return Reply.text(405, "POST expected");
		}
		String text = exchange.getRequestHeaders().getFirst("text");
		if (text == null) {
			return Reply.text(400, "header text missing");
		}
		Feedback message = new Feedback(exchange.getRequestHeaders().getFirst("login"),
				urlDecode(text), exchange.getRequestHeaders().getFirst("phone"),
				exchange.getRequestHeaders().getFirst("email"));
		synchronized (feedback) {
			feedback.add(message);
		}
		return Reply.empty();
	}

	// ---- streams ----

	private long liveSegment() {
		return 1 + (System.currentTimeMillis() - epoch) / clipMillis;
	}

	/** Whether the segment id is a number within the live window. */
	private boolean segmentKnown(String id) {
		long segment;
		try {
			segment = Long.parseLong(id);
		} catch (NumberFormatException e) {
			return false;
		}
		long live = liveSegment();
		return segment >= Math.max(1, live - SEGMENTS_BEHIND) && segment <= live + SEGMENTS_AHEAD;
	}

	/** Whether this login may watch the channel: only with a subscription, which billing must pay. */
	private boolean watches(String login, String channelId) {
		User user = login == null ? null : data.users.get(login);
		return user != null && isPaid(login) && user.subscriptions.contains(channelId);
	}

	/** gst.cgi?tv=&login=: header ST with the live segment id, or header ERROR. */
	private Reply streamId(Map<String, String> q) {
		if (!data.channels.containsKey(q.get("tv"))) {
			return Reply.empty().header("ERROR", "unknown channel");
		}
		if (!watches(q.get("login"), q.get("tv"))) {
			return Reply.empty().header("ERROR", "not subscribed");
		}
		return Reply.empty().header("ST", String.valueOf(liveSegment()));
	}

	/** gs.cgi?nn=&tv=&login=: headers S1..S5 with the bitrates, or header ERROR. */
	private Reply segment(Map<String, String> q) {
		Channel channel = data.channels.get(q.get("tv"));
		if (channel == null) {
			return Reply.empty().header("ERROR", "unknown channel");
		}
		if (!watches(q.get("login"), channel.id)) {
			return Reply.empty().header("ERROR", "not subscribed");
		}
		if (!segmentKnown(q.get("nn"))) {
			return Reply.empty().header("ERROR", "unknown segment");
		}
		Reply reply = Reply.empty();
		for (int quality = 1; quality <= ServiceData.QUALITIES; quality++) {
			reply.header("S" + quality, channel.bitrates[quality - 1]);
		}
		return reply;
	}

	/**
	 * broadcast/TV{channel}/S{quality}/{segment}.3gp and .jpg (a clip, a frame), and
	 * video/{video id}/S{quality}.3gp?login= (a download of an ordered video).
	 */
	private Reply media(List<String> s, Map<String, String> q) {
		int n = s.size();
		String name = s.get(n - 1);
		if (n >= 4 && s.get(n - 4).equals("broadcast") && s.get(n - 3).startsWith("TV")) {
			String channelId = s.get(n - 3).substring(2);
			String segment = name.substring(0, name.length() - 4);
			if (!data.channels.containsKey(channelId) || !quality(s.get(n - 2))
					|| !segmentKnown(segment)) {
				return Reply.text(404, "no such segment");
			}
			if (name.endsWith(".jpg")) {
				return new Reply(200, "image/jpeg", frames.get(channelId));
			}
			if (!watches(q.get("user"), channelId)) {
				return Reply.text(403, "not subscribed");
			}
			return new Reply(200, "video/3gpp", clip);
		}
		if (n >= 3 && s.get(n - 3).equals("video") && name.endsWith(".3gp")
				&& quality(name.substring(0, name.length() - 4))) {
			synchronized (data) {
				Video video = data.videos.get(s.get(n - 2));
				User user = data.users.get(q.get("login"));
				if (video == null) {
					return Reply.text(404, "no such video");
				}
				if (user == null || !isPaid(user.login) || !user.orders.contains(video.id)) {
					return Reply.text(403, "not ordered");
				}
				return new Reply(200, "video/3gpp", MediaFiles.clip(video.length * 1000));
			}
		}
		return Reply.text(404, "no such file");
	}

	private static boolean quality(String s) {
		for (int quality = 1; quality <= ServiceData.QUALITIES; quality++) {
			if (s.equals("S" + quality)) {
				return true;
			}
		}
		return false;
	}

	// ---- helpers ----

	private String baseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	private static Reply xml(String body) {
		return new Reply(200, "text/xml; charset=UTF-8",
				("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body + "\n")
						.getBytes(StandardCharsets.UTF_8));
	}

	private static String error(String type, String message) {
		return "<error" + attr("type", type) + ">" + esc(message) + "</error>";
	}

	private static String attr(String name, Object value) {
		return value == null ? "" : " " + name + "=\"" + esc(String.valueOf(value)) + "\"";
	}

	private static String esc(String s) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(urlDecode(key), urlDecode(value));
		}
		return q;
	}

	private static String urlDecode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return s;
		}
	}

	private static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Compares dotted version numbers part by part; a missing or non-numeric part counts as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a == null ? new String[0] : a.trim().split("\\.");
		String[] y = b == null ? new String[0] : b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = Integer.compare(part(x, i), part(y, i));
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
