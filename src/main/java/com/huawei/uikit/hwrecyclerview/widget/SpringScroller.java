package com.huawei.uikit.hwrecyclerview.widget;

import android.view.animation.AnimationUtils;

import unnamed.SpringModel;

/**
 * SpringScroller
 */
class SpringScroller extends SpringModel {
    private static final float UNIT_VALUE = 1.0f;
    private static final float MILLIS_PER_SECOND = 1000f;
    private static final long NO_DURATION = -1;

    private float position;
    private float velocity = 0f;
    private float offset;
    private long mStartTime;

    /**
     * SpringScroller Constructor method
     *
     * @param stiffness the stiffness coefficient of spring elasticity
     * @param dampingRatio the damping ratio of spring
     * @param minValue  the start position
     * @param maxValue  the end position
     * @param velocity  the velocity of spring
     */
    SpringScroller(float stiffness, float dampingRatio, float minValue, float maxValue, float velocity) {
        // The spring is solved in coordinates relative to minValue; offset is added back whenever
        // a position is read out.
        super(stiffness, dampingRatio);
        this.offset = minValue;
        this.position = this.offset;
        this.velocity = velocity;
        applyValueThreshold(UNIT_VALUE);
        snap(0.0f);

        // The end position is shifted by the same offset, so the spring runs from 0 to maxValue -
        // minValue.
        setEndPosition(maxValue - this.offset, velocity, NO_DURATION);
        // Time zero for update(); update() measures elapsed seconds from this instant.
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
    }

    /**
     * Current position of the spring animation
     *
     * @return current spring animation position
     */
    float getPosition() {
        return position;
    }

    float getVelocity() {
        return velocity;
    }

    public boolean update() {
        // Elapsed time in seconds, e.g. 250 ms after start gives 0.25.
        float totalDuration = (AnimationUtils.currentAnimationTimeMillis() - mStartTime) / MILLIS_PER_SECOND;

        velocity = getDX(totalDuration);
        position = getX(totalDuration) + offset;

        // Once at rest, position and velocity are pinned to the exact end so callers never see a
        // residual drift.
        if (isAtEquilibrium(position - offset, velocity)) {
            position = getEndPosition() + offset;
            velocity = 0.0f;
            return true;
        }
        return false;
    }

    /**
     * shift the start time of the animation back
     *
     * @param startTime milliseconds to move the start time back by
     */
    public void offsetStartTime(long startTime) {
        // Subtracting moves the start earlier, so the next update() behaves as if the spring had
        // already run that long.
        mStartTime -= startTime;
    }
}
