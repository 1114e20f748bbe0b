package com.gmail.bukkitSmerf.fakeServer.utils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class Utils {

    /**
     * "mo" comes before "m" in the alternation so that "2mo" reads as two months. With "m" first
     * it would match two minutes.
     */
    private static final Pattern DATE_DIFF = Pattern.compile("(\\d+)(mo|y|w|d|h|m|s)");
    /**
     * Parallel to DATE_FIELDS: a unit at index i selects the field at index i. The pattern yields
     * only these units, so indexOf is never -1.
     */
    private static final String[] DATE_UNITS = {"y", "mo", "w", "d", "h", "m", "s"};
    private static final int[] DATE_FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.WEEK_OF_YEAR, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] TIMER_UNITS = {"#w", "#d", "#h", "#m", "#s"};
    /**
     * Milliseconds per unit in TIMER_UNITS order, e.g. a week is 7 * 24 * 3600 * 1000 = 604800000.
     */
    private static final long[] TIMER_UNIT_MS = {604800000L, 86400000L, 3600000L, 60000L, 1000L};

    /**
     * Turns &-colour codes into the section-sign codes the client shows.
     */
    public static String fixMsg(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    public static boolean fixAndSend(String msg, CommandSender sender) {
        sender.sendMessage(fixMsg(msg));
        return true;
    }

    public static void log(String msg) {
        Bukkit.getLogger().info(fixMsg(msg));
    }

    public static void warn(String msg) {
        Bukkit.getLogger().warning(fixMsg(msg));
    }

    public static String listToMsg(List<String> list) {
        return StringUtils.join(list, "\n");
    }

    /**
     * Reads a span such as "1y2mo3w4d5h6m7s" and returns now plus it in ms, or now minus it when
     * future is false. A text without any unit throws.
     */
    public static long parseDateDiff(String time, boolean future) throws Exception {
        Matcher matcher = DATE_DIFF.matcher(time);
        Calendar c = Calendar.getInstance();
        boolean found = false;
        // Text between units is skipped and repeated units add up. "1h30m1h" moves the clock by
        // 2h30m, and "5x3d" moves it by 3d.
        while (matcher.find()) {
            found = true;
            // Amounts beyond int range, such as "3000000000s", make parseInt throw.
            int amount = (future ? 1 : -1) * Integer.parseInt(matcher.group(1));
            c.add(DATE_FIELDS[Arrays.asList(DATE_UNITS).indexOf(matcher.group(2))], amount);
        }
        if (!found) {
            throw new Exception("Illegal time format: " + time);
        }
        return c.getTimeInMillis();
    }

    /**
     * Fills #w #d #h #m #s in format with the time left until endTime. Each unit the format uses
     * takes its whole part and leaves the rest to the smaller units it uses.
     */
    public static String getTimerData(long endTime, String format) {
        // An end time already past counts as 0, so every unit shows 0.
        long left = Math.max(0, endTime - System.currentTimeMillis());
        for (int i = 0; i < TIMER_UNITS.length; i++) {
            if (format.contains(TIMER_UNITS[i])) {
                // Units go from largest to smallest, and the remainder is truncated. With 90061000
                // ms left, "#h:#m" gives "25:1", because the days fold into hours and the seconds
                // are dropped.
                format = format.replace(TIMER_UNITS[i], Long.toString(left / TIMER_UNIT_MS[i]));
                left %= TIMER_UNIT_MS[i];
            }
        }
        return format;
    }

    private Utils() {
    }
}
