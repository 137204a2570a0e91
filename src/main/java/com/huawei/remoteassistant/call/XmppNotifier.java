/*
 * Holds one process-wide list of listeners for XMPP status codes. addObserver ignores null and
 * skips a listener the list already contains (by equals). notifyObservers calls each listener in
 * the order it was registered. Every read or change of the list happens while holding the list's
 * own monitor.
 */
package com.huawei.remoteassistant.call;

import com.huawei.remoteassistant.system.HiAnalyticsManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;
import unnamed.Observable;
import unnamed.XmppStatusListener;

public class XmppNotifier implements Observable {
    private static Observable defaultInstance = new XmppNotifier();
    private final List<XmppStatusListener> observers = new ArrayList<>();

    public static Observable getInstance() {
        return defaultInstance;
    }

    @Override
    public synchronized void addObserver(XmppStatusListener observer) {
        synchronized (this.observers) {
            if (observer == null) {
                return;
            }
            if (!this.observers.contains(observer)) {
                this.observers.add(observer);
            }
        }
    }

    @Override
    public void removeObserver(XmppStatusListener observer) {
        synchronized (this.observers) {
            this.observers.remove(observer);
        }
    }

    @Override
    public void notifyObservers(int status) {
        Logger2.debug("XmppNotifier", HiAnalyticsManager.reportLog("XmppNotifier", "xmpp status changed-->notifyObservers(%s)", Integer.valueOf(status)));
        int callbackSize;
        synchronized (this.observers) {
            callbackSize = this.observers.size();
            for (XmppStatusListener observer : this.observers) {
                observer.onXmppStatusChanged(status);
            }
        }
        Logger2.debug("XmppNotifier", HiAnalyticsManager.reportLog("XmppNotifier", "xmpp status changed-->callback size=%s", Integer.valueOf(callbackSize)));
    }
}
