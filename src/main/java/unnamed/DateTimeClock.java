/*
 * Builds a local-time timestamp string of the form year-MM-dd HH:mm:ss and rebuilds it at most
 * once per second. getInstance lazily creates one shared instance. getTimestamp compares the
 * current time from ColorUtil.now() with lastTime in whole seconds, and only on a change does it
 * refresh the shared Date and Calendar and call formatTimestamp. getSecond reads that same
 * Calendar, so it reports the second of the last refresh, not of the present moment.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class DateTimeClock {
    private Date date;
    private Calendar calendar;
    private long lastTime;
    private String cachedTimestamp;
    private static DateTimeClock instance = null;

    private DateTimeClock() {
        this.date = new Date();
        this.calendar = Calendar.getInstance();
        this.lastTime = ColorUtil.now();
        this.cachedTimestamp = this.formatTimestamp();
    }

    static final DateTimeClock getInstance() {
        if (instance == null) {
            instance = new DateTimeClock();
        }

        return instance;
    }

    final int getSecond() {
        return this.calendar.get(Calendar.SECOND);
    }

    final String getTimestamp() {
        long currentTime = ColorUtil.now();
        // Whole seconds are compared, not milliseconds. With lastTime 12,000 and now 12,999, both
        // give 12 and the cached string is returned. With now 13,000, the result is 13 and the
        // string is rebuilt.
        if (currentTime / 1000L > this.lastTime / 1000L) {
            this.lastTime = currentTime;
            this.date.setTime(currentTime);
            this.calendar.setTime(this.date);
            this.cachedTimestamp = this.formatTimestamp();
        }

        return this.cachedTimestamp;
    }

    private final String formatTimestamp() {
        StringBuffer buffer = new StringBuffer();
        long year = this.calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so January becomes 1.
        long month = this.calendar.get(Calendar.MONTH) + 1;
        long day = this.calendar.get(Calendar.DAY_OF_MONTH);
        // HOUR_OF_DAY gives 24-hour time.
        long hour = this.calendar.get(Calendar.HOUR_OF_DAY);
        long minute = this.calendar.get(Calendar.MINUTE);
        long second = this.calendar.get(Calendar.SECOND);
        buffer.append("" + year).append("-");
        // A field below 10 gets a leading zero, so month 3 prints as 03. The year is written as it
        // is.
        if (month < 10L) {
            buffer.append("0").append(month).append("-");
        } else {
            buffer.append(month).append("-");
        }

        if (day < 10L) {
            buffer.append("0").append(day);
        } else {
            buffer.append(day);
        }

        buffer.append(" ");
        if (hour < 10L) {
            buffer.append("0").append(hour);
        } else {
            buffer.append(hour);
        }

        buffer.append(":");
        if (minute < 10L) {
            buffer.append("0").append(minute);
        } else {
            buffer.append(minute);
        }

        buffer.append(":");
        if (second < 10L) {
            buffer.append("0").append(second);
        } else {
            buffer.append(second);
        }

        return buffer.toString();
    }
}
