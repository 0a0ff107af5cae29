// Stand-in for the rssparser library's com.prof.rssparser.Parser, as RssManager uses it: execute(url)
// fetches the feed over HTTP on a background thread and reads its RSS 2.0 items; the result, or the
// error, is posted to the main thread for the listener set with onFinish.
package com.prof.rssparser;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * parse reads only the tags inside an item and adds the item to the list at its closing tag.
 * Namespace processing is off, so "media:content" and "media:thumbnail" match by their literal
 * prefixed names. The first image URL found is kept. A pubDate that fits none of DATE_FORMATS
 * stays null. The listener is read when the posted result runs on the main thread.
 */
public class Parser {

	private static final int TIMEOUT = 15000;
	// RFC 822 dates, with and without the day of the week
	private static final String[] DATE_FORMATS = { "EEE, d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss Z",
			"EEE, d MMM yyyy HH:mm Z", "d MMM yyyy HH:mm Z" };

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnTaskCompleted mListener;

	public interface OnTaskCompleted {
		void onTaskCompleted(ArrayList<Article> list);

		void onError();
	}

	public void onFinish(OnTaskCompleted listener) {
		mListener = listener;
	}

	public void execute(String url) {
		new Thread(() -> {
			ArrayList<Article> articles;
			try {
				articles = fetch(url);
			} catch (Exception e) {
				mHandler.post(() -> {
					if (mListener != null) mListener.onError();
				});
				return;
			}
			mHandler.post(() -> {
				if (mListener != null) mListener.onTaskCompleted(articles);
			});
		}, "rss-parser").start();
	}

	private ArrayList<Article> fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			try (InputStream in = connection.getInputStream()) {
				return parse(in);
			}
		} finally {
			connection.disconnect();
		}
	}

	private ArrayList<Article> parse(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(in, null);

		ArrayList<Article> articles = new ArrayList<>();
		Article article = null;

		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			String name = parser.getName();

			if (event == XmlPullParser.START_TAG) {
				if (name.equals("item")) {
					article = new Article();
				} else if (article != null) {
					switch (name) {
						case "title":
							article.mTitle = parser.nextText().trim();
							break;
						case "link":
							article.mLink = parser.nextText().trim();
							break;
						case "description":
							article.mDescription = parser.nextText().trim();
							break;
						case "author":
							article.mAuthor = parser.nextText().trim();
							break;
						case "pubDate":
							article.mPubDate = parseDate(parser.nextText().trim());
							break;
						case "enclosure":
							String type = parser.getAttributeValue(null, "type");
							if (type == null || type.startsWith("image")) {
								setImage(article, parser.getAttributeValue(null, "url"));
							}
							break;
						case "media:content":
						case "media:thumbnail":
							setImage(article, parser.getAttributeValue(null, "url"));
							break;
					}
				}

			} else if (event == XmlPullParser.END_TAG && name.equals("item") && article != null) {
				articles.add(article);
				article = null;
			}
		}

		return articles;
	}

	private static void setImage(Article article, String url) {
		if (article.mImage == null && url != null) {
			article.mImage = url.trim();
		}
	}

	private static Date parseDate(String text) {
		for (String format : DATE_FORMATS) {
			try {
				return new SimpleDateFormat(format, Locale.US).parse(text);
			} catch (ParseException e) {
				// try the next format
			}
		}
		return null;
	}
}
