/*
 * Converts between epoch milliseconds, java.util.Date and several fixed-position text layouts:
 * "yyyyMMdd-HH:mm:ss[.SSS]", "yyyyMMdd", "dd/MM/yyyy", day-of-year "DDDHHmmss", and SQL-style and
 * file-name-style timestamps. Formatters read fields from a Calendar and append them, zero-padded,
 * to one StringBuilder per thread; each clears that builder in a finally block so the next call
 * starts empty. Parsers cut digits out at fixed offsets, feed them to a Calendar and wrap or
 * swallow failures according to the method. A synchronized helper derives wall-clock milliseconds
 * from System.nanoTime using a reference pair kept in static fields.
 */
package com.ixvalio.util;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * This class have utilities related with date time calculations
 */
public class DateUtil {

    /**
     * Padding pieces: two zeros go before a value below 10 in a three-digit field, one zero before
     * a value below 10 (or below 100 in a three-digit field).
     */
    private static final String TWOZERO = "00";
    private static final char ONEZERO = '0';
    private static final char POINTSEP = '.';
    private static final char TWOPOINTSEP = ':';
    private static final char DASHSEP = '-'; 
    private static final char SPACESEP = ' '; 
    /**
     * Two-digit month texts, chosen by the month switches from Calendar.MONTH, which counts from 0
     * (0 gives "01", 11 gives "12").
     */
    private static final String _12 = "12";
    private static final String _11 = "11"; 
    private static final String _10 = "10"; 
    private static final String _09 = "09"; 
    private static final String _08 = "08"; 
    private static final String _07 = "07"; 
    private static final String _06 = "06"; 
    private static final String _05 = "05"; 
    private static final String _04 = "04"; 
    private static final String _03 = "03"; 
    private static final String _02 = "02";
    private static final String _01 = "01";
    /**
     * The lengths are 8, 17 and 21. The parsers use them to accept or reject input before reading
     * any digits.
     */
    public final static int FIX_DATE_ONLY_FORMAT_LENGTH = "yyyyMMdd".length();
    public final static int FIX_DATE_FORMAT_LENGTH = "yyyyMMdd-HH:mm:ss".length();
    public final static int FIX_DATE_FORMAT_WITH_MILLI_LENGTH = "yyyyMMdd-HH:mm:ss.SSS".length();
    /**
     * Same 17-character layout that toSTQLDateTime writes and fromSTQLDateTime reads.
     */
    public final static String STQL_DATE_TIME_FORMAT = "yyyyMMdd-HH:mm:ss";

    /**
     * Reference pair for timeMillisFromNanoTime: a nanoTime reading and the wall-clock millisecond
     * taken with it. Both are read and replaced only inside that synchronized method.
     */
    private static long initialNanoTimeCallValue = System.nanoTime();
    private static long initialNanoTimeCallMillis = System.currentTimeMillis();

    /**
     * TimeZone.getTimeZone returns a new instance on each call, so changing the raw offset of
     * ADJUSTED_TIMEZONE in the static block leaves UTC_TIMEZONE at offset zero.
     */
    public static final TimeZone ADJUSTED_TIMEZONE = TimeZone.getTimeZone("UTC");
    public static final TimeZone UTC_TIMEZONE = TimeZone.getTimeZone("UTC");

    static {
        // adjust timezone
	final TimeZone localTimeZone = TimeZone.getDefault();
	// Copies only the default zone's raw offset into ADJUSTED_TIMEZONE. Daylight-saving rules of
	// the default zone are not carried over.
	if (localTimeZone.getRawOffset() != ADJUSTED_TIMEZONE.getRawOffset()) {
	    ADJUSTED_TIMEZONE.setRawOffset(localTimeZone.getRawOffset());
	}
    }

    // reusable per-thread builder, cleared after each use
    private static final ThreadLocal<StringBuilder> builder = new ThreadLocal<StringBuilder>() {
	    @Override
	    protected synchronized StringBuilder initialValue() {
		return new StringBuilder(FIX_DATE_FORMAT_WITH_MILLI_LENGTH);
	    }
	};
    private static StringBuilder getStringBuilder() {
	return builder.get();
    }

    /**
     * Offsets assume the "yyyyMMdd-HH:mm:ss.SSS" layout: 0-8 is the date, 9-17 is "HH:mm:ss", 9-21
     * adds ".SSS" and 18-21 is the milliseconds. A shorter string throws
     * StringIndexOutOfBoundsException.
     */
    public static String getDatePart(final String fix) {
	return fix.substring(0, 8);
    }

    public static String getTimePart(final String fix) {
	return fix.substring(9, 17);
    }

