/*
 * Stand-in for the festival's HTTP API (the server behind ApiUrls.SITE_PREFIX), which can't be had
 * here. It answers every route the app builds, from one content data file (festival-data.json, where
 * "{base}" stands for the base URL) and from what it stores in memory (devices, users with their
 * interests, favourites and diary, votes, check-ins, contact messages, uploads).
 * It reads raw sockets instead of com.sun.net.httpserver because the app sends the search JSON
 * unescaped in the path ({"mood":"3"}), which that server refuses with 400.
 */
package com.obtaren.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Every answer comes from the data file and from a store held only in memory, which starts empty
 * at each start and is lost on stop, so no account, vote or upload outlives the process.
 */
public class FestivalApiStandIn {

	private interface Route {
		Object answer(Req r) throws Exception;
	}

	/** One request: decoded path segments after /api/, query and form fields, the uploaded file. */
	private static class Req {
		String[] seg;
		Map<String, String> form = new HashMap<String, String>();
		byte[] file;

		String get(String key) {
			return form.containsKey(key) ? form.get(key) : "";
		}
	}

	private static class Reply {
		int code;
		String type;
		byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final JsonObject state = new JsonObject();
	private final Random random = new Random();
	private ServerSocket server;
	private ExecutorService pool;
	private JsonObject data;
	private String base;

	public static void main(String[] args) throws Exception {
		FestivalApiStandIn api = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : "stubs/server/festival-data.json");
		System.out.println(api.baseUrl());
		Thread.currentThread().join();
	}

