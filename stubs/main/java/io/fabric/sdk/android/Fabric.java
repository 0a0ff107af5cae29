// Stand-in for Fabric's io.fabric.sdk.android.Fabric, the start-up of the crash and analytics kits:
// with() keeps the kits the app hands it (those of the latest call), getKit finds one of them again.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {

	private static final List<Object> sKits = new ArrayList<>();

	public static synchronized void with(Context context, Object... kits) {
		sKits.clear();
		for (Object kit : kits) {
			sKits.add(kit);
		}
	}

	/**
	 * The kept kit of this type, or null when with() was not given one.
	 */
	public static synchronized <T> T getKit(Class<T> type) {
		for (Object kit : sKits) {
			if (type.isInstance(kit)) {
				return type.cast(kit);
			}
		}
		return null;
	}
}