    /**
     * Needs the 21-character form with milliseconds; a 17-character string fails here and in
     * getMilliPart.
     */
    public static String getTimeWithMillisPart(final String fix) {
	return fix.substring(9, 21);
    }

    public static String getMilliPart(final String fix) {
	return fix.substring(18, 21);
    }

    /**
     * parseFix signals a bad length with ParseException, which is wrapped here. A non-digit field
     * raises NumberFormatException straight from Integer.parseInt and passes through unwrapped.
     */
    public static Date toJavaDate(final String fix) {
	try {
	    return new Date(parseFix(fix));
	} catch(final ParseException ex) {
	    throw new RuntimeException("Fix date parsing error for: " + fix, ex);
	}
    }

    public static String toFixString(final long time) {
	return toFixString(time, UTC_TIMEZONE);
    }

    public static String toFixString(final Date date) {
	return toFixString(date.getTime(), UTC_TIMEZONE);
    }

    /**
     * Converts time long into FIX df string
     */
    public static String toFixString(final long time, final TimeZone zone) {
	final StringBuilder sb = getStringBuilder();
	final Calendar date = Calendar.getInstance(zone);
	date.setTimeInMillis(time);
	try {
	    // The date part and the time part are written by separate helpers into the same builder,
	    // joined by the dash, so their order here sets the layout.
	    toDateFixString(sb, date);
	    sb.append(DASHSEP);
	    toTimeFixString(sb, date);
	    return sb.toString();
	} finally {
	    sb.setLength(0);
	}
    }

    /**
     * Writes only the 8-character "yyyyMMdd" part in UTC. For example, 86400000 gives "19700102".
     */
    public static String toDateFixString(final long millis) {
	final StringBuilder sb = getStringBuilder();
	final Calendar date = Calendar.getInstance(UTC_TIMEZONE);
	date.setTimeInMillis(millis);
	try {
	    toDateFixString(sb, date);
	    return sb.toString();
	} finally {
	    sb.setLength(0);
	}
    }

    /**
     * Appends year, month and day with no separators. The year is appended as a plain int, so it
     * fills four digits only for years 1000 to 9999.
     */
    private static void toDateFixString(final StringBuilder sb, final Calendar date) {
	int tmp;
	
	tmp = date.get(Calendar.YEAR);
	sb.append(tmp);
	tmp = date.get(Calendar.MONTH);
	// Calendar.MONTH runs 0 to 11; each case appends the padded 1-based month.
	switch (tmp) {
	case 0:
	    sb.append(_01);
	    break;
	case 1:
	    sb.append(_02);
	    break;
	case 2:
	    sb.append(_03);
	    break;
	case 3:
	    sb.append(_04);
	    break;
	case 4:
	    sb.append(_05);
	    break;
	case 5:
	    sb.append(_06);
	    break;
	case 6:
	    sb.append(_07);
	    break;
	case 7:
	    sb.append(_08);
	    break;
	case 8:
	    sb.append(_09);
	    break;
	case 9:
	    sb.append(_10);
	    break;
	case 10:
	    sb.append(_11);
	    break;
	case 11:
	    sb.append(_12);
	    break;
	}
	tmp = date.get(Calendar.DAY_OF_MONTH);
	if (tmp < 10) {
	    sb.append(ONEZERO);
	}
	sb.append(tmp);
    }

    /**
     * Writes only "HH:mm:ss.SSS" in UTC. For example, 3723004 ms gives "01:02:03.004".
     */
    public static String toTimeFixString(final long millis) {
	final StringBuilder sb = getStringBuilder();
	final Calendar date = Calendar.getInstance(UTC_TIMEZONE);
	date.setTimeInMillis(millis);
	try {
	    toTimeFixString(sb, date);
	    return sb.toString();
	} finally {
	    sb.setLength(0);
	}
    }

    /**
     * Appends the time fields to a caller-owned builder. The caller is responsible for clearing
     * it.
     */
    private static void toTimeFixString(final StringBuilder sb, final Calendar date) {
	int tmp;
	
	tmp = date.get(Calendar.HOUR_OF_DAY);
	if (tmp < 10) {
	    sb.append(ONEZERO);
	}
	sb.append(tmp);
	sb.append(TWOPOINTSEP);
	tmp = date.get(Calendar.MINUTE);
	if (tmp < 10) {
	    sb.append(ONEZERO);
	}
	sb.append(tmp);
	sb.append(TWOPOINTSEP);
	tmp = date.get(Calendar.SECOND);
	if (tmp < 10) {
	    sb.append(ONEZERO);
	}
	sb.append(tmp);
	sb.append(POINTSEP);
	tmp = date.get(Calendar.MILLISECOND);
	// Pads milliseconds to three digits: 4 becomes "004", 45 becomes "045", and 450 is appended as
	// is.
	if (tmp < 10) {
	    sb.append(TWOZERO);
	} else if (tmp < 100) {
	    sb.append(ONEZERO);
	}
	sb.append(tmp);
    }

