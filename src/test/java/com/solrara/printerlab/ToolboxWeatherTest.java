/*
 * Runs the Toolbox weather search and print against a local WeatherServer. setUp routes requests
 * to it by setting the JVM's HTTP proxy properties, and tearDown clears them so later tests
 * connect directly. search() types a city, presses search and waits for a dialog with the given
 * title, which is either a city list or an error.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.host.WeatherServer;
import com.solrara.printerlab.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Toolbox weather jobs, against the OpenWeatherMap stand-in reached as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class ToolboxWeatherTest extends AppHost {

	private WeatherServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = new WeatherServer();
		mServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
		// Cleared so that no value left from elsewhere lets a host bypass the proxy.
		System.clearProperty("http.nonProxyHosts");
	}

	@After
	public void tearDown() {
		mServer.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private MaterialDialog search(MainActivity main, String city, int title) throws Exception {
		((EditText) main.findViewById(R.id.edit_weather_city)).setText(city);
		main.findViewById(R.id.button_search_city).performClick();
		return AppHost.awaitDialog(main.getString(title));
	}

	@Test
	public void searchListsMatchesAndPickSavesAndPrints() throws Exception {
		MainActivity main = AppHost.open(AppHost.TAB_TOOLBOX);
		MaterialDialog cities = search(main, "london", R.string.weather_select_city);
		// There are two matches for london, each shown as the name and country code.
		assertEquals("[London, GB, London, CA]", cities.getItems().toString());

		AppHost.pick(cities, 1);
		// Picking item 1 (London, CA) saves its id and prints at once, as two rasters.
		assertEquals("6058560", PreferenceUtil.getInstance(mApp).getWeatherCityId());
		assertEquals(2, AppHost.rasterCount(AppHost.awaitPrint()));
	}

	@Test
	public void printWeatherPrintsTheSavedCity() throws Exception {
		PreferenceUtil.getInstance(mApp).setWeatherCityName("Seoul");
		// With a saved id, the print button needs no search.
		PreferenceUtil.getInstance(mApp).setWeatherCityId("1835848");
		MainActivity main = AppHost.open(AppHost.TAB_TOOLBOX);
		main.findViewById(R.id.button_weather_print).performClick();
		byte[] printed = AppHost.awaitPrint();
		assertEquals(2, AppHost.rasterCount(printed));
		// The 512 px icon shrunk to 32 x 32 dots: 4 bytes a row
		int[] icon = AppHost.raster(printed, 0);
		assertEquals(4, icon[0]);
		assertEquals(32, icon[1]);
		assertTrue(icon[2] > 0);
	}

	@Test
	public void noMatchShowsNoCity() throws Exception {
		MaterialDialog error = search(AppHost.open(AppHost.TAB_TOOLBOX), "Atlantis", R.string.error);
		assertEquals(mApp.getString(R.string.error_weather_no_city), error.getContentView().getText().toString());
	}

	@Test
	public void serverStoppedShowsRequestError() throws Exception {
		MainActivity main = AppHost.open(AppHost.TAB_TOOLBOX);
		// The server is stopped after the screen opens, so the search request itself fails.
		mServer.stop();
		MaterialDialog error = search(main, "Paris", R.string.error);
		assertEquals(mApp.getString(R.string.error_request_error), error.getContentView().getText().toString());
	}
}
