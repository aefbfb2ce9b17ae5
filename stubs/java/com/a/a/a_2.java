// Stand-in for the Animator base class of an obfuscated copy of NineOldAndroids (com.nineoldandroids.animation.Animator,
// named com.a.a.a in the copy the app was built against), with exactly the names CommunityMainFragment uses.
package com.a.a;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 {

    /** Animator listener: a = start, b = end, c = cancel, d = repeat. */
    public interface a_3 {
        void a(a_2 animation);

        void b(a_2 animation);

        void c(a_2 animation);

        void d(a_2 animation);
    }

    protected final List<a_3> listeners = new ArrayList<>();

    /** Adds a listener. */
    public void a(a_3 listener) {
        listeners.add(listener);
    }

    /** Removes every listener. */
    public void f() {
        listeners.clear();
    }

    /** Starts the animation. */
    public abstract void a();

    /** The listeners now registered, copied so a callback may remove them. */
    protected List<a_3> listenersCopy() {
        return new ArrayList<>(listeners);
    }
}
