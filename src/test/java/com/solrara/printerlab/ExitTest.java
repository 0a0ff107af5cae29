/*
 * Opens the main screen, sends a back key down and up, and checks the confirm dialog found by its
 * alert title. The negative button closes the dialog and leaves the activity running; the positive
 * button finishes it and kills the process, which ShadowProcess records for the current pid.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solrara.printerlab.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** Back on the main screen asks; Cancel stays, OK ends the app. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest extends AppHost {

	@Test
	public void backAsksThenCancelStaysAndOkEndsTheApp() throws Exception {
		MainActivity main = AppHost.open(AppHost.TAB_TIMELINE);
		MaterialDialog ask = pressBack(main);
		// The dialog body must be the exit_confirm string.
		assertEquals(main.getString(R.string.exit_confirm), ask.getContentView().getText().toString());
		ask.getActionButton(DialogAction.NEGATIVE).performClick();
		assertFalse(ask.isShowing());
		assertFalse(main.isFinishing());

		pressBack(main).getActionButton(DialogAction.POSITIVE).performClick();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private static MaterialDialog pressBack(MainActivity main) throws InterruptedException {
		// Both a down and an up event are sent, and only then is the dialog awaited by its alert
		// title.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return AppHost.awaitDialog(main.getString(R.string.alert));
	}
}
