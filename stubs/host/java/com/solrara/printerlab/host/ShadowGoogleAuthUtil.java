// Stands in for Google sign-in on the phone (GoogleAuthUtil and the Google accounts it knows): a token for an account the phone holds.
package com.solrara.printerlab.host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow, registered in robolectric.properties. GoogleAccountCredential keeps only an
 * account name that AccountManager holds, so the start and the tests add one with addAccount.
 */
@Implements(value = GoogleAuthUtil.class, isInAndroidSdk = false)
public class ShadowGoogleAuthUtil {

	public static void addAccount(Context context, String name) {
		shadowOf(AccountManager.get(context)).addAccount(new Account(name, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE));
	}

	@Implementation
	protected static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
		for (Account account : AccountManager.get(context).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE)) {
			if (account.name.equals(accountName)) {
				return "token-" + Integer.toHexString((accountName + " " + scope).hashCode());
			}
		}
		throw new GoogleAuthException("BadUsername");
	}
}
