/*
 * Copies each frame's animated value to a view's alpha, and the animator must produce Float values
 * for the cast below.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;

// Alpha animation update listener
final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View mView;

    AlphaUpdateListener(View view) {
        mView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.e("DefaultItemAnimator", "getAlphaAnimatorUpdateListener: onAnimationUpdate: animation is null");
            return;
        }
        float alphaValue = (float) animation.getAnimatedValue();
        // A null view is tolerated, and the frame is then skipped without effect.
        if (mView != null) {
            mView.setAlpha(alphaValue);
        }
    }
}
