/*
 * Builds a Date or a formatted string from a JSON object with year, month, date, hours, minutes
 * and seconds fields. The fields go straight into the deprecated Date constructor, so year counts
 * from 1900 and month from 0. The optInt variants treat missing fields as 0 and return null on
 * unparsable JSON. The getInt variants require every field and return an empty string on failure.
 */
package cn.lanbebex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class DateJsonUtil {
	
	private static String formatDate(String dateJson) {

		try {
			JSONObject json = new JSONObject(dateJson);
			int date, month, year;
			date = json.optInt("date");
			month = json.optInt("month");
			year = json.optInt("year");
			// The constructor is lenient: month 0 prints as 01, and an out-of-range value such as
			// month 12 rolls over into the following year.
			java.util.Date shipDate = new Date(year, month, date);
			SimpleDateFormat outPutSdf = new SimpleDateFormat("yyyy-MM-dd");
			String timeString = outPutSdf.format(shipDate);

			return timeString;

		} catch (JSONException e) {

			e.printStackTrace();

			return null;
		}

	}

	private static String formatDateTime(String dateJson, String inputInterval) {

		try {
			JSONObject json = new JSONObject(dateJson);
			int hours, minutes, seconds;
			int date, month, year;
			hours = json.optInt("hours");
			minutes = json.optInt("minutes");
			seconds = json.optInt("seconds");
			date = json.optInt("date");
			month = json.optInt("month");
			year = json.optInt("year");
			java.util.Date shipDate = new Date(year, month, date, hours, minutes, seconds);
			// inputInterval sits between the date and time patterns, e.g. a single space gives
			// yyyy-MM-dd HH:mm:ss; letters in it would be read as pattern letters.
			SimpleDateFormat outPutSdf = new SimpleDateFormat("yyyy-MM-dd" + inputInterval + "HH:mm:ss");
			String timeString = outPutSdf.format(shipDate);

			return timeString;

		} catch (JSONException e) {

			e.printStackTrace();

			return null;
		}

	}

	private static String formatDateTimeOrEmpty(String dateJson, String inputInterval) {

		try {
			JSONObject json = new JSONObject(dateJson);
			int hours, minutes, seconds;
			int date, month, year;
			// getInt throws JSONException for a missing or non-numeric field, so any absent field
			// leads to the empty-string result.
			hours = json.getInt("hours");
			minutes = json.getInt("minutes");
			seconds = json.getInt("seconds");
			date = json.getInt("date");
			month = json.getInt("month");
			year = json.getInt("year");
			java.util.Date shipDate = new Date(year, month, date, hours, minutes, seconds);
			SimpleDateFormat outPutSdf = new SimpleDateFormat("yyyy-MM-dd" + inputInterval + "HH:mm:ss");
			String timeString = outPutSdf.format(shipDate);

			return timeString;

		} catch (JSONException e) {

			e.printStackTrace();

			return "";
		}

	}

	/**
	 * Because optInt defaults to 0, an empty JSON object still yields a Date instead of null.
	 */
	private static Date toDate(String dateJson) {

		try {

			JSONObject json = new JSONObject(dateJson);
			int hours, minutes, seconds;
			int date, month, year;
			hours = json.optInt("hours");
			minutes = json.optInt("minutes");
			seconds = json.optInt("seconds");
			date = json.optInt("date");
			month = json.optInt("month");
			year = json.optInt("year");
			java.util.Date shipDate = new Date(year, month, date, hours, minutes, seconds);
			return shipDate;
		} catch (JSONException e) {

			e.printStackTrace();

			return null;
		}

	}

	private static String formatDateOrEmpty(String dateJson) {

		try {
			JSONObject json = new JSONObject(dateJson);
			int hours, minutes, seconds;
			int date, month, year;
			// The time fields are required even though only the date is formatted, so an object
			// without hours returns an empty string.
			hours = json.getInt("hours");
			minutes = json.getInt("minutes");
			seconds = json.getInt("seconds");
			date = json.getInt("date");
			month = json.getInt("month");
			year = json.getInt("year");
			java.util.Date cutDate = new Date(year, month, date, hours, minutes, seconds);
			SimpleDateFormat outPutSdf = new SimpleDateFormat("yyyy-MM-dd");
			String timeString = outPutSdf.format(cutDate);
			return timeString;
		} catch (JSONException e) {

			e.printStackTrace();

			return "";
		}

	}

}
