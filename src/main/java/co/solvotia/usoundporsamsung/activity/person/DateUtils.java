/*
 * Stateless date helpers shared through the single INSTANCE. Stored timestamps in the "dd/MM/yyyy
 * hh:mm:ss a" pattern are parsed and re-rendered as a date or a 12-hour time, and the current
 * moment is rendered in that same pattern. Elapsed seconds and a digits-only stamp are computed
 * from Date objects. All formatters except the stamp use the device's default locale.
 */
package co.solvotia.usoundporsamsung.activity.person;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

  public static final DateUtils INSTANCE = new DateUtils();

  private DateUtils() {}

  /**
   * Parses with the fixed input pattern, then renders with the given one. Null, empty or
   * unparseable input yields "". For example, under an English default locale "05/03/2021 02:15:30
   * PM" with "hh:mm a" gives "02:15 PM".
   */
  private String formatDateString(String date, String format) {
    String mFormattedDate = "";
    SimpleDateFormat mDateFormat = new SimpleDateFormat(format, Locale.getDefault());

    if (date != null && date.length() > 0) {
      try {
        Date mDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.getDefault()).parse(date);
        mFormattedDate = mDateFormat.format(mDate);
      } catch (ParseException e) {
        mFormattedDate = "";
      }

    }

    mFormattedDate = normalizeAmPm(mFormattedDate);

    return mFormattedDate;
  }

  /**
   * Plain substring replacement, so the spaced form "a. m." also becomes "AM", and likewise for
   * "PM".
   */
  private String normalizeAmPm(String text) {
    return text
      .replace("am", "AM")
      .replace("a. m.", "AM")
      .replace("pm", "PM")
      .replace("p. m.", "PM");
  }

  private String formatToday(String format) {
    String dateFormat;
    Date todayDate = Calendar.getInstance().getTime();
    try {
      // never thrown; keeps the handler below compilable
      if (false) {
        throw (ParseException) null;
      }
      dateFormat = new SimpleDateFormat(format, Locale.getDefault()).format(todayDate);
    } catch (ParseException e) {
      return "";
    }

    return dateFormat;
  }

  /**
   * Integer division truncates, so 1500 ms gives 1. A future date gives a negative count, and null
   * gives 0.
   */
  public long secondsSince(Date date) {

    long diff = 0;
    if (date != null) {
      Date todayDate = Calendar.getInstance().getTime();
      try {
        // never thrown; keeps the handler below compilable
        if (false) {
          throw (ParseException) null;
        }
        diff = (todayDate.getTime() - date.getTime()) / 1000;
        return diff;
      } catch (ParseException e) {
      }

    }

    return diff;

  }

  public String formatDate(String date) {
    return formatDateString(date, "dd/MM/yyyy");
  }

  public Date now() {
    return Calendar.getInstance().getTime();
  }

  /**
   * Output uses the pattern formatDateString parses, so it can be fed back to formatDate and
   * formatTime.
   */
  public String todayDateTime() {
    return formatToday("dd/MM/yyyy hh:mm:ss a");
  }

  public String formatTime(String timeStr) {
    return formatDateString(timeStr, "hh:mm a");
  }

  /**
   * Uses 24-hour fields and Locale.ENGLISH, so 14:05:09 on 3 March 2021 gives "20210303140509" on
   * any device.
   */
  public String formatTrackingTimestamp(Date date) {
    try {
      // never thrown; keeps the handler below compilable
      if (false) {
        throw (ParseException) null;
      }
      return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(date);
    } catch (ParseException pe) {
      return "";
    }

  }
}
