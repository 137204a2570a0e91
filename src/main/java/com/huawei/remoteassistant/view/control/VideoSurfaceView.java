/*
 * A SurfaceView that registers itself as its own holder's callback in every constructor, so
 * surface lifecycle events reach this class. When the surface is created, the OnCreatedListener
 * set through setCallback is notified. Changed and destroyed events are only logged.
 */
package com.huawei.remoteassistant.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import unnamed.Logger2;

/**
 * Description: Custom SurfaceView
 * <p>
 */
public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private OnCreatedListener callback;

    public VideoSurfaceView(Context context) {
        super(context);
        initHolder();
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHolder();
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initHolder();
    }

    /**
     * Must be set before the surface is created; a listener added later misses that event, because
     * it is not replayed.
     */
    public void setCallback(OnCreatedListener callback) {
        this.callback = callback;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger2.w("VideoSurfaceView", "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        Logger2.w("VideoSurfaceView", "surfaceCreated");
        // Runs each time a surface is created, which can happen again after the previous one was
        // destroyed, so the listener can be called more than once.
        if (callback != null) {
            callback.onCreated();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        Logger2.w("VideoSurfaceView", "surfaceDestroyed");
    }

    /**
     * Initialize the view.
     */
    public void initHolder() {
        // The holder returned by getHolder is kept in a field and given this view as its callback.
        holder = getHolder();
        holder.addCallback(this);
    }

}
