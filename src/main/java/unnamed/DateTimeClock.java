package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Lazily created single instance. It caches a "yyyy-MM-dd HH:mm:ss" string and rebuilds it at most
 * once per second.
 */
public final class DateTimeClock {
    private Date date;
    private Calendar calendar;
    private long lastTime;
    private String cachedTimestamp;
    private static DateTimeClock instance = null;

    private DateTimeClock() {
        this.date = new Date();
        this.calendar = Calendar.getInstance();
        long currentTime = ColorUtil.now();
        this.lastTime = currentTime;
        this.cachedTimestamp = this.formatTimestamp();
    }

    static final DateTimeClock getInstance() {
        if (instance == null) {
            instance = new DateTimeClock();
        }

        return instance;
    }

    /**
     * Gives the second of the last refresh, not the current time.
     */
    final int getSecond() {
        return this.calendar.get(13);
    }

    final String getTimestamp() {
        long currentTime = ColorUtil.now();
        // Compares whole seconds. At 12999 ms and 13000 ms the string is rebuilt, while two calls
        // within one second return the cached string.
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
        long year = (long) this.calendar.get(1);
        // Calendar months start at 0, so January becomes 01.
        long month = (long) (this.calendar.get(2) + 1);
        long day = (long) this.calendar.get(5);
        // Field 11 is HOUR_OF_DAY, giving 24-hour time.
        long hour = (long) this.calendar.get(11);
        long minute = (long) this.calendar.get(12);
        long second = (long) this.calendar.get(13);
        buffer.append("" + year).append("-");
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
