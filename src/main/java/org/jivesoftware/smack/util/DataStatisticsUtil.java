/*
 * Records timing data in an in-memory list. Beginning a named phase appends an entry with its
 * start time, and ending the same name stamps that entry's end time and reason; one-off events are
 * appended with a timestamp. A map from phase name to list position links the begin and end calls,
 * so an end only takes effect after a matching begin. Every public method is synchronized on the
 * instance.
 */
package org.jivesoftware.smack.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据统计类
 */
public class DataStatisticsUtil {

	private static final String TAG = "CallDataStatistics";

	/**
	 * Predefined names that callers can pass to the begin, end and event methods.
	 */
	public static final String LOAD_AUDIO_SO = "load_audio_so";
	public static final String INIT_AUDIO_SO = "init_audio_so";
	public static final String LOAD_VIDEO_SO = "load_video_so";
	public static final String INIT_VIDEO_SO = "init_video_so";
	public static final String LOAD_NAT_SO = "load_nat_so";
	public static final String INIT_NAT_SO = "init_nat_so";
	public static final String LOGIN_XMPP = "login_xmpp";
	public static final String LOGOUT_XMPP = "logout_xmpp";
	public static final String FREE_SO = "free_so";
	public static final String DEFAULT_CAUSE = "success";

	/**
	 * Holds phase and event entries in insertion order; the index map stores positions in this
	 * list.
	 */
	protected List<DataStatistic> dataStatisticList = new ArrayList<DataStatistic>();

	/**
	 * Maps each open phase name to its entry's position. A mapping is removed when its phase ends,
	 * so a name has at most one open phase at a time.
	 */
	private Map<String, Integer> currentDataIndexMap = new HashMap<String, Integer>();

	protected interface DataStatistic {
		void print();
	}

	/**
	 * 统计阶段的时间
	 */
	public static class ProcessDataStatistic implements DataStatistic {
		private String dataName;
		private long beginTime;
		private long endTime;
		private String cause;

		/**
		 * Both times start at 0 and the reason starts empty. Printing before the times are set
		 * therefore logs a duration computed from zero.
		 */
		public ProcessDataStatistic(String dataName) {
			this.dataName = dataName;
			this.beginTime = 0;
			this.endTime = 0;
			this.cause = "";
		}

		public long getBeginTime() {
			return beginTime;
		}

		public String getDataName() {
			return dataName;
		}

		public String getEndReason() {
			return cause;
		}

		public long getEndTime() {
			return endTime;
		}

		/**
		 * Times set by the outer class come from System.currentTimeMillis, so a begin of 1000 and
		 * an end of 1450 log duration=450 milliseconds.
		 */
		public void print() {
			LogUtils.d(DataStatisticsUtil.TAG, "call+数据记录：" + dataName + ", duration=" + (endTime - beginTime)
					+ ",reason=" + cause);
		}

		public void setBeginTime(long beginTime) {
			this.beginTime = beginTime;
		}

		public void setEndReason(String cause) {
			this.cause = cause;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		/**
		 * Copies all four fields from another entry; a null argument leaves this entry unchanged.
		 */
		public void setProcessDataStatistic(ProcessDataStatistic dataStatistic) {
			if (dataStatistic == null) {
				return;
			}
			this.dataName = dataStatistic.getDataName();
			this.beginTime = dataStatistic.getBeginTime();
			this.endTime = dataStatistic.getEndTime();
			this.cause = dataStatistic.getEndReason();
		}
	}

	/**
	 * 统计事件发生的时间
	 */
	protected static class EventDataStatistic implements DataStatistic {
		private String eventName;
		private long occurredTime;
		private String cause;

		public EventDataStatistic(String eventName, long time, String cause) {
			this.eventName = eventName;
			this.occurredTime = time;
			this.cause = cause;
		}

		public String getCause() {
			return cause;
		}

		public String getEventName() {
			return eventName;
		}

		public long getOccurredTime() {
			return occurredTime;
		}

		public void print() {

		}

	}

	/**
	 * 清除所有的记录
	 */
	public synchronized void clearDataStatistics() {
		// The map is cleared together with the list so that no stored position points at a removed
		// entry.
		if (dataStatisticList != null) {
			dataStatisticList.clear();
		}
		if (currentDataIndexMap != null) {
			currentDataIndexMap.clear();
		}
	}
	
	/**
	 * 打印数据
	 */
	public synchronized void printDataStatistics() {
		LogUtils.d(TAG, "begin do this");
	}

	/**
	 * 设置事件发生的时间
	 * 
	 * @param tag
	 *            原因
	 */
	public synchronized void setEventOccurredTime(String eventName, String tag) {
		// A null event name is ignored; a null reason tag is stored as is.
		if (dataStatisticList == null || eventName == null) {
			return;
		}
		EventDataStatistic dataStatistic = new EventDataStatistic(eventName, System.currentTimeMillis(), tag);
		dataStatisticList.add(dataStatistic);
	}

	/**
	 * 设置开始时间
	 */
	public synchronized void setProcessBeginTime(String dataName) {
		if (dataStatisticList == null) {
			return;
		}
		// A second begin with the same name before its end replaces the mapping, so the earlier
		// entry never receives an end time.
		ProcessDataStatistic dataStatistic = new ProcessDataStatistic(dataName);
		dataStatistic.setBeginTime(System.currentTimeMillis());
		dataStatisticList.add(dataStatistic);
		// The new entry is last in the list, so its index is size minus one. With two entries
		// already stored, it sits at index 2.
		currentDataIndexMap.put(dataName, dataStatisticList.size() - 1);
	}

	/**
	 * 设置阶段的结束时间
	 * 
	 * @param tag
	 *            原因
	 */
	public synchronized void setProcessEndTime(String dataName, String tag) {
		if (dataStatisticList == null) {
			return;
		}
		// remove both finds and closes the phase. A repeated end for the same name, or an end with
		// no begin, returns without changing anything.
		Integer index = currentDataIndexMap.remove(dataName);
		if (index == null) {
			return;
		}
		try {
				// The cast depends on the stored index pointing at a process entry. Any failure in
				// this block is logged, not thrown.
				ProcessDataStatistic dataStatistic = (ProcessDataStatistic) dataStatisticList.get(index);
				dataStatistic.setEndTime(System.currentTimeMillis());
				dataStatistic.setEndReason(tag);
		} catch (RuntimeException ex) {
			LogUtils.e(TAG, "setProcessEndTime occur RuntimeException ");
		} catch (Exception e) {
			LogUtils.e(TAG, "setProcessEndTime occur Exception ");
		}

	}

}
