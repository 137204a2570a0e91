/*
 * Spring-driven animator whose SpringModel receives the animator's value threshold and whose state
 * is sampled at scaled times.
 */
package unnamed;

public class SpringAnimator extends BaseAnimator<SpringAnimator> {
    @Override
    protected float getMinVisibleChange() {
        return getDefaultMinVisibleChange();
    }

    public SpringAnimator(float stiff, float damp) {
        super(AnimationProperty.DEFAULT, new SpringModel(stiff, damp));
        ((SpringModel) getModel()).setValueThreshold(getValueThreshold());
    }

    public SpringState getState(float playTime) {
        // Time is duration times playTime over 1000, e.g. 500 and 0.5 give 0.25.
        float currentPlayTime = (getDuration() * playTime) / 1000.0f;
        return new SpringState(currentPlayTime, getModel().getX(currentPlayTime), getModel().getDX(currentPlayTime), getModel().getDDX(currentPlayTime));
    }
}
