package com.gmail.bukkitSmerf.fakeServer.utils;

import com.gmail.bukkitSmerf.fakeServer.database.Db;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class UtilDelay {
	private long endTime;
	private final long time;
	private final boolean save;
	private final String id;
	/**
	 * Keyed by ID, so setting a delay again replaces the previous one.
	 */
	private static Map<String, UtilDelay> delays = new HashMap<>();
	
	private UtilDelay(String id, long time, boolean save) {
		this.id = id;
		this.time = time;
		this.endTime = System.currentTimeMillis() + time;
		this.save = save;
	}
	private UtilDelay(String id, long endTime, long time, boolean save) {
		this.id = id;
		this.time = time;
		this.endTime = endTime;
		this.save = save;
	}
	/**
	 * Moves the end forward one period per call until isEnd no longer rolls it. For example, time
	 * 1000, grace 500 and an end 2500 ms in the past: three steps leave it 500 ms ahead.
	 */
	private void repeat (int grace) {
		endTime += time;
		if (isEnd(id, grace)) repeat(grace);
	}
	private void save() {
		if (save) Db.saveDelay(id, time, endTime);
	}
	
	/**
	 * Parsed in the default time zone. The period is 0, and nothing is written to Db here.
	 */
	public static UtilDelay setNewDelay(String id, String time, boolean save) throws Exception {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long endTime = formatter.parse(time).getTime();
		UtilDelay de = new UtilDelay(id, endTime, 0, save);
		delays.put(id, de);
		return de;
	}
	/**
	 * Stores the given period and end as they are, without writing to Db.
	 */
	public static void setDelay(String id, long time, long endTime, boolean save) {
		delays.put(id, new UtilDelay(id, endTime, time, save));
	}
	/**
	 * time is the period: the delay ends that many ms from now, and is saved when save is set.
	 */
	public static UtilDelay setNewDelay(String id, long time, boolean save) {
		UtilDelay de = new UtilDelay(id, time, save);
		delays.put(id, de);
		de.save();
		return de;
	}
	
	public static boolean isDelay(String id) {
		return delays.containsKey(id);
	}
	public static void remove(String id) {
		if (delays.get(id).save) Db.removeDelay(id);
		delays.remove(id);
	}
	
	public static boolean isEnd(String id) {
		return isEnd(id, 0);
	}
	/**
	 * grace is a window in ms. An end reached within the last grace ms gives true. An older end is
	 * rolled forward by whole periods, saved, and gives false. With grace 0 every reached end
	 * is rolled. A delay without a period, such as one set from a date, stays ended.
	 */
	public static boolean isEnd(String id, int grace) {
		UtilDelay de = delays.get(id);
		long time = System.currentTimeMillis();
		if (de.endTime <= time) {
			if (de.endTime <= time-grace && de.time > 0) {
				de.repeat(grace);
				de.save();
				return false;
			}
			return true;
		}
		return false;
	}
	/**
	 * With checkOnly true, only compares the end time and never rolls or saves.
	 */
	public static boolean isEnd(String id, boolean checkOnly) {
		if(!checkOnly) return isEnd(id, 0);
		
		UtilDelay de = delays.get(id);
		long time = System.currentTimeMillis();
		return de.endTime <= time;
	}
	
	public static String getMsg(String id, String format) {
		return Utils.getTimerData(delays.get(id).endTime, format);
	}
}
