/*
 * Applies each frame's animated value as the same scale on both axes of a view. The animator must
 * produce Float values for the cast, and a null view turns each frame into a no-op.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;

// Scale animation update listener
final class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View mView;

    ScaleUpdateListener(View view) {
        mView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.e("DefaultItemAnimator", "getScaleAnimatorUpdateListener: onAnimationUpdate: animation is null");
            return;
        }
        float scaleValue = (float) animation.getAnimatedValue();
        if (mView != null) {
            mView.setScaleX(scaleValue);
            mView.setScaleY(scaleValue);
        }
    }
}