    /**
     * Gets the millisec of date access by System.nanoTime
     */
    public static Date currentDateFromNanoTime() {
	return  new Date(timeMillisFromNanoTime(System.nanoTime()));
    }

    /**
     * Gets the millisec of current time access by System.nanoTime
     */
    public static long currentTimeMillisFromNanoTime() {
	return timeMillisFromNanoTime(System.nanoTime());
    }

    /**
     * Gets the millisec of date equivalent to nanoTime
     */
    private static synchronized long timeMillisFromNanoTime(final long nanoTime) {
	final long ret;
	// The field starts as the class-load wall clock, so this branch runs only if that reading was
	// zero.
	if (initialNanoTimeCallMillis == 0) {
	    // no reference taken yet: use the current wall-clock time
	    initialNanoTimeCallMillis = System.currentTimeMillis();
	    ret = initialNanoTimeCallMillis;
	    initialNanoTimeCallValue = nanoTime;
	} else if (initialNanoTimeCallMillis == System.currentTimeMillis()) {
	    // Integer division drops the partial millisecond.
	    final long offsetMillis = (nanoTime - initialNanoTimeCallValue) / 1000000;
	    ret = initialNanoTimeCallMillis + offsetMillis;
	} else {
	    // wall-clock time has moved on: take a new reference
	    initialNanoTimeCallMillis = System.currentTimeMillis();
	    ret = initialNanoTimeCallMillis;
	    initialNanoTimeCallValue = nanoTime;
	}
	return ret;
    }

    /**
     * Same as toFixString(long) with the current wall-clock time.
     */
    public static String currentUTCFixDate() {
	return toFixString(System.currentTimeMillis(), UTC_TIMEZONE);
    }

    /**
     * Reads "dd/MM/yyyy" by position: day at 0-2, month at 3-5, year at 6-10. The characters at 2
     * and 5 are skipped. For example, "01/02/1970" gives "19700201-00:00:00".
     */
    public static String fromEuropeanToFIX(final String euro) {
	try {
	    final String day = euro.substring(0, 2);
	    final String month = euro.substring(3, 5);
	    final String year = euro.substring(6, 10);
	    return year + month + day + "-00:00:00";
	} catch (final Exception e) {
	    return null;
	}
    }

    /**
     * Writes the three-digit day of year, then HH, mm and ss, with no separators, in UTC. For
     * example, one hour after the epoch gives "001010000".
     */
    public static String toDDDHHmmss(final Date date) {
	final StringBuilder sb = getStringBuilder();
	try {
	    final Calendar calendar = Calendar.getInstance(DateUtil.UTC_TIMEZONE);
	    calendar.setTime(date);
	    int tmp = calendar.get(Calendar.DAY_OF_YEAR);
	    // Day of year can reach 366, so it is padded to three digits: 5 becomes "005" and 45
	    // becomes "045".
	    if (tmp < 10) {
		sb.append(TWOZERO);
	    } else if (tmp < 100) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    tmp = calendar.get(Calendar.HOUR_OF_DAY);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    tmp = calendar.get(Calendar.MINUTE);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    tmp = calendar.get(Calendar.SECOND);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    
	    return sb.toString();
	} finally {
	    sb.setLength(0);
	}
    }

