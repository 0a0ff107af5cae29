// Stands in for the Google Calendar API (www.googleapis.com/calendar/v3): the primary calendar's events list for a time window.
package com.solrara.printerlab.host;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.json.Json;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.Events;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An HTTP transport that answers in place of the API, from the events that the start or a test
 * adds. An event is listed when it overlaps the request's timeMin..timeMax, as the API does.
 */
public class CalendarServer extends MockHttpTransport {

	private static final List<Event> sEvents = new ArrayList<>();

	public static synchronized void add(String summary, long start, long end) {
		sEvents.add(new Event().setId("event" + (sEvents.size() + 1)).setStatus("confirmed").setSummary(summary)
				.setStart(new EventDateTime().setDateTime(new DateTime(start)))
				.setEnd(new EventDateTime().setDateTime(new DateTime(end))));
	}

	public static synchronized void clear() {
		sEvents.clear();
	}

	@Override
	public LowLevelHttpRequest buildRequest(String method, String url) {
		return new MockLowLevelHttpRequest(url) {
			@Override
			public LowLevelHttpResponse execute() throws IOException {
				return answer(method, new GenericUrl(url));
			}
		};
	}

	private static synchronized LowLevelHttpResponse answer(String method, GenericUrl url) throws IOException {
		MockLowLevelHttpResponse response = new MockLowLevelHttpResponse().setContentType(Json.MEDIA_TYPE);
		if (!method.equals("GET") || !url.getRawPath().equals("/calendar/v3/calendars/primary/events")) {
			return response.setStatusCode(404).setContent("{\"error\":{\"code\":404,\"message\":\"Not Found\"}}");
		}

		// Unlike the real API, only timeMin and timeMax are read here: orderBy, maxResults and
		// paging are ignored, so all matching events come back in one page in the order added, and
		// credentials are never checked.
		Object timeMin = url.getFirst("timeMin");
		Object timeMax = url.getFirst("timeMax");
		long min = timeMin == null ? Long.MIN_VALUE : DateTime.parseRfc3339((String) timeMin).getValue();
		long max = timeMax == null ? Long.MAX_VALUE : DateTime.parseRfc3339((String) timeMax).getValue();
		List<Event> items = new ArrayList<>();
		for (Event event : sEvents) {
			if (event.getEnd().getDateTime().getValue() > min && event.getStart().getDateTime().getValue() < max) {
				items.add(event);
			}
		}
		Events events = new Events().setKind("calendar#events").setSummary("primary").setItems(items);
		return response.setContent(JacksonFactory.getDefaultInstance().toString(events));
	}
}
