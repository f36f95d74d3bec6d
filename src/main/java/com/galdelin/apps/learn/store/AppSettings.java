/*
 * Reads and writes user preferences (audio speed, text size, voice type) in the default
 * SharedPreferences, and builds intents and links for sharing, email, store pages and the about
 * page. Audio speed is stored as a float factor and text size as a point size. The get/set percent
 * pairs convert these to and from a 0-100 scale, and the reset methods write the same defaults
 * that the getters fall back to. Store links depend on the app_market string resource, and
 * loadAboutHtml fills placeholders in an asset HTML file using those links, the package version
 * and other string resources.
 */
package com.galdelin.apps.learn.store;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.util.log.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class AppSettings {	

	/**
	 * One third of the 0-100 range, truncated: 100f / 3 = 33.33 becomes 33.
	 */
	public static int getAudioSpeedStep() {
		return (int) (100f / 3);
	}

	// maps audio speed 0.5-2.0 to 0-100
	public static int getAudioSpeedPercent(Context context) {
		// Falls back to 1.0 when unset, which maps to (1.0 - 0.5) * 100 / 1.5 = 33.33, truncated
		// to 33, the same value as getAudioSpeedStep.
		float value = PreferenceManager.getDefaultSharedPreferences(context).getFloat("keyAudioSpeed", 1);
		// Linear map where 0.5 gives 0 and 2.0 gives 100; a stored factor outside 0.5-2.0 gives a
		// percent outside 0-100.
		float percent = (value - 0.5f) * 100 / 1.5f;
		return (int) percent;
	}

	public static String getMarketLink(Activity activity, String appName) {

		String market = activity.getString(R.string.app_market);
		String link = "";

		// A null appName yields an empty string instead of a link.
		if (appName != null) {

			if (market.equalsIgnoreCase("amazon")) {
				link = "amzn://apps/android?p=" + appName;
			} else {
				link = "market://details?id=" + appName;
			}
		}

		return link;
	}

	// share app with social
	public static void shareApp(Activity activity) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(activity.getString(R.string.share_subject), activity.getString(R.string.app_name)));

		String market = activity.getString(R.string.app_market);
		// Capitalises the market name for display, e.g. "amazon" becomes "Amazon"; substring(0, 1)
		// needs a resource at least one character long.
		market = market.substring(0, 1).toUpperCase() + market.substring(1).toLowerCase();

		// The share_text format receives four arguments in this order: app name, capitalised
		// market, market link, and the admin account prefixed with "@"; the resource's
		// placeholders must follow that order.
		String shareBody = String.format(activity.getString(R.string.share_text)
				, activity.getString(R.string.app_name)
				, market
				, activity.getString(R.string.app_market_link)
				, "@" + activity.getString(R.string.twitter_account_admin));

		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

	}

	// send email to support
	public static void sendEmail(Activity activity, String email, String subject, String body) {

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle email.
		emailIntent.setType("message/rfc822");

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		// If no activity can take the intent, a short toast is shown and the exception goes no
		// further.
		try {
			activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}

	}

	// maps 0-100 back to audio speed 0.5-2.0
	public static void setAudioSpeedPercent(Context context, int percentValue) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Inverse of getAudioSpeedPercent: 0 gives 0.5 and 100 gives 2.0, but 33 gives 33 * 1.5 /
		// 100 + 0.5 = 0.995, so a read-then-write round trip can drift slightly from 1.0.
		float value = percentValue * 1.5f / 100 + 0.5f;
		AppLog.info("save real value to : " + value);
		// commit() writes synchronously and returns only after the value is persisted.
		preferences.edit().putFloat("keyAudioSpeed", value).commit();
	}

	// set Voice preference
	public static void setVoiceType(Context context, String str) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// Only "male" or "female" (any case) is saved; other strings are ignored, and str must not
		// be null.
		if (str.equalsIgnoreCase("male") || str.equalsIgnoreCase("female")) {
			preferences.edit().putString("keyTypeOfVoice", str).commit();
		}
	}

	public static int getDefaultTextSizePercent() {
		// Percent that matches the default size 18 under getTextSizePercent: (18 - 11) * 100 / 13
		// = 53 with integer division.
		return 53;
	}

	// value 0-100 -> map 11-24
	public static int getTextSizePercent(Context context) {
		// Defaults to 18 when unset, the same default that getTextSize and resetTextSize use.
		int value = PreferenceManager.getDefaultSharedPreferences(context).getInt("keyTextSize", 18);
		// Integer division truncates: size 11 gives 0, size 24 gives 100, and size 18 gives 700 /
		// 13 = 53.
		return (value - 11) * 100 / 13;
	}

	// get version
	public static String getAppVersion(Activity activity) {
		// Returned when the package lookup fails, because that exception is swallowed.
		String versionCode = "0.1";
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			versionCode = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	public static void openPublisherPage(Activity activity, String appName) {
		String market = activity.getString(R.string.app_market);
		// Nothing is launched when appName is null; the amazon branch does not put appName into
		// its URI.
		if (appName != null) {
			Uri uri;
			if (market.equalsIgnoreCase("amazon")) {
				uri = Uri.parse("amzn://apps/android?s=Sample%20Studio");
			} else {
				uri = Uri.parse("market://search?q=pub:\"" + appName + "\"");
			}
			Intent goToMarket = new Intent(Intent.ACTION_VIEW);
			// NO_HISTORY keeps the store screen off the back stack once the user leaves it, and
			// NEW_DOCUMENT opens it as its own recents entry.
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

			goToMarket.setData(uri);
			activity.startActivity(goToMarket);
		}
	}

	// 0 - 100
	public static void setTextSizePercent(Context context, int value) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Rounds to the nearest size, so a percent read by getTextSizePercent maps back to the
		// same size: 53 -> 11 + round(6.89) = 18, and 100 -> 24.
		int size = 11 + Math.round(value * 13 / 100f);
		preferences.edit().putInt("keyTextSize", size).commit();
	}

	public static int getTextSize(Context context) {
		// Raw stored point size, normally in the 11-24 range that setTextSizePercent writes,
		// default 18.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("keyTextSize", 18);
	}

	public static void openMarketPage(Activity activity, String appName) {
		String market = activity.getString(R.string.app_market);
		if (activity != null) {
			Uri uri;
			// Same URI choice as getMarketLink, with appName appended exactly as given.
			if (market.equalsIgnoreCase("amazon")) {
				uri = Uri.parse("amzn://apps/android?p=" + appName);
			} else {
				uri = Uri.parse("market://details?id=" + appName);
			}

			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			activity.startActivity(goToMarket);
		}
	}
	
	public static String loadAboutHtml(Activity activity, String fileName) {		
		// Lines are joined without their line breaks; if the asset cannot be read, the
		// placeholders are filled into whatever text was read, possibly none.
		String value = "";
		try {
			InputStream input = activity.getAssets().open(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
			String line = null;
			
			while ((line = reader.readLine()) != null) {				
				value += line;
			}
			reader.close();
			input.close();

		} catch (IOException e) {
			AppLog.error("prepareHtml",e.getMessage());			
		}
		
		//get version name
		String versionName = "0.1";
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo( activity.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}		
		
		//get the others
		String appMarket = activity.getString(R.string.app_market);
		String appName = activity.getString(R.string.app_name);			 
		String buyFullVersion = activity.getString(R.string.dialog_buy_proversion);
		String website = activity.getString(R.string.website);
		String websiteText = website.replace("http://", "");
		String supportEmail = activity.getString(R.string.email_support);
		String twitterWebsite = activity.getString(R.string.twitter_website); 
		String twitterAdminWebsite = activity.getString(R.string.twitter_account_admin);
				
		//get full version link
		String proVersionUri = activity.getPackageName() + "pro";
		String fullVersionLink = AppSettings.getMarketLink(activity, proVersionUri);
		
		//replace
		value = value	.replace("[number_version]", versionName)
						.replace("[link_to_pro_version]", "<a href='" + fullVersionLink + "'>" + buyFullVersion + "</a>")
						.replace("[link_to_website]", "<a href='" + website + "'>" + websiteText + "</a>");			
	
		// Same capitalisation as in shareApp.
		String cap = appMarket.substring(0, 1).toUpperCase() + appMarket.substring(1).toLowerCase();
		// Spaces are given as %20 because the subject goes into a mailto query string; appName and
		// versionName are inserted without encoding.
		String supportEmailSubject = "Support%20request%20for%20" + appName + "%20version%20" + versionName + "%20on%20" + cap;
		// The raw newlines put blank lines ahead of the device model line in the email body.
		String supportEmailBody = "\n\n\n\n\n\nSent%20from%20" + Build.MODEL;
		String supportEmailHref = "mailto:" + supportEmail + "?subject=" + supportEmailSubject + "&body=" + supportEmailBody;

		// [year] is filled from the device's current calendar year at call time.
		value = value	.replace("[mail_support]", "<a href='" + supportEmailHref + "'>" + supportEmail + "</a>")
						.replace("[year]", Integer.toString(Calendar.getInstance().get(Calendar.YEAR)))
						.replace("[link_to_twitter_website]", "<a href='" + twitterWebsite + "'>@" + twitterAdminWebsite + "</a>");
		
		return value;
	}	
	
	public static String getVoiceType(Context context) {
		// The default comes from the voiceover_default resource, the same value that
		// resetVoiceType writes.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("keyTypeOfVoice", context.getString(R.string.voiceover_default));
	}

	public static String getDefaultVoiceType(Context context) {
		return context.getString(R.string.voiceover_default);
	}

	public static float getAudioSpeed(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat("keyAudioSpeed", 1);
	}

	public static void resetAudioSpeed(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Logs the 0-100 step while it writes the factor 1.0, which corresponds to percent 33.
		AppLog.info("reset to " + AppSettings.getAudioSpeedStep());
		preferences.edit().putFloat("keyAudioSpeed", 1).commit();
	}

	public static void resetTextSize(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putInt("keyTextSize", 18).commit();
	}

	public static void resetVoiceType(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("keyTypeOfVoice", getDefaultVoiceType(context)).commit();
	}
	
}
