// Stands in for the OpenWeatherMap API (api.openweathermap.org/data/2.5 "find" and "weather?id="), reached as the JVM's HTTP proxy.
package com.solrara.printerlab.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the city search and the current weather by city id from the cities in
 * weather-cities.csv, in the JSON the service sends. Requests arrive as a proxy gets them, with
 * the absolute URL in the request line; only its path and query count.
 */
public class WeatherServer {

	private final List<Map<String, String>> mCities = new ArrayList<>();
	private HttpServer mServer;

	public WeatherServer() throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				WeatherServer.class.getResourceAsStream("/weather-cities.csv"), StandardCharsets.UTF_8))) {
			String[] columns = in.readLine().split(",");
			for (String line; (line = in.readLine()) != null; ) {
				String[] values = line.split(",", -1);
				Map<String, String> city = new HashMap<>();
				for (int i = 0; i < columns.length; i++) {
					city.put(columns[i], values[i]);
				}
				mCities.add(city);
			}
		}
	}

	public void start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/data/2.5/", this::answer);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	private void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		// No appid key is read or checked, while the real service answers 401 to a request without
		// a valid key.
		Map<String, String> query = new HashMap<>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}

		int status = 200;
		JSONObject body;
		try {
			String q = query.get("q");
			// The weather path finds a city only by id here, so a lookup by q or by coordinates,
			// which the real service answers, falls to the 404 below.
			Map<String, String> city = findCity(query.get("id"));
			if (uri.getPath().equals("/data/2.5/find") && q != null && !q.isEmpty()) {
				// A "like" search: every city whose name starts with the query, in any case.
				JSONArray list = new JSONArray();
				for (Map<String, String> c : mCities) {
					if (c.get("name").toLowerCase(Locale.ROOT).startsWith(q.toLowerCase(Locale.ROOT))) {
						list.put(toWeather(c));
					}
				}
				body = new JSONObject().put("message", "like").put("cod", "200")
						.put("count", list.length()).put("list", list);
			} else if (uri.getPath().equals("/data/2.5/find")) {
				status = 400;
				body = new JSONObject().put("cod", "400").put("message", "Nothing to geocode");
			} else if (uri.getPath().equals("/data/2.5/weather") && city != null) {
				body = toWeather(city);
			} else {
				status = 404;
				body = new JSONObject().put("cod", "404").put("message", "city not found");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}

		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Map<String, String> findCity(String id) {
		for (Map<String, String> city : mCities) {
			if (city.get("id").equals(id)) {
				return city;
			}
		}
		return null;
	}

	private static JSONObject toWeather(Map<String, String> c) throws JSONException {
		// dt is the time of the request and every other value is the city's fixed CSV row, so
		// repeated calls give the same weather, unlike the live service.
		JSONObject weather = new JSONObject()
				.put("coord", new JSONObject().put("lon", num(c, "lon")).put("lat", num(c, "lat")))
				.put("weather", new JSONArray().put(new JSONObject().put("id", num(c, "weather_id"))
						.put("main", c.get("main")).put("description", c.get("description"))
						.put("icon", c.get("icon"))))
				.put("main", new JSONObject().put("temp", num(c, "temp")).put("pressure", num(c, "pressure"))
						.put("humidity", num(c, "humidity")).put("temp_min", num(c, "temp_min"))
						.put("temp_max", num(c, "temp_max")))
				.put("wind", new JSONObject().put("speed", num(c, "wind_speed")).put("deg", num(c, "wind_deg")))
				.put("clouds", new JSONObject().put("all", num(c, "clouds")))
				.put("dt", System.currentTimeMillis() / 1000)
				.put("sys", new JSONObject().put("country", c.get("country"))
						.put("sunrise", num(c, "sunrise")).put("sunset", num(c, "sunset")))
				.put("id", num(c, "id")).put("name", c.get("name")).put("cod", 200);
		if (!c.get("rain_1h").isEmpty()) {
			weather.put("rain", new JSONObject().put("1h", num(c, "rain_1h")));
		}
		return weather;
	}

	private static Number num(Map<String, String> c, String column) {
		String value = c.get(column);
		return value.contains(".") ? (Number) Double.valueOf(value) : (Number) Long.valueOf(value);
	}
}
