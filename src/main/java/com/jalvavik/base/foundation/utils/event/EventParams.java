/*
 * EventParams is an int-keyed map of event values backed by a SparseArray, with pooled instances.
 * Each thread gets its own LinkedPool, created on first use from the creator and 16. obtain takes
 * an instance from the calling thread's pool, and recycle clears it and hands it back to that same
 * pool. Each instance accessor first calls checkNotRecycled, which asks the current thread's pool
 * to check the instance. The static helpers accept a null EventParams and return the default,
 * false or null instead.
 */
package com.jalvavik.base.foundation.utils.event;

import android.util.SparseArray;

import com.jalvavik.base.foundation.utils.collection.LinkedPool;
import com.jalvavik.base.foundation.utils.lang.AssertUtil;

public class EventParams implements LinkedPool.ILinkedPoolable {
    public static final ThreadLocal<LinkedPool<EventParams>> threadPool = new ThreadLocal<>();
    public static final LinkedPool.InstanceCreator<EventParams> creator = new LinkedPool.InstanceCreator<EventParams>() {
        @Override
        public EventParams createInstance() {
            return new EventParams();
        }
    };

    public static LinkedPool<EventParams> getPool() {
        // The pool is kept in a ThreadLocal, so an instance recycled on another thread goes into
        // that thread's pool.
        if (threadPool.get() == null) {
            threadPool.set(new LinkedPool<EventParams>(creator, 16));
        }
        return threadPool.get();
    }

    public static boolean contains(EventParams eventParams, int key) {
        return eventParams != null && eventParams.containsKey(key);
    }

    public static Object get(EventParams eventParams, int key, Class<?> type, Object defaultValue) {
        Object value = get(eventParams, key, defaultValue);
        // A stored value of the wrong type gives the default. A stored null passes through as
        // null.
        if (value != null && !type.isInstance(value)) {
            return defaultValue;
        }
        return value;
    }

    public static Object get(EventParams eventParams, int key, Object defaultValue) {
        // containsKey separates a key mapped to null from a missing key: a present null returns
        // null, not the default.
        return eventParams != null && eventParams.containsKey(key) ? eventParams.get(key) : defaultValue;
    }

    public static EventParams obtain() {
        return getPool().obtain();
    }

    public static EventParams obtain(EventParams eventParams) {
        EventParams params = obtain();
        // merge copies references, so both instances share the stored objects. Passing null gives
        // an empty instance.
        params.merge(eventParams);
        return params;
    }

    public static EventParams put(EventParams eventParams, int key, Object value) {
        if (eventParams != null) {
            eventParams.put(key, value);
        }
        return eventParams;
    }

    public static void recycle(EventParams eventParams) {
        if (eventParams != null) {
            eventParams.recycle();
        }
    }

    public final void checkNotRecycled() {
        getPool().ensureNotRecycled(this);
    }

    public final void recycle() {
        // clear held references and return the instance to the pool.
        values.clear();
        getPool().recycle(this);
    }

    public final SparseArray<Object> values = new SparseArray<>();

    public EventParams() {

    }

    public void clear() {
        checkNotRecycled();
        values.clear();
    }

    public boolean containsKey(int key) {
        checkNotRecycled();
        return values.indexOfKey(key) >= 0;
    }

    /**
     * 从fromId将对应的值，拷贝给toId，注意不是copy整个value，只是copy一个点，并不会影响source的值
     */
    public EventParams copyValue(int fromId, int toId) {
        checkNotRecycled();
        int index = values.indexOfKey(fromId);
        if (index < 0) {
            // A missing source key throws a RuntimeException with an empty message, rather than
            // copying null.
            throw new RuntimeException("");
        }
        // After copyValue(1, 2), keys 1 and 2 hold the same object reference.
        put(toId, values.valueAt(index));
        return this;
    }

    /**
     * 从other合并到本身的值
     */
    public EventParams merge(EventParams other) {
        checkNotRecycled();

        if (other != null) {
            SparseArray<Object> otherValues = other.values;
            for (int i = 0, N = otherValues.size(); i < N; i++) {
                // Keys already here are overwritten by other's values. For example, this {1:a}
                // merged with {1:b, 2:c} becomes {1:b, 2:c}.
                this.values.put(otherValues.keyAt(i), otherValues.valueAt(i));
            }
        }

        return this;
    }

    public <T> T get(int key) {
        checkNotRecycled();
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller uses
        // the result.
        return (T) values.get(key);
    }

    public <T> T get(int key, T defaultValue) {
        Object value = get(key);
        // Unlike the static get, a key mapped to null returns the default here.
        return (T) (value == null ? defaultValue : value);
    }

    public void remove(int key) {
        checkNotRecycled();
        values.remove(key);
    }

    public EventParams put(int key, Object value) {
        checkNotRecycled();
        values.put(key, value);
        return this;
    }

    public EventParams send(int eventId, IObserver observer) {
        AssertUtil.mustNotNull(observer);
        // The replace argument is always null, and handleEvent's boolean result is ignored.
        observer.handleEvent(eventId, this, null);
        return this;
    }

    // -- linked pool obtain --
    public Object next = null;

    @Override
    public Object getNext() {
        return next;
    }

    @Override
    public void setNext(Object next) {
        this.next = next;
    }

    // -- linked pool obtain --
}
