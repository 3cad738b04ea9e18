/*
 * Counts uses and significant events per app version code, and shows a rating dialog once enough
 * time, uses and events have passed and the user has neither rated nor declined. Each count is
 * bumped and saved before the prompt is considered, so shouldShowPrompt always sees a set
 * firstUseDate. A change in version code resets every counter and flag. The dialog runs on the UI
 * thread and writes the user's choice to the fields through saveState, and the next
 * shouldShowPrompt call reads those fields.
 */
package com.almetro.framework.services.android.rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.almetro.brslot.R;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.settings.SettingsService;
import com.almetro.framework.text.Localization;

/**
 * Decides when to show a rating prompt, based on days since first use, use count and
 * significant-event count, all persisted in SharedPreferences. Through SettingsService, onLaunch
 * and onReturn count a use, onSignificantEvent counts a significant event, and rateNow opens the
 * store page and marks this version rated.
 */
public class AppRater implements SettingsService {
	/**
	 * With these values a prompt needs at least 3 days (259200 seconds) since first use, 8 uses
	 * and 5 significant events. After remind-later it needs 2 more days (172800 seconds).
	 */
	private static final int initialDelayDays = 3;
	private static final int minUseCount = 8;
	private static final int minSignificantEvents = 5;
	private static final int reminderIntervalDays = 2;

	private static final boolean debugMode = false;

	/**
	 * Keys in the preferences file named after the package; dates are stored as epoch
	 * milliseconds, with -1 meaning none.
	 */
	private static final String firstUseDateKey = "APPIRATER_FIRST_USE_DATE";
	private static final String reminderRequestDateKey = "APPIRATER_REMINDER_REQUEST_DATE";
	private static final String useCountKey = "APPIRATER_USE_COUNT";
	private static final String significantEventCountKey = "APPIRATER_SIG_EVENT_COUNT";
	private static final String currentVersionKey = "APPIRATER_CURRENT_VERSION";
	private static final String ratedCurrentVersionKey = "APPIRATER_RATED_CURRENT_VERSION";
	private static final String declinedToRateKey = "APPIRATER_DECLINED_TO_RATE";

	private Date firstUseDate;
	/**
	 * Package-visible, like declinedToRate and activity, so the dialog's listeners can set and
	 * save it.
	 */
	Date reminderRequestDate;
	private int useCount;
	private int significantEventCount;
	/**
	 * The version code the counters belong to; it is 0 when nothing was stored yet and -1 after a
	 * failed version lookup.
	 */
	private int currentVersion;
	private boolean ratedCurrentVersion;
	boolean declinedToRate;
	Activity activity;

	public AppRater(Activity activity) {
		this.activity = activity;

		// If nothing was saved before, the fields keep their defaults, and the first trackUse then
		// resets them for the running version.
		loadState();
	}

	@Override
	public void onLaunch(boolean canPrompt) {
		// The use is counted even when canPrompt is false; the flag only decides whether a prompt
		// may follow.
		recordUse(canPrompt);
	}

	@Override
	public void onReturn(boolean canPrompt) {
		recordUse(canPrompt);
	}

	@Override
	public void onSignificantEvent(boolean canPrompt) {
		recordSignificantEvent(canPrompt);
	}

	@Override
	public void rateNow() {
		final Intent goToMarket = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse(String.format("market://details?id=%s",
						activity.getPackageName())));

		activity.startActivity(goToMarket);

