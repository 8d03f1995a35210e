/*
 * Part of the stand-in for the TV service (written from the client's requests): the data the
 * service holds, read from a plain-text file at start. Users, subscriptions and orders change in
 * memory afterwards; the file is never written.
 *
 * File format (UTF-8): one record a line, fields separated by '|', surrounding blanks trimmed;
 * blank lines and lines starting with '#' are skipped. The first field names the record:
 *   version|current version|minimum version|update link|update message     (exactly once)
 *   user|login|password|nick|balance
 *   channel|id|name|subscription price|bitrates of qualities S1..S5, comma-separated (bit/s)
 *   video|channel id|video id|title|price|length in seconds
 *   programme|channel id|programme id|start time HH:MM|title|video ids, comma-separated
 *   country|id|name
 *   operator|country id|operator id|name
 *   news|message                                                           (the last one is current)
 *   sms|number|text|label
 *   paypal|url|label
 * Ids, prices, balances and lengths are decimal integers; channel, video and programme ids are
 * unique among their kind; a video, programme or operator names a record listed before it.
 */
package tvservice;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ServiceData {

	static final class User {
		final String login;
		final String password;
		final String nick;
		int balance;
		/** Ids of the channels subscribed to (only ever filled when paid). */
		final Set<String> subscriptions = new LinkedHashSet<String>();
		/** Ids of the videos ordered (only ever filled when paid). */
		final Set<String> orders = new LinkedHashSet<String>();

		User(String login, String password, String nick, int balance) {
			this.login = login;
			this.password = password;
			this.nick = nick;
			this.balance = balance;
		}
	}

	static final class Channel {
		final String id;
		final String name;
		final int price;
		/** Bitrates of qualities S1..S5. */
		final String[] bitrates;
		/** Index of the channel in the file, from 0. */
		final int index;

		Channel(String id, String name, int price, String[] bitrates, int index) {
			this.id = id;
			this.name = name;
			this.price = price;
			this.bitrates = bitrates;
			this.index = index;
		}
	}

	static final class Video {
		final String channelId;
		final String id;
		final String title;
		final int price;
		final int length;

		Video(String channelId, String id, String title, int price, int length) {
			this.channelId = channelId;
			this.id = id;
			this.title = title;
			this.price = price;
			this.length = length;
		}
	}

	static final class Programme {
		final String channelId;
		final String id;
		final String time;
		final String title;
		final List<String> videoIds;

		Programme(String channelId, String id, String time, String title, List<String> videoIds) {
			this.channelId = channelId;
			this.id = id;
			this.time = time;
			this.title = title;
			this.videoIds = videoIds;
		}
	}

	/** A country, an operator (with its country), an SMS or a PayPal entry. */
	static final class Entry {
		final String a;
		final String b;
		final String c;

		Entry(String a, String b, String c) {
			this.a = a;
			this.b = b;
			this.c = c;
		}
	}

	static final int QUALITIES = 5;

	String currentVersion;
	String minimumVersion;
	String updateLink;
	String updateMessage;

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Channel> channels = new LinkedHashMap<String, Channel>();
	final Map<String, Video> videos = new LinkedHashMap<String, Video>();
	final Map<String, Programme> programmes = new LinkedHashMap<String, Programme>();
	/** id, name. */
	final List<Entry> countries = new ArrayList<Entry>();
	/** country id, id, name. */
	final List<Entry> operators = new ArrayList<Entry>();
	final List<String> news = new ArrayList<String>();
	/** number, text, label. */
	final List<Entry> sms = new ArrayList<Entry>();
	/** url, label. */
	final List<Entry> paypal = new ArrayList<Entry>();

	static ServiceData load(String path) throws IOException {
		ServiceData data = new ServiceData();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path),
				StandardCharsets.UTF_8));
		try {
			String line;
			int number = 0;
			while ((line = in.readLine()) != null) {
				number++;
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				try {
					data.add(line.split("\\|", -1));
				} catch (IllegalArgumentException e) {
					throw new IOException(path + ":" + number + ": " + e.getMessage());
				}
			}
		} finally {
			in.close();
		}
		if (data.currentVersion == null) {
			throw new IOException(path + ": no version record");
		}
		return data;
	}

	private void add(String[] f) {
		for (int i = 0; i < f.length; i++) {
			f[i] = f[i].trim();
		}
		String kind = f[0];
		if (kind.equals("version")) {
			fields(f, 5);
			if (currentVersion != null) {
				throw new IllegalArgumentException("second version record");
			}
			currentVersion = f[1];
			minimumVersion = f[2];
			updateLink = f[3];
			updateMessage = f[4];
		} else if (kind.equals("user")) {
			fields(f, 5);
			if (users.containsKey(f[1])) {
				throw new IllegalArgumentException("user " + f[1] + " listed twice");
			}
			users.put(f[1], new User(f[1], f[2], f[3], number(f[4])));
		} else if (kind.equals("channel")) {
			fields(f, 5);
			number(f[1]);
			unique(channels, f[1]);
			String[] bitrates = f[4].split(",", -1);
			if (bitrates.length != QUALITIES) {
				throw new IllegalArgumentException(QUALITIES + " bitrates expected");
			}
			for (int i = 0; i < bitrates.length; i++) {
				bitrates[i] = String.valueOf(number(bitrates[i].trim()));
			}
			channels.put(f[1], new Channel(f[1], f[2], number(f[3]), bitrates, channels.size()));
		} else if (kind.equals("video")) {
			fields(f, 6);
			known(channels, f[1]);
			number(f[2]);
			unique(videos, f[2]);
			videos.put(f[2], new Video(f[1], f[2], f[3], number(f[4]), number(f[5])));
		} else if (kind.equals("programme")) {
			fields(f, 6);
			known(channels, f[1]);
			number(f[2]);
			unique(programmes, f[2]);
			if (!f[3].matches("[0-2][0-9]:[0-5][0-9]")) {
				throw new IllegalArgumentException("time HH:MM expected: " + f[3]);
			}
			List<String> ids = new ArrayList<String>();
			for (String id : f[5].split(",")) {
				id = id.trim();
				known(videos, id);
				ids.add(id);
			}
			programmes.put(f[2], new Programme(f[1], f[2], f[3], f[4], ids));
		} else if (kind.equals("country")) {
			fields(f, 3);
			countries.add(new Entry(f[1], f[2], null));
		} else if (kind.equals("operator")) {
			fields(f, 4);
			boolean found = false;
			for (Entry country : countries) {
				found |= country.a.equals(f[1]);
			}
			if (!found) {
				throw new IllegalArgumentException("unknown country " + f[1]);
			}
			operators.add(new Entry(f[1], f[2], f[3]));
		} else if (kind.equals("news")) {
			fields(f, 2);
			news.add(f[1]);
		} else if (kind.equals("sms")) {
			fields(f, 4);
			sms.add(new Entry(f[1], f[2], f[3]));
		} else if (kind.equals("paypal")) {
			fields(f, 3);
			paypal.add(new Entry(f[1], f[2], null));
		} else {
			throw new IllegalArgumentException("unknown record " + kind);
		}
	}

	private static void fields(String[] f, int count) {
		if (f.length != count) {
			throw new IllegalArgumentException(f[0] + ": " + count + " fields expected, " + f.length
					+ " found");
		}
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("decimal integer expected: " + s);
		}
	}

	private static void unique(Map<String, ?> map, String id) {
		if (map.containsKey(id)) {
			throw new IllegalArgumentException("id " + id + " listed twice");
		}
	}

	private static void known(Map<String, ?> map, String id) {
		if (!map.containsKey(id)) {
			throw new IllegalArgumentException("unknown id " + id);
		}
	}
}
