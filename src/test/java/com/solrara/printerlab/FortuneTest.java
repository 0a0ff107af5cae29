package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;

import com.solrara.printerlab.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fortune and wise saying: each button prints one of the lines shipped in res. */
@RunWith(RobolectricTestRunner.class)
public class FortuneTest extends AppHost {

	@Test
	public void fortunePrintsALineOfItsData() throws Exception {
		assertPrintsALineOf(R.id.button_fortune, R.array.array_fortune);
	}

	@Test
	public void wiseSayingPrintsALineOfItsData() throws Exception {
		assertPrintsALineOf(R.id.button_wise, R.array.array_wise_saying);
	}

	private void assertPrintsALineOf(int button, int lines) throws Exception {
		MainActivity main = AppHost.open(AppHost.TAB_TEXT);
		AppHost.click(main, button);
		byte[] printed = AppHost.awaitPrint();

		// Exactly one line's text box: a blank box would match every line of one row
		int matches = 0;
		for (String line : main.getResources().getStringArray(lines)) {
			if (AppHost.printsTextBox(printed, line + "\n")) matches++;
		}
		assertEquals(1, matches);
	}
}
