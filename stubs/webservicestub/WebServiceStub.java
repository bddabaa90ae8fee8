package webservicestub;

// Stands in for the remote JSON web service that lt.cyvania.sportoapps.WebService calls
// (API_URL + method name, parameters in the query string): a loopback HTTP server that answers from
// data.json, and also serves the images (solid PNGs) and the HTML pages that the data links.
//
// data.json: "core" and "data" hold the rows of getCoreData and getData, "news" the news with their
// article body, "box" the box scores ([player_id, s_sec, s_2m, s_2a, s_3m, s_3a, s_1m, s_1a, s_ro,
// s_rd, s_as, s_pf_cm, s_to, s_st, s_bl_fv] per player, "q" [quarter, points_a, points_b]), from which
// game stats, player averages and game-by-game rows, team and league leaders are worked out.
// In strings "~/" is the server's address and "@-90m", "@+2d", "@-3h" a time relative to now; a text
// {"lt": ..., "en": ...} is given in languageID (else lt). A row's "at" is the minute after server start
// when it changed (default: a day before start); with "is_deleted": 1 it is removed then.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceStub {

	private static final Pattern TIME = Pattern.compile("@([+-]?\\d+)([mhd])");
	private static final String[] HAS_S = {"sec", "1m", "1a", "1p", "2m", "2a", "2p", "3m", "3a", "3p", "ro", "rd",
			"rt", "as", "pf_cm", "pf_rv", "to", "st", "bl_fv", "bl_ag", "eq", "pm", "pts"};
	private static final String[] BOX = {"s_sec", "s_2m", "s_2a", "s_3m", "s_3a", "s_1m", "s_1a", "s_ro", "s_rd",
			"s_as", "s_pf_cm", "s_to", "s_st", "s_bl_fv"};
	// Averages kept per player; the first four are the leader types "pts", "reb", "ass", "eff".
	private static final String[] LEAD = {"pts", "rt", "as", "eq", "to", "mp"};
	private static final String[] TYPES = {"pts", "reb", "ass", "eff"};

	private static HttpServer server;
	private static JSONObject data;
	private static Map<String, Map<Long, JSONObject>> index;
	private static long start;
	private static String host;
	// Each request received (path and decoded query), oldest first, so a client can be checked on what it sent.
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

	private final Map<String, List<String>> params;
	private final String lang;
	private final long now = System.currentTimeMillis();

	/**
	 * Starts the server on 127.0.0.1 (port 0: any free port) and returns the API base URL. The data is
	 * the file named by the system property webservicestub.data, else data.json beside this class.
	 */
	public static synchronized String start(int port) throws IOException, JSONException {
		String file = System.getProperty("webservicestub.data");
		try (InputStream in = file != null ? new FileInputStream(file) : WebServiceStub.class.getResourceAsStream("data.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		index = new HashMap<>();
		for (String s : new String[] {"core", "data"})
			for (Iterator<String> it = data.getJSONObject(s).keys(); it.hasNext();) {
				String k = it.next();
				if (data.getJSONObject(s).get(k) instanceof JSONArray) index(k, data.getJSONObject(s).getJSONArray(k));
			}
		index("news", data.getJSONArray("news"));
		start = System.currentTimeMillis();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "webservicestub");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", WebServiceStub::handle);
		server.start();
		host = "http://127.0.0.1:" + server.getAddress().getPort();
		return host + "/sports-tv/";
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	public static void main(String[] args) throws Exception {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	private static void index(String section, JSONArray rows) throws JSONException {
		Map<Long, JSONObject> m = new HashMap<>();
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).has("id")) m.put(rows.getJSONObject(i).getLong("id"), rows.getJSONObject(i));
		index.put(section, m);
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, List<String>> q = new HashMap<>();
			String raw = ex.getRequestURI().getRawQuery();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String p : ((raw == null ? "" : raw) + "&" + body).split("&")) {
				if (p.isEmpty()) continue;
				int i = p.indexOf('=');
				q.computeIfAbsent(URLDecoder.decode(i < 0 ? p : p.substring(0, i), StandardCharsets.UTF_8),
						k -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
			}
			WebServiceStub call = new WebServiceStub(q);
			String path = ex.getRequestURI().getPath();
			requests.add(path + "?" + URLDecoder.decode(raw == null ? "" : raw, StandardCharsets.UTF_8));
			if (path.equals("/img")) {
				send(ex, 200, "image/png", call.image());
			} else if (path.startsWith("/page/")) {
				String name = path.substring(6);
				Object text = data.getJSONObject("pages").has(name) ? call.resolve(data.getJSONObject("pages").get(name)) : "<h1>" + name + "</h1>";
				send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + name
						+ "</title></head><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/sports-tv/")) {
				JSONObject answer = call.answer(path.substring(11));
				send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
						String.valueOf(answer == null ? new JSONObject() : answer).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}

	private WebServiceStub(Map<String, List<String>> params) {
		this.params = params;
		this.lang = param("languageID", "lt");
	}

	private List<String> list(String name) {
		return params.getOrDefault(name, Collections.emptyList());
	}

	private String param(String name, String def) {
		List<String> l = list(name);
		return l.isEmpty() ? def : l.get(l.size() - 1);
	}

	private long id(String name) {
		return number(param(name, "0"));
	}

	private static long number(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private JSONObject answer(String method) throws JSONException {
		long stamp = id("stamp");
		boolean full = stamp < start / 1000;
		JSONObject o = new JSONObject();
		switch (method) {
		case "getCoreData":
			JSONObject core = data.getJSONObject("core");
			o.put("is_full_refresh", full ? 1 : 0);
			for (String s : new String[] {"sports", "leagues", "teams"})
				o.put(s, rows(core.getJSONArray(s), full, stamp, false));
			for (String s : new String[] {"live_refresh_seconds", "data_refresh_seconds", "comments_refresh_seconds"})
				o.put(s, core.getLong(s));
			return o.put("stamp", now / 1000);
		case "getData":
			o.put("is_full_refresh", full ? 1 : 0);
			for (Iterator<String> it = data.getJSONObject("data").keys(); it.hasNext();) {
				String s = it.next();
				o.put(s, rows(data.getJSONObject("data").getJSONArray(s), full, stamp, false));
			}
			JSONArray leaders = new JSONArray();
			if (full) for (long league : index.get("leagues").keySet())
				if (list("leagues[]").isEmpty() || list("leagues[]").contains(String.valueOf(league)))
					for (JSONObject l : leaders(league)) leaders.put(l);
			return o.put("leaders", leaders).put("stamp", now / 1000);
		case "getNews":
			return o.put("is_full_refresh", full ? 1 : 0).put("news", rows(data.getJSONArray("news"), full, stamp, true))
					.put("stamp", now / 1000);
		case "getContent":
			JSONObject n = get("news", id("itemID"));
			if (n == null) return o;
			for (String s : new String[] {"title", "body", "created_date", "screenshot_url", "comments_count"})
				o.put(s, resolve(n.get(s)));
			return o;
		case "getGame":
			return game(id("gameID"));
		case "getLiveGames":
			JSONArray live = new JSONArray();
			for (String g : list("gameID[]")) {
				JSONObject r = get("games", number(g));
				if (r == null || (r = prepare(r)).optInt("state") == 0) continue;
				JSONObject l = new JSONObject().put("game_id", r.getLong("id"));
				for (String s : new String[] {"points_a", "points_b", "quarter", "time_left"})
					if (r.has(s)) l.put(s, r.get(s));
				live.put(l);
			}
			return o.put("live", live);
		case "getGameLiveVideoUrl":
			JSONObject v = get("games", id("gameID[]"));
			if (v == null || v.optInt("state") != 1 || v.optInt("has_broadcast") != 1) return o.put("success", 0);
			return o.put("success", 1).put("url", resolve(v.get("live_video_high_url")));
		case "getTeam":
			return team(id("teamID"));
		case "getPlayer":
			return player(id("playerID"));
		case "getPlayersStatistics":
			Map<Long, JSONObject> players = new LinkedHashMap<>();
			for (JSONObject l : leaders(id("leagueID"))) {
				JSONObject p = players.computeIfAbsent(l.getLong("player_id"), k -> new JSONObject());
				if (!p.has("player_id")) p.put("player_id", l.getLong("player_id")).put("stats", new JSONArray());
				p.getJSONArray("stats").put(new JSONObject().put("place", l.get("place")).put("type", l.get("type"))
						.put("value", l.get("value")));
			}
			return o.put("players", new JSONArray(players.values()));
		case "getFullScreenBanner":
		case "getBanners":
			String key = method.equals("getBanners") ? "banners" : "full_screen_banner";
			return o.put(key, resolve(data.getJSONArray(key)));
		case "log":
			return o;
		default:
			return null;
		}
	}

	// The rows of a full refresh (rows present now), or those changed since stamp (deleted ones as is_deleted).
	private JSONArray rows(JSONArray src, boolean full, long stamp, boolean news) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < src.length(); i++) {
			JSONObject r = prepare(src.getJSONObject(i));
			long changed = start / 1000 + r.optLong("at", -1440) * 60;
			boolean happened = changed <= now / 1000, gone = r.optInt("is_deleted") == 1;
			if (full ? gone == happened : !happened || changed <= stamp) continue;
			if (!(news ? wantedNews(r) : wanted(r))) continue;
			if (!happened) r.remove("is_deleted");
			r.remove("at");
			r.remove("body");
			out.put(resolve(r));
		}
		return out;
	}

	// A copy of a data row, with the has_s list of a league spelled out and a live game's score advanced
	// by the minutes since start (up to 20).
	private JSONObject prepare(JSONObject row) throws JSONException {
		JSONObject r = new JSONObject(row.toString());
		if (r.has("has_s")) {
			List<String> has = new ArrayList<>();
			for (int i = 0; i < r.getJSONArray("has_s").length(); i++) has.add(r.getJSONArray("has_s").getString(i));
			r.remove("has_s");
			for (String s : HAS_S) r.put("has_s_" + s, has.contains(s) ? 1 : 0);
		}
		if (r.optInt("state") == 1) {
			int t = (int) Math.min(20, (now - start) / 60000);
			r.put("points_a", r.optInt("points_a") + 2 * t + t / 3).put("points_b", r.optInt("points_b") + 2 * t).put("at", t);
		}
		return r;
	}

	private Object resolve(Object v) throws JSONException {
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v, r = new JSONArray();
			for (int i = 0; i < a.length(); i++) r.put(resolve(a.get(i)));
			return r;
		}
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v, r = new JSONObject();
			if (o.has("lt")) return resolve(o.has(lang) ? o.get(lang) : o.get("lt"));
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				r.put(k, resolve(o.get(k)));
			}
			return r;
		}
		if (v instanceof String) {
			Matcher m = TIME.matcher((String) v);
			if (!m.matches()) return ((String) v).replace("~/", host + "/");
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm", Locale.ROOT);
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			return f.format(new Date(now + Long.parseLong(m.group(1)) * 60000 * (m.group(2).equals("m") ? 1 : m.group(2).equals("h") ? 60 : 1440)));
		}
		return v;
	}

	private JSONObject get(String section, long id) {
		return index.get(section).get(id);
	}

	// The league of a row: its own, or that of its stage, group, team or player.
	private long league(JSONObject r) throws JSONException {
		if (r == null) return 0;
		if (!r.isNull("league_id")) return r.getLong("league_id");
		if (!r.isNull("stage_id")) return league(get("stages", r.getLong("stage_id")));
		if (!r.isNull("group_id")) return league(get("groups", r.getLong("group_id")));
		if (!r.isNull("team_id")) return league(get("teams", r.getLong("team_id")));
		return 0;
	}

	// leagues[] and teams[] (empty: all) applied to a getData row.
	private boolean wanted(JSONObject r) throws JSONException {
		long league = league(r);
		if (league != 0 && !list("leagues[]").isEmpty() && !list("leagues[]").contains(String.valueOf(league))) return false;
		if (list("teams[]").isEmpty() || !(r.has("team_id") || r.has("team_a_id"))) return true;
		for (String k : new String[] {"team_id", "team_a_id", "team_b_id"})
			if (list("teams[]").contains(r.optString(k))) return true;
		return false;
	}

	// leagues[], teams[] and games[] applied to the items a news item links (a team, game or player also
	// links its league).
	private boolean wantedNews(JSONObject n) throws JSONException {
		Set<String> leagues = new HashSet<>(), teams = new HashSet<>(), games = new HashSet<>();
		JSONArray links = n.optJSONArray("linked_items");
		for (int i = 0; links != null && i < links.length(); i++) {
			long id = links.getJSONObject(i).getLong("item_id");
			switch (links.getJSONObject(i).getInt("item_type_id")) {
			case 100: leagues.add(String.valueOf(id)); break;
			case 101: teams.add(String.valueOf(id)); leagues.add(String.valueOf(league(get("teams", id)))); break;
			case 102: games.add(String.valueOf(id)); leagues.add(String.valueOf(league(get("games", id)))); break;
			case 103: leagues.add(String.valueOf(league(get("players", id)))); break;
			}
		}
		return (list("leagues[]").isEmpty() || !Collections.disjoint(list("leagues[]"), leagues))
				&& (list("teams[]").isEmpty() || !Collections.disjoint(list("teams[]"), teams))
				&& (list("games[]").isEmpty() || !Collections.disjoint(list("games[]"), games));
	}

	private JSONObject game(long id) throws JSONException {
		JSONObject g = get("games", id);
		if (g == null) return new JSONObject();
		g = prepare(g);
		g.remove("at");
		JSONObject box = data.getJSONObject("box").optJSONObject(String.valueOf(id));
		if (box != null) {
			for (String side : new String[] {"a", "b"}) {
				JSONArray rows = box(box.getJSONArray(side));
				g.put("boxscore_" + side, rows).put("stats_" + side, sums(rows));
			}
			JSONArray q = new JSONArray();
			for (int i = 0; i < box.getJSONArray("q").length(); i++) {
				JSONArray r = box.getJSONArray("q").getJSONArray(i);
				q.put(new JSONObject().put("quarter", r.getInt(0)).put("points_a", r.getInt(1)).put("points_b", r.getInt(2)));
			}
			g.put("q_results", q);
		}
		return (JSONObject) resolve(g);
	}

	// Box-score rows from their compact form, with points, rebounds, percentages and efficiency.
	private JSONArray box(JSONArray src) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < src.length(); i++) {
			JSONArray a = src.getJSONArray(i);
			JSONObject b = new JSONObject().put("player_id", a.getLong(0))
					.put("shirt_number", get("players", a.getLong(0)).getString("shirt"));
			for (int k = 0; k < BOX.length; k++) b.put(BOX[k], a.getInt(k + 1));
			out.put(derive(b));
		}
		return out;
	}

	private static JSONObject derive(JSONObject b) throws JSONException {
		int pts = 2 * b.getInt("s_2m") + 3 * b.getInt("s_3m") + b.getInt("s_1m"), rt = b.getInt("s_ro") + b.getInt("s_rd");
		for (String s : new String[] {"1", "2", "3"})
			b.put("s_" + s + "p", b.getInt("s_" + s + "a") == 0 ? 0 : 100 * b.getInt("s_" + s + "m") / b.getInt("s_" + s + "a"));
		int fgm = b.getInt("s_2m") + b.getInt("s_3m"), fga = b.getInt("s_2a") + b.getInt("s_3a");
		return b.put("s_pts", pts).put("s_rt", rt).put("s_fgp", fga == 0 ? 0 : 100 * fgm / fga)
				.put("s_eq", pts + rt + b.getInt("s_as") + b.getInt("s_st") + b.getInt("s_bl_fv") - (fga - fgm)
						- (b.getInt("s_1a") - b.getInt("s_1m")) - b.getInt("s_to"));
	}

	// A team's totals (percentages worked out again) and its best player of each leader kind.
	private JSONObject sums(JSONArray rows) throws JSONException {
		JSONObject s = new JSONObject();
		for (String k : BOX) {
			int sum = 0;
			for (int i = 0; i < rows.length(); i++) sum += rows.getJSONObject(i).getInt(k);
			s.put(k, sum);
		}
		derive(s);
		for (String k : LEAD) {
			JSONObject best = null;
			for (int i = 0; i < rows.length(); i++)
				if (best == null || stat(rows.getJSONObject(i), k) > stat(best, k)) best = rows.getJSONObject(i);
			s.put("l_" + k, (int) stat(best, k)).put("l_" + k + "_id", best.getLong("player_id"));
		}
		return s;
	}

	private static double stat(JSONObject row, String k) throws JSONException {
		return k.equals("mp") ? row.getInt("s_sec") / 60.0 : row.getInt("s_" + k);
	}

	// The box-score rows of finished games, each with its game, date and the opponent's team.
	private List<JSONObject> played() throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONObject box = data.getJSONObject("box");
		for (Iterator<String> it = box.keys(); it.hasNext();) {
			String id = it.next();
			JSONObject g = get("games", Long.parseLong(id));
			if (g.optInt("state") != 2) continue;
			for (String side : new String[] {"a", "b"}) {
				JSONArray rows = box(box.getJSONObject(id).getJSONArray(side));
				for (int i = 0; i < rows.length(); i++)
					out.add(rows.getJSONObject(i).put("game_id", g.getLong("id")).put("game_date", resolve(g.get("game_date")))
							.put("team_b_id", g.getLong(side.equals("a") ? "team_b_id" : "team_a_id")));
			}
		}
		return out;
	}

	// Per player the averages of LEAD over finished games.
	private Map<Long, double[]> averages() throws JSONException {
		Map<Long, double[]> m = new LinkedHashMap<>();
		for (JSONObject r : played()) {
			double[] a = m.computeIfAbsent(r.getLong("player_id"), k -> new double[LEAD.length + 1]);
			for (int i = 0; i < LEAD.length; i++) a[i] += stat(r, LEAD[i]);
			a[LEAD.length]++;
		}
		for (double[] a : m.values())
			for (int i = 0; i < LEAD.length; i++) a[i] /= a[LEAD.length];
		return m;
	}

	private static String format(double d) {
		return String.format(Locale.ROOT, "%.1f", d);
	}

	// The top five players of a league in each leader type.
	private List<JSONObject> leaders(long league) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		Map<Long, double[]> avg = averages();
		List<Long> players = new ArrayList<>();
		for (long p : avg.keySet()) if (league(get("players", p)) == league) players.add(p);
		for (int t = 0; t < TYPES.length; t++) {
			final int i = t;
			players.sort((a, b) -> Double.compare(avg.get(b)[i], avg.get(a)[i]));
			for (int k = 0; k < Math.min(5, players.size()); k++)
				out.add(new JSONObject().put("league_id", league).put("player_id", players.get(k)).put("place", k + 1)
						.put("type", TYPES[t]).put("value", format(avg.get(players.get(k))[t])));
		}
		return out;
	}

	// getTeam: the team's page and comment count, its best player per kind and its roster.
	private JSONObject team(long id) throws JSONException {
		JSONObject t = get("teams", id);
		if (t == null) return new JSONObject();
		JSONObject o = new JSONObject().put("web_url", resolve(t.get("web_url"))).put("comments_count", t.getInt("comments_count"));
		Map<Long, double[]> avg = averages();
		JSONArray roster = new JSONArray();
		for (JSONObject p : index.get("players").values()) {
			if (p.optLong("team_id") != id) continue;
			double[] a = avg.getOrDefault(p.getLong("id"), new double[LEAD.length + 1]);
			roster.put(new JSONObject().put("player_id", p.getLong("id")).put("s_pts", (int) Math.round(a[0])));
			for (int i = 0; i < LEAD.length; i++) {
				String k = "l_" + (LEAD[i].equals("rt") ? "rb" : LEAD[i]);
				if (a[LEAD.length] > 0 && (!o.has(k) || a[i] > Double.parseDouble(o.getString(k))))
					o.put(k, format(a[i])).put(k + "_id", p.getLong("id"));
			}
		}
		return o.put("roster", roster);
	}

	// getPlayer: the player's details, season averages and game-by-game rows.
	private JSONObject player(long id) throws JSONException {
		JSONObject p = get("players", id);
		if (p == null) return new JSONObject();
		JSONObject o = (JSONObject) resolve(p);
		double[] a = averages().getOrDefault(id, new double[LEAD.length + 1]);
		for (int i = 0; i < LEAD.length; i++) o.put("s_" + LEAD[i], format(a[i]));
		JSONArray gbg = new JSONArray();
		for (JSONObject r : played())
			if (r.getLong("player_id") == id)
				gbg.put(new JSONObject().put("game_id", r.get("game_id")).put("game_date", r.get("game_date"))
						.put("team_b_id", r.get("team_b_id")).put("s_pts", String.valueOf(r.getInt("s_pts")))
						.put("s_rt", String.valueOf(r.getInt("s_rt"))).put("s_as", String.valueOf(r.getInt("s_as"))));
		return o.put("gbg", gbg);
	}

	// A solid PNG of the size in the last version=WxH (else 100x100), its colour taken from the name.
	private byte[] image() throws IOException {
		Matcher m = Pattern.compile("(\\d+)x(\\d+)").matcher(param("version", ""));
		int w = m.matches() ? Math.max(1, Math.min(1024, Integer.parseInt(m.group(1)))) : 100;
		int h = m.matches() ? Math.max(1, Math.min(1024, Integer.parseInt(m.group(2)))) : 100;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[w * h];
		Arrays.fill(px, param("f", "").hashCode() & 0x7f7f7f | 0x404040);
		img.setRGB(0, 0, w, h, px, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
