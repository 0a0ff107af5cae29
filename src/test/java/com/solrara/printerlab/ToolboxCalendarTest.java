package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.host.CalendarServer;
import com.solrara.printerlab.host.ShadowGoogleApiAvailability;
import com.solrara.printerlab.host.ShadowGoogleAuthUtil;
import com.solrara.printerlab.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Toolbox Google Calendar jobs, against the Play services, sign-in and Calendar API stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ToolboxCalendarTest extends AppHost {

	private static final String ACCOUNT = "printer.user@gmail.com";
	private static final long HOUR = 3600 * 1000;

	@Before
	public void setUp() throws Exception {
		shadowOf(mApp).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		ShadowGoogleAuthUtil.addAccount(mApp, ACCOUNT);
		long now = System.currentTimeMillis();
		// These events ended a day ago or start a week ahead, so they sit outside today's list,
		// which the tests expect to hold only the meeting and the dentist.
		CalendarServer.add("Yesterday's lunch", now - 25 * HOUR, now - 24 * HOUR);
		CalendarServer.add("Team meeting", now + HOUR, now + 2 * HOUR);
		CalendarServer.add("Dentist", now + 5 * HOUR, now + 6 * HOUR);
		CalendarServer.add("Trip next week", now + 170 * HOUR, now + 172 * HOUR);
	}

	@After
	public void tearDown() {
		ShadowGoogleApiAvailability.setAvailable(true);
		CalendarServer.clear();
	}

	/** Opens the Toolbox with the account saved and taps Calendar. */
	private MainActivity tapCalendar() throws Exception {
		PreferenceUtil.getInstance(mApp).setAccountName(ACCOUNT);
		MainActivity main = AppHost.open(AppHost.TAB_TOOLBOX);
		main.findViewById(R.id.button_calendar).performClick();
		return main;
	}

	private MaterialDialog todaysEvents() throws Exception {
		return AppHost.awaitDialog(tapCalendar().getString(R.string.calendar_daily_events));
	}

	@Test
	public void withoutSavedAccountTheChooserOpensAndTheChosenOneIsSaved() throws Exception {
		MainActivity main = AppHost.open(AppHost.TAB_TOOLBOX);
		main.findViewById(R.id.button_calendar).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", chooser.getAction());
		// A RESULT_OK answer with the account name in the extra stands in for the user picking it;
		// the app must then both save it and go on to load events.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));

		MaterialDialog events = AppHost.awaitDialog(main.getString(R.string.calendar_daily_events));
		assertEquals(ACCOUNT, PreferenceUtil.getInstance(mApp).getAccountName());
		assertEquals(2, events.getItems().size());
		// Each item's text ends with the summary after a newline, in start-time order.
		assertTrue(events.getItems().get(0).toString().endsWith("\nTeam meeting"));
		assertTrue(events.getItems().get(1).toString().endsWith("\nDentist"));
	}

	@Test
	public void tappingAnEventPrintsIt() throws Exception {
		AppHost.pick(todaysEvents(), 0);
		// Picking one event prints one raster; the Print button in the next test prints one per
		// event, two here.
		assertEquals(1, AppHost.rasterCount(AppHost.awaitPrint()));
	}

	@Test
	public void printPrintsAllEvents() throws Exception {
		todaysEvents().getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(2, AppHost.rasterCount(AppHost.awaitPrint()));
	}

	@Test
	public void noEventTodayShowsTheNotice() throws Exception {
		// The events from setUp are removed, so the request returns an empty list.
		CalendarServer.clear();
		MaterialDialog notice = AppHost.awaitDialog(tapCalendar().getString(R.string.noti));
		assertEquals(mApp.getString(R.string.calendar_no_event), notice.getContentView().getText().toString());
	}

	@Test
	public void playServicesMissingShowsTheErrorDialog() throws Exception {
		ShadowGoogleApiAvailability.setAvailable(false);
		MaterialDialog error = AppHost.awaitDialog(tapCalendar().getString(R.string.error));
		assertEquals(mApp.getString(R.string.error_google_service_acquire) + "\nError code = 1",
				error.getContentView().getText().toString());
	}
}
