/*
 * Collects ObjectAnimators for one view or several and plays them all at once in a single
 * AnimatorSet. animate picks the first view, and target switches to another while remembering
 * where that view's animations begin, so that duration touches only them. translateY,
 * translationYBy and alpha add animations to the current view. start or end builds the set from
 * everything collected and calls back when it starts or ends.
 */
package audio.videoplayerhd.mp3player.VideoPlayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds property animations of one or more views, which start or end plays together.
 */
public class ViewAnimator {
    /**
     * Animations of every target, in the order added; play passes all of them to one set.
     */
    private final List<Animator> animators = new ArrayList<>();
    private View view;
    /**
     * Index of the first animation of the current target, the ones that duration applies to.
     */
    private int targetStart;

    public static ViewAnimator animate(View view) {
        return new ViewAnimator().target(view);
    }

    /**
     * Lets a caller add animations from a callback without breaking the chain.
     */
    public ViewAnimator setup(AnimatorListeners.AnimatorSetupListener listener) {
        listener.onSetup(this);
        return this;
    }

    /**
     * Begins the target's translations; they are added by translateY and translationYBy.
     */
    public ViewAnimator translation() {
        return this;
    }

    public ViewAnimator translateY(float from, float to) {
        animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to));
        return this;
    }

    public ViewAnimator translationYBy(float by) {
        // The end value is fixed now from the current translation: a view at 10 with by 20
        // animates to 30, even if it moves before the set starts.
        animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY() + by));
        return this;
    }

    public ViewAnimator alpha(float to) {
        // With a single value, the animation runs from the property's value at the moment the
        // animator starts.
        animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, to));
        return this;
    }

    public ViewAnimator duration(long ms) {
        // Applies only to animations already added for the current target, and later ones keep the
        // default. After target(a).alpha(1).duration(200).target(b).alpha(0).duration(100), a
        // fades over 200 ms and b over 100 ms.
        for (Animator animator : animators.subList(targetStart, animators.size())) {
            animator.setDuration(ms);
        }
        return this;
    }

    /**
     * The following calls animate this view.
     */
    public ViewAnimator target(View view) {
        this.view = view;
        // Recording the list's current size is what limits a later duration to this view's
        // animations.
        targetStart = animators.size();
        return this;
    }

    public void start(final AnimatorListeners.AnimatorStartListener listener) {
        play(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart();
            }
        });
    }

    public void end(final AnimatorListeners.AnimatorEndListener listener) {
        play(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onEnd();
            }
        });
    }

    private void play(Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        // All of them start together, and the set ends when the longest one ends.
        set.playTogether(animators);
        set.addListener(listener);
        set.start();
    }

    public static class AnimatorListeners {
        public interface AnimatorStartListener {
            void onStart();
        }

        public interface AnimatorEndListener {
            void onEnd();
        }

        public interface AnimatorSetupListener {
            void onSetup(ViewAnimator viewAnimator);
        }
    }
}
