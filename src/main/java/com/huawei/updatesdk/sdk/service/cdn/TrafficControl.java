/*
 * Rate limiter: isTrafficControl returns true to refuse and false to allow, capping allowed calls
 * at 200 per process and about 60 per one-minute window; refusals are not counted.
 */
package com.huawei.updatesdk.sdk.service.cdn;

import java.util.concurrent.atomic.AtomicInteger;

public class TrafficControl {
  private static int countOfPerMin = 0;
  private static long timeOfLatest = System.currentTimeMillis();
  private static final int MAX_COUNT = 200;
  private static final int MAX_COUNT_MINUTE = 60;
  private static AtomicInteger count = new AtomicInteger(0);

  public static synchronized boolean isTrafficControl() {
    if (count.get() < MAX_COUNT) {
      long currentTime = System.currentTimeMillis();
      // A call over 60000 ms after the window start opens a new window without counting toward it,
      // so later windows admit 61 calls.
      if (currentTime - timeOfLatest > 60000) {
        timeOfLatest = currentTime;
        countOfPerMin = 0;
        count.incrementAndGet();
        return false;
      } else {
        if (countOfPerMin >= MAX_COUNT_MINUTE) {
          return true;
        }
      }
    } else {
      return true;
    }
    countOfPerMin++;
    count.incrementAndGet();
    return false;
  }
}
