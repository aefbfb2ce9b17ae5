/*
 * Holds a set of disposables and releases them in one of two ways: clear, which leaves the
 * container usable, or dispose, which also marks it disposed for good. Both methods detach the set
 * under the object's lock and then dispose its members after the lock is released, so member
 * callbacks run without the lock held. Failures from members are collected and rethrown together
 * through throwErrors once every member has been tried.
 */
package com.elvafen.rh.ui.activity.opendoors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class DisposableContainer implements Disposable {

    private Set<Disposable> disposables;
    private volatile boolean disposed;

    public void clear() {
        // Lock-free early exit; the volatile flag is checked again inside the lock because another
        // thread may dispose between the two checks.
        if (disposed) {
            return;
        }
        Set<Disposable> set;
        synchronized (this) {
            if (disposed || disposables == null) {
                return;
            }
            set = this.disposables;
            disposables = null;
        }
        disposeAll(set);
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        Set<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // The flag is set before the set is detached, so concurrent callers see disposed and
            // return without touching the set.
            disposed = true;
            set = disposables;
            disposables = null;
        }
        disposeAll(set);
    }

    private static void disposeAll(Collection<Disposable> list) {
        if (list == null) {
            return;
        }
        // The error list is created only on the first failure, and one failing member does not
        // stop the rest from being disposed.
        List<Throwable> errors = null;
        for (Disposable d : list) {
            try {
                d.dispose();
            } catch (Throwable ex) {
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }

        throwErrors(errors);
    }

    /**
     * A null or empty list returns quietly. A single RuntimeException or Error is rethrown as is,
     * and any other single throwable is wrapped in RuntimeException. Two or more become one
     * CompositeException carrying all of them.
     */
    public static void throwErrors(List<? extends Throwable> errors) {
        if (errors == null) {
            return;
        }
        if (!errors.isEmpty()) {
            if (errors.size() == 1) {
                final Throwable error = errors.get(0);
                if (error instanceof RuntimeException) {
                    throw (RuntimeException) error;
                } else if (error instanceof Error) {
                    throw (Error) error;
                } else {
                    throw new RuntimeException(error);
                }
            } else {
                throw new CompositeException("Multiple exceptions", errors);
            }
        }
    }

}