		// Set only after startActivity returns, so an exception from startActivity skips marking
		// the version rated.
		ratedCurrentVersion = true;
		saveState();
	}

	private void recordUse(boolean actuallyRecordUse) {
		trackUse();

		// The conditions short-circuit, so the network request runs only when the flag and
		// shouldShowPrompt both pass.
		if (actuallyRecordUse && shouldShowPrompt() && isNetworkReachable()) {
			showRatePrompt();
		}
	}

	private void recordSignificantEvent(boolean actuallyRecordEvent) {
		trackSignificantEvent();

		if (actuallyRecordEvent && shouldShowPrompt() && isNetworkReachable()) {
			showRatePrompt();
		}
	}

	private boolean isNetworkReachable() {
		// Check if a request to 3rd party is possible
		boolean networkReachable = false;

		try {
			final HttpClient httpClient = new DefaultHttpClient();
			// A synchronous request on the calling thread. Any status below 400 counts as
			// reachable, and any exception, such as no connection, counts as unreachable.
			final HttpResponse httpResponse = httpClient.execute(new HttpGet("http://www.google.com/"));
			final int statusCode = httpResponse.getStatusLine().getStatusCode();
			networkReachable = statusCode < 400;
		} catch (Exception e) {
			networkReachable = false;
		}

		return networkReachable;
	}

	private void showRatePrompt() {
		// Dialog creation and view work are posted to the UI thread, so this method returns before
		// the user chooses.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(activity);
				activity.getResources();

				// Fallback label, kept if the package lookup throws.
				CharSequence appName = "unknown";
				try {
					appName = activity.getPackageManager().getApplicationLabel(
							activity.getPackageManager().getApplicationInfo(
									activity.getPackageName(), 0));
				} catch (final NameNotFoundException e) {
				}

				// The title reuses the rate button's localized string, and each format fills the
				// app name into its placeholder.
				dialog.setTitle(String.format(Localization
						.localize("appirater.rate.button"), appName));
				dialog.setContentView(R.layout.appirater);

				TextView textView = (TextView) dialog
						.findViewById(R.id.appirater_message_area);
				textView.setText(String.format(Localization
						.localize("appirater.rate.message"), appName));

				Button rateButton = (Button) dialog
						.findViewById(R.id.appirater_rate_button);
				rateButton.setText(String.format(Localization
						.localize("appirater.rate.button"), appName));

				Button rateLaterButton = (Button) dialog
						.findViewById(R.id.appirater_rate_later_button);
				rateLaterButton.setText(Localization
						.localize("appirater.remind.me.later.button"));

				Button cancelButton = (Button) dialog
						.findViewById(R.id.appirater_cancel_button);
				cancelButton.setText(Localization
						.localize("appirater.no.thanks.button"));

				Button inviteButton = (Button) dialog
						.findViewById(R.id.appirater_invite_button);
				inviteButton.setText(Localization
						.localize("fb.invite.friends.appirater.button"));

				rateButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						rateNow();

						dialog.dismiss();
					}
				});

				// Remind later restarts the wait: shouldShowPrompt then needs 2 days from this
				// moment, and the counters are left as they are.
				rateLaterButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						reminderRequestDate = new Date();
						saveState();

						dialog.dismiss();
					}
				});

				// No thanks blocks every later prompt until the version code changes, which clears
				// declinedToRate.
				cancelButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						declinedToRate = true;
						saveState();

						dialog.dismiss();
					}
				});

				inviteButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Handled like remind-later, then the friend invite starts.
						reminderRequestDate = new Date();
						saveState();

						dialog.dismiss();

						ServiceLocator.getInstance().getFacebookService().inviteFriends();
					}
				});

				dialog.show();
			}
		});
	}

	private boolean shouldShowPrompt() {
		final long secondsPerDay = 86400;
		final Date timeOfPromptingConsideration = new Date();

		boolean showPrompt = false;

		// firstUseDate must be non-null here; both track methods set it before their callers reach
		// this method. For example, a first use 4 days ago gives 345600 seconds, which is over the
		// 259200 needed.
		final long timeGapInSeconds = (timeOfPromptingConsideration.getTime() - firstUseDate
				.getTime()) / 1000;
		final boolean overInitialWaitPeriod = timeGapInSeconds >= (initialDelayDays * secondsPerDay);
		final boolean enoughUses = useCount >= minUseCount;
		final boolean enoughSignificantEvents = significantEventCount >= minSignificantEvents;

		if (overInitialWaitPeriod && enoughUses && enoughSignificantEvents) {
			// User has used the application for long enough to be considered
			// for rating

			if (!declinedToRate && !ratedCurrentVersion) {
				// User has not previously indicated that they do not want to
				// rate
				// Neither has the user rated this version of the app

				if (reminderRequestDate == null) {
					// User has not previously requested a reminder
					// Show the prompt

					showPrompt = true;
				} else {
					// Show the prompt again if the reminder gap is due

					final long reminderWait = (timeOfPromptingConsideration
							.getTime() - reminderRequestDate.getTime()) / 1000;

					// For example, a reminder asked 1 day ago gives 86400 seconds, which is below
					// 172800, so there is no prompt; at 2 days it shows again.
					showPrompt = reminderWait >= reminderIntervalDays
							* secondsPerDay;
				}
			}
		}

		return showPrompt;
	}

	private void trackUse() {
		int versionCode;

		try {
			versionCode = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionCode;
		} catch (final NameNotFoundException e) {
			// -1 marks a failed lookup. It can be stored as currentVersion, and the check below
			// then adopts the real code on the next successful lookup.
			versionCode = -1;
		}

		// For example, stored -1 with version 12 now gives currentVersion 12, so this call counts
		// as the same version and keeps the counters. A fresh install has 0 instead, so unless the
		// version code is 0 it takes the reset branch.
		if (currentVersion == -1) {
			currentVersion = versionCode;
		}

		if (currentVersion == versionCode) {
			// This version is still in play

			if (firstUseDate == null) {
				firstUseDate = new Date();
			}

			++useCount;
		} else {
			// This version is new

			currentVersion = versionCode;
			firstUseDate = new Date();
			// This call is the first use of the new version, so counting starts at 1, and the
			// events, flags and reminder restart with it.
			useCount = 1;

			significantEventCount = 0;
			ratedCurrentVersion = false;
			declinedToRate = false;
			reminderRequestDate = null;
		}

		saveState();
	}

	private void trackSignificantEvent() {
		int versionCode;

		try {
			versionCode = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionCode;
		} catch (final NameNotFoundException e) {
			versionCode = -1;
		}

		if (currentVersion == -1) {
			currentVersion = versionCode;
		}

		if (currentVersion == versionCode) {
			// This version is still in play

			if (firstUseDate == null) {
				firstUseDate = new Date();
			}

			++significantEventCount;
		} else {
			// This version is new

			currentVersion = versionCode;
			// A version change restarts the wait from now, as in trackUse, but with useCount 0.
			firstUseDate = new Date();
			useCount = 0;

			// This call is itself the first significant event of the new version.
			significantEventCount = 1;
			ratedCurrentVersion = false;
			declinedToRate = false;
			reminderRequestDate = null;
		}

		saveState();
	}

	private void loadState() {
		activity.getResources();
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);

		// This key exists once saveState has run, since saveState always writes it (as -1 for a
		// null date). Without it, every field keeps its default.
		if (sharedPreferences.contains(firstUseDateKey)) {
			long dateMillis;

			dateMillis = sharedPreferences.getLong(firstUseDateKey, -1);

			if (-1 != dateMillis) {
				firstUseDate = new Date(dateMillis);
			}

			dateMillis = sharedPreferences.getLong(reminderRequestDateKey, -1);

			if (-1 != dateMillis) {
				reminderRequestDate = new Date(dateMillis);
			}

			useCount = sharedPreferences.getInt(useCountKey, 0);
			significantEventCount = sharedPreferences.getInt(
					significantEventCountKey, 0);
			currentVersion = sharedPreferences.getInt(currentVersionKey, 0);
			ratedCurrentVersion = sharedPreferences.getBoolean(
					ratedCurrentVersionKey, false);
			declinedToRate = sharedPreferences.getBoolean(declinedToRateKey,
					false);
		}
	}

	final void saveState() {
		activity.getResources();
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor
				.putLong(firstUseDateKey, firstUseDate != null ? firstUseDate
						.getTime() : -1);
		editor
				.putLong(reminderRequestDateKey,
						reminderRequestDate != null ? reminderRequestDate
								.getTime() : -1);
		editor.putInt(useCountKey, useCount);
		editor.putInt(significantEventCountKey, significantEventCount);
		editor.putInt(currentVersionKey, currentVersion);
		editor.putBoolean(ratedCurrentVersionKey, ratedCurrentVersion);
		editor.putBoolean(declinedToRateKey, declinedToRate);
		// commit writes to storage before returning, so a later loadState sees these values.
		editor.commit();
	}
}