	/** Binds 127.0.0.1:port (0 picks a free port), loads the data file and starts answering. */
	public static FestivalApiStandIn start(int port, String dataFile) throws Exception {
		final FestivalApiStandIn api = new FestivalApiStandIn();
		api.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		api.base = "http://127.0.0.1:" + api.server.getLocalPort() + "/api/";
		String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
		api.data = JsonParser.parseString(text.replace("{base}", api.base)).getAsJsonObject();
		for (String key : new String[] { "devices", "users", "votes", "checkins", "messages", "uploads" }) {
			api.state.add(key, new JsonArray());
		}
		api.routes();
		api.pool = Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task);
			thread.setDaemon(true);
			return thread;
		});
		api.pool.execute(() -> {
			while (!api.server.isClosed()) {
				try {
					final Socket socket = api.server.accept();
					api.pool.execute(() -> api.serve(socket));
				} catch (Exception e) {
				}
			}
		});
		return api;
	}

	public String baseUrl() {
		return base;
	}

	public void stop() {
		try {
			server.close();
		} catch (Exception e) {
		}
		pool.shutdownNow();
	}

	/**
	 * The live in-memory store: devices [{id, uid, version, os, notification_id}], users [{userToken,
	 * firstname, lastname, email, password, telephone, mobil, skype_id, picture, fb_id, interests[],
	 * favorites[], diary[]}], votes [{userToken, recommend, status}], checkins [form], messages [{name,
	 * email, message}], uploads [{kind, url, userToken, deviceToken, size}].
	 */
	public JsonObject state() {
		return state;
	}

	private void routes() {
		route("POST register", r -> {
			JsonObject device = device(r.get("id"));
			device.addProperty("version", r.get("version"));
			device.addProperty("os", r.get("os"));
			return ok("", obj("device", obj("id", device.get("id"))));
		});
		route("PUT register", r -> {
			JsonObject device = device(r.get("deviceToken"));
			device.addProperty("notification_id", r.get("notification_id"));
			return ok("", obj("device", obj("id", device.get("id"))));
		});
		route("GET login", r -> {
			JsonObject user = find(state.getAsJsonArray("users"), "email", r.get("email").trim());
			if (user == null || r.get("password").isEmpty() || !str(user, "password").equals(r.get("password"))) {
				return fail("El correo o la contraseña no son correctos.");
			}
			return login(user, "Bienvenido de nuevo.");
		});
		route("POST login", r -> {
			String email = r.get("email").trim();
			for (String key : new String[] { "firstname", "lastname", "email", "password" }) {
				if (r.get(key).trim().isEmpty()) {
					return fail("Todos los campos son obligatorios.");
				}
			}
			if (!r.get("password").equals(r.get("password_confirmation"))) {
				return fail("Las contraseñas no coinciden.");
			}
			if (find(state.getAsJsonArray("users"), "email", email) != null) {
				return fail("Ya existe una cuenta con el correo " + email + ".");
			}
			JsonObject user = newUser();
			user.addProperty("firstname", r.get("firstname").trim());
			user.addProperty("lastname", r.get("lastname").trim());
			user.addProperty("email", email);
			user.addProperty("password", r.get("password"));
			user.addProperty("device", r.get("deviceToken"));
			return login(user, "¡Bienvenido al festival!");
		});
		route("POST fblogin", r -> {
			if (r.get("fb_id").isEmpty() || r.get("token_hash").isEmpty()) {
				return fail("No se pudo iniciar sesión con Facebook.");
			}
			JsonObject user = find(state.getAsJsonArray("users"), "fb_id", r.get("fb_id"));
			if (user == null) {
				user = newUser();
				user.addProperty("fb_id", r.get("fb_id"));
				user.addProperty("firstname", "Usuario");
				user.addProperty("lastname", "de Facebook");
			}
			return login(user, "Bienvenido.");
		});
		// The reply says an email with recovery steps was sent, but this stub only checks that an
		// account with that address exists and sends nothing.
		route("GET login/forget", r -> {
			String email = r.get("email").trim();
			if (email.isEmpty() || find(state.getAsJsonArray("users"), "email", email) == null) {
				return fail("No existe ninguna cuenta con el correo " + email + ".");
			}
			return ok("Te enviamos un correo a " + email + " con las instrucciones para recuperar tu contraseña.", null);
		});
		route("GET profile/*/*", r -> {
			JsonObject user = user(r.seg[2]);
			return user == null ? fail("Usuario no encontrado.") : login(user, "");
		});
		route("POST profile", r -> {
			JsonObject user = user(r.get("userToken"));
			if (user == null) {
				return fail("Usuario no encontrado.");
			}
			if (!r.get("password").isEmpty()) {
				if (!r.get("password").equals(r.get("password_confirmation"))) {
					return fail("Las contraseñas no coinciden.");
				}
				user.addProperty("password", r.get("password"));
			}
			user.addProperty("firstname", r.get("firstname"));
			user.addProperty("lastname", r.get("lastname"));
			user.addProperty("telephone", r.get("tel"));
			return login(user, "Perfil actualizado.");
		});
		route("POST profile/picture", r -> {
			JsonObject user = user(r.get("userToken"));
			if (user == null || r.file == null) {
				return fail(user == null ? "Usuario no encontrado." : "No se recibió ninguna imagen.");
			}
			user.addProperty("picture", upload("perfil", r));
			return ok("Imagen actualizada.", obj("picture_profile", user.get("picture")));
		});
		route("GET interest/*/*", r -> ok("", obj("interest", interests(user(r.seg[2]), false))));
		route("PUT interest", r -> {
			JsonObject user = user(r.get("userToken"));
			if (user == null) {
				return fail("Inicia sesión para guardar tus intereses.");
			}
			JsonArray chosen = new JsonArray();
			JsonElement selected = JsonParser.parseString(r.get("selected").isEmpty() ? "[]" : r.get("selected"));
			for (JsonElement id : selected.isJsonArray() ? selected.getAsJsonArray() : new JsonArray()) {
				if (find(data.getAsJsonArray("interests"), "id", id.getAsString()) != null) {
					chosen.add(id.getAsString());
				}
			}
			user.add("interests", chosen);
			return ok("Intereses guardados.", obj("interest", interests(user, false)));
		});
		route("GET tag/2", r -> ok("", pick(data.getAsJsonArray("moods"), "id", "name", "tag")));
		route("GET tag/1", r -> ok("", pick(data.getAsJsonArray("tipos"), "id", "name", "tag")));
		route("GET venues", r -> ok("", pick(data.getAsJsonArray("venues"), "id", "name", "tag")));
		route("GET diary/event/*/*", r -> ok("", pick(data.getAsJsonArray("days"), "date", "dateShow", "dayWeek", "image")));
		route("GET diary/day/*/*/*", r -> ok("", agenda(user(r.seg[3]), r.seg[4], "{}", false)));
		route("GET diary/search/*/*/*/*", r -> ok("", agenda(user(r.seg[3]), r.seg[4], r.seg[5], false)));
		route("GET diary/me/*/*", r -> ok("", agenda(user(r.seg[3]), "", "{}", true)));
		route("GET diary/me/search/*/*/*", r -> ok("", agenda(user(r.seg[4]), "", r.seg[5], true)));
		route("POST diary/me", r -> mark(r, "diary", "contents", "content", "Regístrate para armar tu agenda.", "Se agregó a tu agenda.", "Se quitó de tu agenda."));
		route("GET diary/content/*/*/*", r -> {
			JsonObject content = find(data.getAsJsonArray("contents"), "id", r.seg[4]);
			if (content == null) {
				return fail("Actividad no encontrada.");
			}
			JsonObject speaker = find(data.getAsJsonArray("speakers"), "id", str(content, "speaker"));
			JsonObject out = pick(speaker, "name", "lastname", "facebook", "twitter", "instagram", "youtube");
			out.add("about_speaker", speaker.get("bio"));
			for (Map.Entry<String, JsonElement> entry : contentInfo(content).entrySet()) {
				out.add(entry.getKey(), entry.getValue());
			}
			out.addProperty("id", str(content, "id"));
			out.add("image_fullscreen", content.get("image"));
			out.addProperty("favorite", has(user(r.seg[3]), "diary", r.seg[4]) ? "enable" : "disable");
			return ok("", out);
		});
		route("GET speaker/*/*", r -> ok("", speakers(user(r.seg[2]), false)));
		route("GET favorite/*/*", r -> ok("", speakers(user(r.seg[2]), true)));
		route("POST favorite", r -> mark(r, "favorites", "speakers", "speaker", "Regístrate para guardar tus ponentes favoritos.", "Se agregó a tus favoritos.", "Se quitó de tus favoritos."));
		route("GET speaker/id/*/*/*", r -> {
			JsonObject speaker = find(data.getAsJsonArray("speakers"), "id", r.seg[4]);
			if (speaker == null) {
				return fail("Ponente no encontrado.");
			}
			JsonObject out = pick(speaker, "bio", "image_fullscreen", "facebook", "twitter", "instagram", "youtube");
			out.addProperty("name", str(speaker, "name") + " " + str(speaker, "lastname"));
			out.addProperty("favorite", has(user(r.seg[3]), "favorites", r.seg[4]) ? "enable" : "disable");
			JsonArray contents = new JsonArray();
			for (JsonElement content : data.getAsJsonArray("contents")) {
				if (str(content.getAsJsonObject(), "speaker").equals(r.seg[4])) {
					contents.add(contentInfo(content.getAsJsonObject()));
				}
			}
			out.add("content", contents);
			return ok("", out);
		});
		route("GET sponsor/*/*", r -> ok("", sponsors(null)));
		route("GET sponsor/*/*/*/*", r -> ok("", sponsors(r.seg[3] + "/" + r.seg[4])));
		route("GET dashboard/home/*/*", r -> ok("", data.get("dashboard")));
		route("GET intro/*", r -> {
			JsonArray pages = new JsonArray();
			for (JsonElement image : data.getAsJsonArray("intro")) {
				pages.add(obj("640x690", image));
			}
			return ok("", pages);
		});
		route("GET eventstext", r -> ok("", data.get("eventstext")));
		route("GET faq", r -> ok("", data.get("faq")));
		route("GET gallery", r -> ok("", data.get("gallery")));
		route("GET terms", r -> {
			JsonArray terms = new JsonArray();
			terms.add(obj("terms", data.get("terms")));
			return ok("", terms);
		});
		route("GET streaming/*/*", r -> ok("", data.get("streaming")));
		route("GET socialpoint/*/*", r -> ok("", data.get("feeds")));
		route("GET mapvenues", r -> ok("", pick(data.getAsJsonArray("venues"), "name", "visual", "lat", "lng", "img")));
		route("GET photoframes", r -> ok("", data.get("frames")));
		route("GET tickets", r -> ok("", data.get("tickets")));
		route("POST tickets", r -> {
			if (r.get("firstname").trim().isEmpty() || r.get("lastname").trim().isEmpty() || r.get("email").trim().isEmpty()) {
				return fail("Nombre, apellidos y correo son obligatorios.");
			}
			state.getAsJsonArray("checkins").add(GSON.toJsonTree(r.form));
			return ok("Gracias " + r.get("firstname").trim() + ", tu registro quedó guardado.", null);
		});
		route("GET rssfeed", r -> ok("", obj("urljson", base + "rss/posts.json")));
		route("GET rss/posts.json", r -> {
			JsonArray posts = new JsonArray();
			for (JsonElement element : data.getAsJsonArray("posts")) {
				JsonObject post = pick(element.getAsJsonObject(), "id", "title", "content", "date");
				JsonArray attachments = new JsonArray();
				if (!str(element.getAsJsonObject(), "image").isEmpty()) {
					attachments.add(obj("images", obj("medium", obj("url", element.getAsJsonObject().get("image")))));
				}
				post.add("attachments", attachments);
				posts.add(post);
			}
			return obj("status", "ok", "count", posts.size(), "posts", posts);
		});
		route("GET recommended/vote/*/*", r -> {
			JsonObject user = user(r.seg[3]);
			if (user == null) {
				return fail("Regístrate para votar.");
			}
			JsonArray queue = new JsonArray();
			for (JsonElement item : data.getAsJsonArray("recommended")) {
				if (vote(user, str(item.getAsJsonObject(), "id")) == null) {
					queue.add(item);
				}
			}
			return ok("", queue);
		});
		route("POST recommended/vote/*/*", r -> {
			JsonObject user = user(r.seg[3]);
			String id = r.get("recommend"), status = r.get("status");
			if (user == null || find(data.getAsJsonArray("recommended"), "id", id) == null || !status.matches("yes|no")) {
				return fail(user == null ? "Regístrate para votar." : "Voto no válido.");
			}
			if (vote(user, id) != null) {
				return fail("Ya votaste por esta propuesta.");
			}
			state.getAsJsonArray("votes").add(obj("userToken", str(user, "userToken"), "recommend", id, "status", status));
			return ok(status.equals("yes") ? "¡Gracias por tu voto!" : "Tu voto quedó registrado.", null);
		});
		route("POST email", r -> {
			if (r.get("name").trim().isEmpty() || r.get("email").trim().isEmpty() || r.get("message").trim().isEmpty()) {
				return fail("Todos los campos son obligatorios.");
			}
			state.getAsJsonArray("messages").add(obj("name", r.get("name"), "email", r.get("email"), "message", r.get("message")));
			return ok("Gracias " + r.get("name").trim() + ", recibimos tu mensaje.", null);
		});
		route("POST selfie", r -> {
			if (r.file == null) {
				return fail("No se recibió ningún GIF.");
			}
			return obj("status", "true", "msg", "Mira mi GIF del festival", "data", obj("selfie", upload("selfie", r)));
		});
		route("GET notification/*/*/*", r -> {
			JsonObject notice = find(data.getAsJsonArray("notifications"), "id", r.seg[3]);
			return notice == null ? fail("Aviso no encontrado.") : ok("", pick(notice, "body", "type", "type_id"));
		});
		route("GET img/*", r -> new Reply(200, "image/png", png(r.seg[1], false)));
		route("GET frame/*", r -> new Reply(200, "image/png", png(r.seg[1], true)));
		route("GET uploads/*", r -> files.containsKey(r.seg[1]) ? new Reply(200, type(files.get(r.seg[1])), files.get(r.seg[1])) : null);
		route("GET pages/*", r -> data.getAsJsonObject("pages").has(r.seg[1]) ? new Reply(200, "text/html; charset=utf-8", str(data.getAsJsonObject("pages"), r.seg[1]).getBytes(StandardCharsets.UTF_8)) : null);
	}

	private void route(String key, Route route) {
		routes.put(key, route);
	}

	// ---- answers built from the data and the store

	private JsonObject login(JsonObject user, String msg) {
		JsonObject info = pick(user, "firstname", "lastname", "email", "picture", "skype_id", "telephone", "mobil");
		return ok(msg, obj("userToken", user.get("userToken"), "profile", interests(user, true), "user", info));
	}

	/** Every interest with user_status "1" when the user chose it, else "null"; or only the chosen ones. */
	private JsonArray interests(JsonObject user, boolean chosenOnly) {
		JsonArray out = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("interests")) {
			boolean chosen = has(user, "interests", str(element.getAsJsonObject(), "id"));
			if (chosen || !chosenOnly) {
				JsonObject item = pick(element.getAsJsonObject(), "id", "name");
				item.addProperty("user_status", chosen ? "1" : "null");
				out.add(item);
			}
		}
		return out;
	}

	/** Agenda rows of a day ("" for all days), filtered by the search JSON, optionally only the user's diary. */
	private JsonArray agenda(JsonObject user, String day, String search, boolean mine) {
		JsonObject filter;
		try {
			filter = JsonParser.parseString(search).getAsJsonObject();
		} catch (Exception e) {
			filter = new JsonObject();
		}
		JsonArray out = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("contents")) {
			JsonObject content = element.getAsJsonObject();
			boolean inDiary = has(user, "diary", str(content, "id"));
			if ((!day.isEmpty() && !day.startsWith(str(content, "day"))) || (mine && !inDiary) || !matches(filter, "mood", content, "mood")
					|| !matches(filter, "category", content, "category") || !matches(filter, "interests", content, "interest")
					|| !matches(filter, "venue", content, "venue")) {
				continue;
			}
			JsonObject speaker = find(data.getAsJsonArray("speakers"), "id", str(content, "speaker"));
			out.add(obj("id", content.get("id"), "title", content.get("title"), "speakers_title", str(speaker, "name") + " " + str(speaker, "lastname"),
					"duration", content.get("duration"), "location", str(find(data.getAsJsonArray("venues"), "id", str(content, "venue")), "name"),
					"date", content.get("time"), "diary", inDiary ? "enable" : "disable",
					"moods_image", str(find(data.getAsJsonArray("moods"), "id", str(content, "mood")), "image")));
		}
		return out;
	}

	/** An empty or missing comma-joined id list lets everything through. */
	private static boolean matches(JsonObject filter, String key, JsonObject content, String field) {
		String ids = filter.has(key) ? filter.get(key).getAsString().trim() : "";
		return ids.isEmpty() || ("," + ids.replace(" ", "") + ",").contains("," + str(content, field) + ",");
	}

	private JsonObject contentInfo(JsonObject content) {
		JsonObject out = pick(content, "title", "description", "duration");
		out.addProperty("date", str(find(data.getAsJsonArray("days"), "date", str(content, "day")), "dateShow") + ", " + str(content, "time"));
		out.addProperty("location", str(find(data.getAsJsonArray("venues"), "id", str(content, "venue")), "name"));
		return out;
	}

	private JsonArray speakers(JsonObject user, boolean favoritesOnly) {
		JsonArray out = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("speakers")) {
			boolean favorite = has(user, "favorites", str(element.getAsJsonObject(), "id"));
			if (favorite || !favoritesOnly) {
				JsonObject speaker = pick(element.getAsJsonObject(), "id", "name", "lastname", "title", "image_small");
				speaker.addProperty("favorite", favorite ? "enable" : "disable");
				out.add(speaker);
			}
		}
		return out;
	}

	private JsonArray sponsors(String link) {
		JsonArray out = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("sponsors")) {
			if (link == null || element.getAsJsonObject().getAsJsonArray("links").contains(new JsonPrimitive(link))) {
				out.add(pick(element.getAsJsonObject(), "name", "priority", "image", "image_small"));
			}
		}
		return out;
	}

	/** POST diary/me and POST favorite: status enable adds the id to the user's list, disable removes it. */
	private JsonObject mark(Req r, String list, String kind, String field, String guest, String added, String removed) {
		JsonObject user = user(r.get("userToken"));
		String id = r.get(field), status = r.get("status").isEmpty() ? r.get("favorite") : r.get("status");
		if (user == null) {
			return fail(guest);
		}
		if (find(data.getAsJsonArray(kind), "id", id) == null || !status.matches("enable|disable")) {
			return fail("Solicitud no válida.");
		}
		JsonArray ids = user.getAsJsonArray(list);
		ids.remove(new JsonPrimitive(id));
		if (status.equals("enable")) {
			ids.add(id);
		}
		return ok(status.equals("enable") ? added : removed, obj(field, id, "status", status));
	}

	// ---- the store

	private JsonObject device(String uid) {
		JsonArray devices = state.getAsJsonArray("devices");
		JsonObject device = uid.isEmpty() ? null : find(devices, "id", uid);
		device = device != null ? device : uid.isEmpty() ? null : find(devices, "uid", uid);
		if (device == null) {
			device = obj("id", token("dev"), "uid", uid);
			devices.add(device);
		}
		return device;
	}

	private JsonObject newUser() {
		JsonObject user = obj("userToken", token("usr"), "firstname", "", "lastname", "", "email", "", "password", "", "telephone", "", "mobil", "",
				"skype_id", "", "picture", "", "fb_id", "", "interests", new JsonArray(), "favorites", new JsonArray(), "diary", new JsonArray());
		state.getAsJsonArray("users").add(user);
		return user;
	}

	private JsonObject user(String token) {
		return find(state.getAsJsonArray("users"), "userToken", token);
	}

	private JsonObject vote(JsonObject user, String id) {
		for (JsonElement vote : state.getAsJsonArray("votes")) {
			if (str(vote.getAsJsonObject(), "userToken").equals(str(user, "userToken")) && str(vote.getAsJsonObject(), "recommend").equals(id)) {
				return vote.getAsJsonObject();
			}
		}
		return null;
	}

	private String upload(String kind, Req r) {
		JsonArray uploads = state.getAsJsonArray("uploads");
		String name = kind + "-" + (uploads.size() + 1) + "." + type(r.file).substring(6);
		files.put(name, r.file);
		String url = base + "uploads/" + name;
		uploads.add(obj("kind", kind, "url", url, "userToken", r.get("userToken"), "deviceToken", r.get("deviceToken"), "size", r.file.length));
		return url;
	}

	private String token(String prefix) {
		return prefix + "-" + Integer.toHexString(0x100000 + random.nextInt(0xf00000));
	}

	// ---- JSON helpers

	private static JsonObject ok(String msg, JsonElement data) {
		return obj("status", true, "msg", msg, "data", data);
	}

	private static JsonObject fail(String msg) {
		return obj("status", false, "msg", msg);
	}

	private static JsonObject obj(Object... pairs) {
		JsonObject out = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			Object value = pairs[i + 1];
			out.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value : value == null ? JsonNull.INSTANCE
					: value instanceof Boolean ? new JsonPrimitive((Boolean) value) : value instanceof Number ? new JsonPrimitive((Number) value)
					: new JsonPrimitive(String.valueOf(value)));
		}
		return out;
	}

	private static JsonObject pick(JsonObject source, String... keys) {
		JsonObject out = new JsonObject();
		for (String key : keys) {
			if (source != null && source.has(key)) {
				out.add(key, source.get(key));
			}
		}
		return out;
	}

	private static JsonArray pick(JsonArray source, String... keys) {
		JsonArray out = new JsonArray();
		for (JsonElement element : source) {
			out.add(pick(element.getAsJsonObject(), keys));
		}
		return out;
	}

	private static JsonObject find(JsonArray array, String key, String value) {
		for (JsonElement element : array) {
			if (str(element.getAsJsonObject(), key).equalsIgnoreCase(value)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean has(JsonObject user, String list, String id) {
		return user != null && user.getAsJsonArray(list).contains(new JsonPrimitive(id));
	}

	private static String str(JsonObject object, String key) {
		return object == null || !object.has(key) || object.get(key).isJsonNull() ? "" : object.get(key).getAsString();
	}

	// ---- HTTP

	private void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String line = readLine(in);
			Map<String, String> headers = new HashMap<String, String>();
			for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
				headers.put(header.substring(0, header.indexOf(':')).trim().toLowerCase(), header.substring(header.indexOf(':') + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			Reply reply = handle(line.substring(0, line.indexOf(' ')), line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' ')),
					headers.getOrDefault("content-type", ""), body);
			out.write(("HTTP/1.1 " + reply.code + (reply.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + reply.type + "\r\nContent-Length: "
					+ reply.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(reply.body);
			out.flush();
		} catch (Exception e) {
		}
	}

	private synchronized Reply handle(String method, String target, String type, byte[] body) {
		Req r = new Req();
		String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
		if (target.contains("?")) {
			form(target.substring(target.indexOf('?') + 1), r.form);
		}
		if (type.startsWith("multipart/")) {
			multipart(body, type, r);
		} else {
			form(new String(body, StandardCharsets.UTF_8), r.form);
		}
		String[] seg = path.startsWith("/api/") ? path.substring(5).split("/") : new String[0];
		for (int i = 0; i < seg.length; i++) {
			seg[i] = decode(seg[i].replace("+", "%2B"));
		}
		r.seg = seg;
		Object answer = null;
		try {
			for (Map.Entry<String, Route> route : routes.entrySet()) {
				String[] pattern = route.getKey().substring(route.getKey().indexOf(' ') + 1).split("/");
				boolean match = route.getKey().startsWith(method + " ") && pattern.length == seg.length;
				for (int i = 0; match && i < pattern.length; i++) {
					match = pattern[i].equals("*") || pattern[i].equals(seg[i]);
				}
				if (match) {
					answer = route.getValue().answer(r);
					break;
				}
			}
		} catch (Exception e) {
			return json(500, fail("Error del servidor: " + e));
		}
		if (answer instanceof Reply) {
			return (Reply) answer;
		}
		return answer == null ? json(404, fail("Ruta desconocida: " + method + " " + path)) : json(200, (JsonElement) answer);
	}

	private static Reply json(int code, JsonElement body) {
		return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	/** Form or query pairs; empty pairs (Volley ends a body with '&') are skipped. */
	private static void form(String text, Map<String, String> into) {
		for (String pair : text.split("&")) {
			if (!pair.isEmpty()) {
				into.put(decode(pair.split("=", 2)[0]), pair.contains("=") ? decode(pair.split("=", 2)[1]) : "");
			}
		}
	}

	/** Parts by name; the part with a filename is the file. */
	private static void multipart(byte[] body, String type, Req r) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (int at = text.indexOf(boundary), next; at >= 0 && (next = text.indexOf(boundary, at + boundary.length())) > 0; at = next) {
			String part = text.substring(at + boundary.length(), next);
			int split = part.indexOf("\r\n\r\n");
			if (split > 0) {
				byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (attribute(part.substring(0, split), "filename") != null) {
					r.file = value;
				} else {
					r.form.put(attribute(part.substring(0, split), "name"), new String(value, StandardCharsets.UTF_8));
				}
			}
		}
	}

	private static String attribute(String head, String key) {
		Matcher matcher = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	private static String readLine(InputStream in) throws Exception {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				throw new java.io.EOFException();
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String type(byte[] file) {
		return file.length > 3 && file[0] == 'G' && file[1] == 'I' && file[2] == 'F' ? "image/gif"
				: file.length > 3 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G' ? "image/png" : "image/jpeg";
	}

	/**
	 * A small PNG whose colour comes from the name, so every image URL in the data loads. It is
	 * solid, or for a photo frame only a border of that colour round a transparent middle.
	 */
	private static byte[] png(String name, boolean frame) throws Exception {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < 48 * 48; i++) {
			int x = i % 48, y = i / 48;
			boolean middle = x >= 6 && x < 42 && y >= 6 && y < 42;
			image.setRGB(x, y, frame && middle ? 0 : 0xff000000 | name.hashCode());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
