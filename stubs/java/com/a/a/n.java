// Stand-in for the ValueAnimator of an obfuscated copy of NineOldAndroids (com.nineoldandroids.animation.ValueAnimator,
// named com.a.a.n in the copy the app was built against), running on the platform's android.animation.ValueAnimator.
package com.a.a;

import android.animation.Animator;
import android.animation.ValueAnimator;

public class n extends a_2 {

    /** Update listener, called on every frame with the animator. */
    public interface b_2 {
        void a(n animation);
    }

    private final ValueAnimator animator;

    private n(ValueAnimator animator) {
        this.animator = animator;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (a_3 l : listenersCopy()) l.a(n.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (a_3 l : listenersCopy()) l.b(n.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                for (a_3 l : listenersCopy()) l.c(n.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                for (a_3 l : listenersCopy()) l.d(n.this);
            }
        });
    }

    /** An animator between the given int values (ofInt). */
    public static n b(int... values) {
        return new n(ValueAnimator.ofInt(values));
    }

    /** Adds an update listener. */
    public void a(final b_2 listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.a(n.this);
            }
        });
    }

    /** Sets the duration in milliseconds. */
    public n c(long duration) {
        animator.setDuration(duration);
        return this;
    }

    /** The current animated value (an Integer for b(int...)). */
    public Object k() {
        return animator.getAnimatedValue();
    }

    @Override
    public void a() {
        animator.start();
    }
}
