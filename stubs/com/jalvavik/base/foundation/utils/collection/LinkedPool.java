// Stand-in for the maker's unpublished com.jalvavik base.foundation library (this class is missing from
// the tree): small working replacement.
// A bounded object pool kept as a singly linked list through the instances' own "next" field:
// obtain() hands out a pooled instance (or a new one from the InstanceCreator), recycle() puts one back
// (dropped when the pool already holds maxSize; recycling an instance twice has no further effect),
// ensureNotRecycled() throws for an instance that is in the pool. Not thread-safe by design (the tree
// keeps one pool per thread).
package com.jalvavik.base.foundation.utils.collection;

public class LinkedPool<T extends LinkedPool.ILinkedPoolable> {

    /** An instance that can sit in a LinkedPool; the pool links instances through next. */
    public interface ILinkedPoolable {
        Object getNext();

        void setNext(Object next);
    }

    /** Makes a new instance when the pool is empty. */
    public interface InstanceCreator<T> {
        T createInstance();
    }

    private final InstanceCreator<T> creator;
    private final int maxSize;
    private T head;
    private int size;

    public LinkedPool(InstanceCreator<T> creator, int maxSize) {
        if (creator == null) {
            throw new IllegalArgumentException("creator == null");
        }
        this.creator = creator;
        this.maxSize = Math.max(0, maxSize);
    }

    @SuppressWarnings("unchecked")
    public T obtain() {
        T instance = head;
        if (instance == null) {
            return creator.createInstance();
        }
        head = (T) instance.getNext();
        instance.setNext(null);
        size--;
        return instance;
    }

    public void recycle(T instance) {
        if (instance == null) {
            return;
        }
        if (size >= maxSize || contains(instance)) {
            return;
        }
        instance.setNext(head);
        head = instance;
        size++;
    }

    public void ensureNotRecycled(T instance) {
        if (contains(instance)) {
            throw new IllegalStateException("instance is recycled: " + instance);
        }
    }

    private boolean contains(T instance) {
        for (Object node = head; node != null; node = ((ILinkedPoolable) node).getNext()) {
            if (node == instance) {
                return true;
            }
        }
        return false;
    }
}
