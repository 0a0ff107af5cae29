package com.solrara.printerlab.constants;

import java.util.Locale;

public class AppSettings {
	/**
	 * Locale for number formatting, so digits stay ASCII whatever the device language is.
	 */
	public static final Locale APP_LOCALE = Locale.US;
}