    /**
     * Same layout as toDDDHHmmss(Date) but with fields read in the given zone.
     */
    public static String toDDDHHmmss(final Date date, final TimeZone timeZone) {
	final StringBuilder sb = getStringBuilder();
	try {
	    final Calendar calendar = Calendar.getInstance(timeZone);
	    calendar.setTime(date);
	    int tmp = calendar.get(Calendar.DAY_OF_YEAR);
	    if (tmp < 10) {
		sb.append(TWOZERO);
	    } else if (tmp < 100) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    tmp = calendar.get(Calendar.HOUR_OF_DAY);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    tmp = calendar.get(Calendar.MINUTE);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    tmp = calendar.get(Calendar.SECOND);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);

	    return sb.toString();
	} finally {
	    sb.setLength(0);
	}
    }

    /**
     * Accepts 17 or 21 characters and reads only the digit fields by offset; the characters at 8,
     * 11, 14 and 17 are skipped. For example, "19700101-00:00:01.500" gives 1500.
     */
    private static long parseFix(final String s) throws ParseException {
	if ((s.length() != FIX_DATE_FORMAT_LENGTH) && (s.length() != FIX_DATE_FORMAT_WITH_MILLI_LENGTH)) {
	    throw new ParseException("Invalid length", 0);
	}
	// The new calendar starts at the current time. Each field used below is overwritten, so that
	// starting time does not affect the result.
	final Calendar calendar = new GregorianCalendar(UTC_TIMEZONE);
	int year = Integer.parseInt(s.substring(0, 4));
	int month = Integer.parseInt(s.substring(4, 6));
	int day = Integer.parseInt(s.substring(6, 8));
	int hour = Integer.parseInt(s.substring(9, 11));
	int minute = Integer.parseInt(s.substring(12, 14));
	int second = Integer.parseInt(s.substring(15, 17));
	int milli;
	if (s.length() == FIX_DATE_FORMAT_WITH_MILLI_LENGTH) {
	    milli = Integer.parseInt(s.substring(18, 21));
	} else {
	    milli = 0;
	}
	// Calendar months are 0-based, hence month - 1. GregorianCalendar is lenient by default, so
	// out-of-range values such as month 13 roll into the next year instead of failing.
	calendar.set(year, month - 1, day, hour, minute, second);
	// The six-argument set leaves MILLISECOND as it was, so without this line the current time's
	// milliseconds would leak into the result.
	calendar.set(Calendar.MILLISECOND, milli);
	return calendar.getTimeInMillis();
    }

    /**
     * <p>
     *   Creates a date from STQL date string.
     * </p>
     * 
     * @param sqtl
     * @return the parsed date.
     */
    public static Date fromSTQLDateTime(final String sqtl) {
	try {
	    // Same layout and checks as parseFix, but returns a Date. The length failure is wrapped
	    // below; non-digit fields throw NumberFormatException directly.
	    if ((sqtl.length() != FIX_DATE_FORMAT_LENGTH) && (sqtl.length() != FIX_DATE_FORMAT_WITH_MILLI_LENGTH)) {
		throw new ParseException("Invalid length", 0);
	    }
	    final Calendar callendar = new GregorianCalendar(UTC_TIMEZONE);
	    final int year = Integer.parseInt(sqtl.substring(0, 4));
	    final int month = Integer.parseInt(sqtl.substring(4, 6));
	    final int day = Integer.parseInt(sqtl.substring(6, 8));
	    final int hour = Integer.parseInt(sqtl.substring(9, 11));
	    final int minute = Integer.parseInt(sqtl.substring(12, 14));
	    final int second = Integer.parseInt(sqtl.substring(15, 17));
	    final int millisecond;
	    if (sqtl.length() == FIX_DATE_FORMAT_WITH_MILLI_LENGTH) {
		millisecond = Integer.parseInt(sqtl.substring(18, 21));
	    } else {
		millisecond = 0;
	    }
	    callendar.set(year, month - 1, day, hour, minute, second);
	    callendar.set(Calendar.MILLISECOND, millisecond);
	    return callendar.getTime();
	} catch (ParseException ex) {
	    // The ParseException is only concatenated into the message, not attached as the cause.
	    throw new RuntimeException("STQL date parse error:" + ex);
	}
    }

    /**
     * Accepts only the 21-character form, so a 17-character string without milliseconds is
     * rejected.
     */
    public static Date fromSTQLDateTimeWithMillisec(final String sqtl) {
	try {
	    if (sqtl.length() != FIX_DATE_FORMAT_WITH_MILLI_LENGTH) {
		throw new ParseException("Invalid length", 0);
	    }
	    final Calendar callendar = new GregorianCalendar(UTC_TIMEZONE);
	    final int year = Integer.parseInt(sqtl.substring(0, 4));
	    final int month = Integer.parseInt(sqtl.substring(4, 6));
	    final int day = Integer.parseInt(sqtl.substring(6, 8));
	    final int hour = Integer.parseInt(sqtl.substring(9, 11));
	    final int minute = Integer.parseInt(sqtl.substring(12, 14));
	    final int second = Integer.parseInt(sqtl.substring(15, 17));
	    final int millisecond = Integer.parseInt(sqtl.substring(18, 21));
	    callendar.set(year, month - 1, day, hour, minute, second);
	    callendar.set(Calendar.MILLISECOND, millisecond);
	    return callendar.getTime();
	} catch (final ParseException ex) {
	    throw new RuntimeException("STQL date parse error:" + ex);
	}
    }

    /**
     * <p>
     *   Creates a date from STQL date string.
     * </p>
     * 
     * @param sqtl
     * @return the parsed date.
     */
    public static Date fromSTQLDate(final String sqtl) {
	try {
	    // Only exactly 8 characters pass. The result is midnight UTC of that day, with
	    // milliseconds forced to zero.
	    if (sqtl.length() != FIX_DATE_ONLY_FORMAT_LENGTH) {
		throw new ParseException("Invalid length", 0);
	    }
	    final Calendar callendar = new GregorianCalendar(UTC_TIMEZONE);
	    final int year = Integer.parseInt(sqtl.substring(0, 4));
	    final int month = Integer.parseInt(sqtl.substring(4, 6));
	    final int day = Integer.parseInt(sqtl.substring(6, 8));
	    callendar.set(year, month - 1, day, 0, 0, 0);
	    callendar.set(Calendar.MILLISECOND, 0);
	    return callendar.getTime();
	} catch (final ParseException ex) {
	    throw new RuntimeException("STQL date parse error:" + ex);
	} 
    }

    /**
     * Writes the 17-character "yyyyMMdd-HH:mm:ss" in UTC with milliseconds dropped, so
     * fromSTQLDateTime reads it back to the same second.
     */
    public static String toSTQLDateTime(final Date date) {
	final StringBuilder sb = getStringBuilder();
	try {
	    int tmp;
	    final Calendar calendar = Calendar.getInstance(UTC_TIMEZONE);
	    
	    calendar.setTime(date);
	    
	    tmp = calendar.get(Calendar.YEAR);
	    sb.append(tmp);
	    tmp = calendar.get(Calendar.MONTH);
	    switch (tmp) {
	    case 0:
		sb.append(_01);
		break;
	    case 1:
		sb.append(_02);
		break;
	    case 2:
		sb.append(_03);
		break;
	    case 3:
		sb.append(_04);
		break;
	    case 4:
		sb.append(_05);
		break;
	    case 5:
		sb.append(_06);
		break;
	    case 6:
		sb.append(_07);
		break;
	    case 7:
		sb.append(_08);
		break;
	    case 8:
		sb.append(_09);
		break;
	    case 9:
		sb.append(_10);
		break;
	    case 10:
		sb.append(_11);
		break;
	    case 11:
		sb.append(_12);
		break;
	    }
	    tmp = calendar.get(Calendar.DAY_OF_MONTH);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(DASHSEP);
	    tmp = calendar.get(Calendar.HOUR_OF_DAY);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(TWOPOINTSEP);
	    tmp = calendar.get(Calendar.MINUTE);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(TWOPOINTSEP);
	    tmp = calendar.get(Calendar.SECOND);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    
	    return sb.toString();
	} finally {
	    sb.setLength(0);
	}
    }
    
    /**
     * Reads the first 8 characters as yyyyMMdd and returns "dd/MM/yyyy"; anything after them is
     * ignored. For example, "19700201-00:00:00" gives "01/02/1970".
     */
    public static String fromFixToShortEuropean(final String fix) {
	try {
	    // Only a too-short string returns null; a null input throws NullPointerException before
	    // this check.
	    if (fix.length() < FIX_DATE_ONLY_FORMAT_LENGTH) {
		throw new ParseException("Date does no contains enough characters to be valid", -1);
	    }
	    final String year = fix.substring(0, 4);
	    final String month = fix.substring(4, 6);
	    final String day = fix.substring(6, 8);
	    return day + "/" + month + "/" + year;
	} catch(final ParseException ex) {
	    return null;
	}
    }
    
    /**
     * Takes the leading yyyyMMdd and returns midnight UTC of that day. It returns null when the
     * input is shorter than 8 characters, while non-digit fields throw NumberFormatException.
     */
    public static Date fromShortUSToDate(final String fix) {
	try {
	    if (fix.length() < FIX_DATE_ONLY_FORMAT_LENGTH) {
		throw new ParseException("Date does no contains enough characters to be valid", -1);
	    }
	    final int year = Integer.parseInt(fix.substring(0, 4));
	    final int month = Integer.parseInt(fix.substring(4, 6));
	    final int day = Integer.parseInt(fix.substring(6, 8));
	    // The calendar starts at the current time, so every field down to milliseconds is set
	    // explicitly to leave no trace of it.
	    final Calendar calendar = Calendar.getInstance(UTC_TIMEZONE);
	    calendar.set(Calendar.YEAR, year);
	    calendar.set(Calendar.MONTH, month - 1);
	    calendar.set(Calendar.DAY_OF_MONTH, day);
	    calendar.set(Calendar.HOUR_OF_DAY, 0);
	    calendar.set(Calendar.MINUTE, 0);
	    calendar.set(Calendar.SECOND, 0);
	    calendar.set(Calendar.MILLISECOND, 0);
	    return calendar.getTime();
	} catch(final ParseException ex) {
	    return null;
	}
    }
    
    /**
     * Writes "yyyyMMdd" in UTC, the same layout fromShortUSToDate reads.
     */
    public static String fromDateToShortUS(final Date date) {
	final StringBuilder sb = getStringBuilder();
	try {
	    int tmp;
	    final Calendar calendar = Calendar.getInstance(UTC_TIMEZONE);
	    
	    calendar.setTime(date);
	    
	    tmp = calendar.get(Calendar.YEAR);
	    sb.append(tmp);
	    tmp = calendar.get(Calendar.MONTH);
	    switch (tmp) {
	    case 0:
		sb.append(_01);
		break;
	    case 1:
		sb.append(_02);
		break;
	    case 2:
		sb.append(_03);
		break;
	    case 3:
		sb.append(_04);
		break;
	    case 4:
		sb.append(_05);
		break;
	    case 5:
		sb.append(_06);
		break;
	    case 6:
		sb.append(_07);
		break;
	    case 7:
		sb.append(_08);
		break;
	    case 8:
		sb.append(_09);
		break;
	    case 9:
		sb.append(_10);
		break;
	    case 10:
		sb.append(_11);
		break;
	    case 11:
		sb.append(_12);
		break;
	    }
	    tmp = calendar.get(Calendar.DAY_OF_MONTH);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    
	    return sb.toString();
	} finally {
	    sb.setLength(0);
	}
    }

    /**
     * Writes "yyyy-MM-dd HH:mm:ss". A null zone leaves the JVM default zone in place.
     */
    public static String toODBCCanonical(final Date date, final TimeZone timeZone) {
	final StringBuilder sb = getStringBuilder();
	try {
	    int tmp;
	    
	    final Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);
	    if (timeZone != null) {
		// setTimeZone after setTime keeps the same instant and recomputes the fields in the new
		// zone, so the text shows local time in that zone.
		calendar.setTimeZone(timeZone);
	    }
	    
	    tmp = calendar.get(Calendar.YEAR);
	    sb.append(tmp);
	    sb.append(DASHSEP);
	    tmp = calendar.get(Calendar.MONTH);
	    switch (tmp) {
	    case 0:
		sb.append(_01);
		break;
	    case 1:
		sb.append(_02);
		break;
	    case 2:
		sb.append(_03);
		break;
	    case 3:
		sb.append(_04);
		break;
	    case 4:
		sb.append(_05);
		break;
	    case 5:
		sb.append(_06);
		break;
	    case 6:
		sb.append(_07);
		break;
	    case 7:
		sb.append(_08);
		break;
	    case 8:
		sb.append(_09);
		break;
	    case 9:
		sb.append(_10);
		break;
	    case 10:
		sb.append(_11);
		break;
	    case 11:
		sb.append(_12);
		break;
	    }
	    sb.append(DASHSEP);
	    tmp = calendar.get(Calendar.DAY_OF_MONTH);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(SPACESEP);
	    tmp = calendar.get(Calendar.HOUR_OF_DAY);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(TWOPOINTSEP);
	    tmp = calendar.get(Calendar.MINUTE);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(TWOPOINTSEP);
	    tmp = calendar.get(Calendar.SECOND);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    
	    return sb.toString();
	} finally {
	    sb.setLength(0);
	}
    }
    
    /**
     * Same as toODBCCanonical but with no dashes in the date: "yyyyMMdd HH:mm:ss".
     */
    public static String toTSQLCanonical(final Date date, final TimeZone timeZone) {
	final StringBuilder sb = getStringBuilder();
	try {
	    int tmp;
	    
	    final Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);
	    if (timeZone != null) {
		calendar.setTimeZone(timeZone);
	    }
	    
	    tmp = calendar.get(Calendar.YEAR);
	    sb.append(tmp);
	    tmp = calendar.get(Calendar.MONTH);
	    switch (tmp) {
	    case 0:
		sb.append(_01);
		break;
	    case 1:
		sb.append(_02);
		break;
	    case 2:
		sb.append(_03);
		break;
	    case 3:
		sb.append(_04);
		break;
	    case 4:
		sb.append(_05);
		break;
	    case 5:
		sb.append(_06);
		break;
	    case 6:
		sb.append(_07);
		break;
	    case 7:
		sb.append(_08);
		break;
	    case 8:
		sb.append(_09);
		break;
	    case 9:
		sb.append(_10);
		break;
	    case 10:
		sb.append(_11);
		break;
	    case 11:
		sb.append(_12);
		break;
	    }
	    tmp = calendar.get(Calendar.DAY_OF_MONTH);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(SPACESEP);
	    tmp = calendar.get(Calendar.HOUR_OF_DAY);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(TWOPOINTSEP);
	    tmp = calendar.get(Calendar.MINUTE);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(TWOPOINTSEP);
	    tmp = calendar.get(Calendar.SECOND);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    
	    return sb.toString();
	} finally {
	    sb.setLength(0);
	}
    }
    
    /**
     * Adds ".SSS" to the toODBCCanonical layout. For example, 7 ms is written as ".007".
     */
    public static String toODBCCanonicalWithMillsec(final Date date, final TimeZone timeZone) {
	final StringBuilder sb = getStringBuilder();
	try {
	    int tmp;
	    
	    final Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);
	    if (timeZone != null) {
		calendar.setTimeZone(timeZone);
	    }
	    
	    tmp = calendar.get(Calendar.YEAR);
	    sb.append(tmp);
	    sb.append(DASHSEP);
	    tmp = calendar.get(Calendar.MONTH);
	    switch (tmp) {
	    case 0:
		sb.append(_01);
		break;
	    case 1:
		sb.append(_02);
		break;
	    case 2:
		sb.append(_03);
		break;
	    case 3:
		sb.append(_04);
		break;
	    case 4:
		sb.append(_05);
		break;
	    case 5:
		sb.append(_06);
		break;
	    case 6:
		sb.append(_07);
		break;
	    case 7:
		sb.append(_08);
		break;
	    case 8:
		sb.append(_09);
		break;
	    case 9:
		sb.append(_10);
		break;
	    case 10:
		sb.append(_11);
		break;
	    case 11:
		sb.append(_12);
		break;
	    }
	    sb.append(DASHSEP);
	    tmp = calendar.get(Calendar.DAY_OF_MONTH);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(SPACESEP);
	    tmp = calendar.get(Calendar.HOUR_OF_DAY);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(TWOPOINTSEP);
	    tmp = calendar.get(Calendar.MINUTE);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(TWOPOINTSEP);
	    tmp = calendar.get(Calendar.SECOND);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    
	    tmp = calendar.get(Calendar.MILLISECOND);
	    sb.append(POINTSEP);
	    if (tmp < 10) {
		// TWOZERO + "" + tmp makes a string, so 7 becomes "007".
		sb.append(TWOZERO + "" + tmp);
	    } else if(tmp < 100) {
		sb.append(ONEZERO).append(tmp);
	    } else {
		sb.append(tmp);
	    }
	    
	    return sb.toString();
	} finally {
	    sb.setLength(0);
	}
    }
    
    /**
     * Adds ".SSS" to the toTSQLCanonical layout: "yyyyMMdd HH:mm:ss.SSS".
     */
    public static String toTSQLCanonicalWithMillsec(final Date date, final TimeZone timeZone) {
	final StringBuilder sb = getStringBuilder();
	try {
	    int tmp;
	    
	    final Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);
	    if (timeZone != null) {
		calendar.setTimeZone(timeZone);
	    }
	    
	    tmp = calendar.get(Calendar.YEAR);
	    sb.append(tmp);
	    tmp = calendar.get(Calendar.MONTH);
	    switch (tmp) {
	    case 0:
		sb.append(_01);
		break;
	    case 1:
		sb.append(_02);
		break;
	    case 2:
		sb.append(_03);
		break;
	    case 3:
		sb.append(_04);
		break;
	    case 4:
		sb.append(_05);
		break;
	    case 5:
		sb.append(_06);
		break;
	    case 6:
		sb.append(_07);
		break;
	    case 7:
		sb.append(_08);
		break;
	    case 8:
		sb.append(_09);
		break;
	    case 9:
		sb.append(_10);
		break;
	    case 10:
		sb.append(_11);
		break;
	    case 11:
		sb.append(_12);
		break;
	    }
	    tmp = calendar.get(Calendar.DAY_OF_MONTH);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(SPACESEP);
	    tmp = calendar.get(Calendar.HOUR_OF_DAY);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(TWOPOINTSEP);
	    tmp = calendar.get(Calendar.MINUTE);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(TWOPOINTSEP);
	    tmp = calendar.get(Calendar.SECOND);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    
	    tmp = calendar.get(Calendar.MILLISECOND);
	    sb.append(POINTSEP);
	    if (tmp < 10) {
		sb.append(TWOZERO + "" + tmp);
	    } else if(tmp < 100) {
		sb.append(ONEZERO).append(tmp);
	    } else {
		sb.append(tmp);
	    }
	    
	    return sb.toString();
	} finally {
	    sb.setLength(0);
	}
    }
    
    /**
     * Writes "yyyyMMdd.HH.mm.ss.SSS" with dots between all time fields. A null zone means the JVM
     * default zone.
     */
    public static String toFileNameWithMillsec(final Date date, final TimeZone timeZone) {
	final StringBuilder sb = getStringBuilder();
	try {
	    int tmp;
	    
	    final Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);
	    if (timeZone != null) {
		calendar.setTimeZone(timeZone);
	    }
	    
	    tmp = calendar.get(Calendar.YEAR);
	    sb.append(tmp);
	    tmp = calendar.get(Calendar.MONTH);
	    switch (tmp) {
	    case 0:
		sb.append(_01);
		break;
	    case 1:
		sb.append(_02);
		break;
	    case 2:
		sb.append(_03);
		break;
	    case 3:
		sb.append(_04);
		break;
	    case 4:
		sb.append(_05);
		break;
	    case 5:
		sb.append(_06);
		break;
	    case 6:
		sb.append(_07);
		break;
	    case 7:
		sb.append(_08);
		break;
	    case 8:
		sb.append(_09);
		break;
	    case 9:
		sb.append(_10);
		break;
	    case 10:
		sb.append(_11);
		break;
	    case 11:
		sb.append(_12);
		break;
	    }
	    tmp = calendar.get(Calendar.DAY_OF_MONTH);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(POINTSEP);
	    tmp = calendar.get(Calendar.HOUR_OF_DAY);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(POINTSEP);
	    tmp = calendar.get(Calendar.MINUTE);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    sb.append(POINTSEP);
	    tmp = calendar.get(Calendar.SECOND);
	    if (tmp < 10) {
		sb.append(ONEZERO);
	    }
	    sb.append(tmp);
	    
	    tmp = calendar.get(Calendar.MILLISECOND);
	    sb.append(POINTSEP);
	    if (tmp < 10) {
		sb.append(TWOZERO + "" + tmp);
	    } else if(tmp < 100) {
		sb.append(ONEZERO).append(tmp);
	    } else {
		sb.append(tmp);
	    }
	    
	    return sb.toString();
	} finally {
	    sb.setLength(0);
	}
    }
    
    /**
     * Writes "HH:mm:ss.SSS" in the JVM default zone, then appends delta directly with no
     * separator. For example, 123 ms and delta 7 end in ".123007".
     */
    public static String toHHMMssSSSUUU(final long millis, final long delta) {
	final StringBuilder formatedDate = getStringBuilder();
	try {
	    int tmp;
	    
	    final Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(millis);
	    tmp = calendar.get(Calendar.HOUR_OF_DAY);
	    if (tmp < 10) {
		formatedDate.append(ONEZERO);
	    }
	    formatedDate.append(tmp);
	    formatedDate.append(TWOPOINTSEP);
	    tmp = calendar.get(Calendar.MINUTE);
	    if (tmp < 10) {
		formatedDate.append(ONEZERO);
	    }
	    formatedDate.append(tmp);
	    formatedDate.append(TWOPOINTSEP);
	    tmp = calendar.get(Calendar.SECOND);
	    if (tmp < 10) {
		formatedDate.append(ONEZERO);
	    }
	    formatedDate.append(tmp);
	    formatedDate.append(POINTSEP);
	    tmp = calendar.get(Calendar.MILLISECOND);
	    if (tmp < 10) {
		formatedDate.append(TWOZERO);
	    } else if (tmp < 100) {
		formatedDate.append(ONEZERO);
	    }
	    formatedDate.append(tmp);
	    
	    // delta is padded to at least three digits; a value of 1000 or more widens the output.
	    if (delta < 10) {
		formatedDate.append(TWOZERO);
	    } else if (delta < 100) {
		formatedDate.append(ONEZERO);
	    }
	    formatedDate.append(delta);
	    
	    return formatedDate.toString();
	} finally {
	    formatedDate.setLength(0);
	}
    }
    
    /**
     * It returns the current UTC date
     * 
     * @return the current date
     */
    public static Date getCurrentUTCDate() {
	// The zone only changes calendar fields; the returned Date holds the current instant, whatever
	// the zone.
	return Calendar.getInstance(UTC_TIMEZONE).getTime();
    }
    
    /**
     * Returns epoch milliseconds for the 17- or 21-character layout. It wraps every failure,
     * including NumberFormatException and a null input, in a RuntimeException.
     */
    public static long toLong(final String value) {
	try { 
	    return parseFix(value);
	} catch(final Exception ex) {
	    throw new RuntimeException("Fix date parsing error for: " + value, ex);
	}
    }
}
