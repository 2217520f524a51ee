/*
 * Keeps a size-capped list: every insertion goes into a backing LinkedList and is then followed by
 * a trim that drops elements from the head until the size is at most maxSize. Every other List
 * method forwards to the backing list under the same monitor, so each single call is atomic with
 * respect to the others. The head is treated as the oldest end, so plain add and addAll evict the
 * earliest-appended entries first.
 */
package com.baidu.bainuo.component.servicebridge.codec;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * bounded check list
 * add if exceeds max size, auto shift oldest element to aim size
 *
 */
class BoundedList implements List {
    /**
     * Backing storage; a LinkedList keeps the repeated remove(0) in the trim loop cheap.
     */
    private final List list = new LinkedList();
    /**
     * Upper bound on size after any add; with a value of zero every add leaves the list empty.
     */
    private final int maxSize;

    BoundedList(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Called from inside the add methods while they already hold this monitor; Java monitors are
     * reentrant, so the nested synchronized block does not block.
     */
    private void trimToMaxSize() {
        synchronized (this) {
            // A loop rather than a single removal, because addAll can push the size past the bound
            // by more than one; e.g. maxSize 3, list [a,b], addAll [c,d,e] gives five elements and
            // two passes drop a and b, leaving [c,d,e].
            while (this.list.size() > this.maxSize) {
                // Index 0 is always the eviction point, so an element inserted at location 0 into
                // a full list is itself removed by the trim.
                this.list.remove(0);
            }
        }
    }

    @Override
    public void add(int location, Object object) {
        synchronized (this) {
            this.list.add(location, object);
            // Trimming after the insert means a full list briefly holds maxSize + 1 elements, but
            // never outside this lock.
            this.trimToMaxSize();
        }
    }

    @Override
    public boolean add(Object object) {
        synchronized (this) {
            boolean ret = this.list.add(object);
            // Returns the backing list's result, which stays true even when the trim evicted the
            // element just added.
            this.trimToMaxSize();
            return ret;
        }
    }

    @Override
    public boolean addAll(int location, Collection collection) {
        synchronized (this) {
            boolean ret = this.list.addAll(location, collection);
            this.trimToMaxSize();
            return ret;
        }
    }

    @Override
    public boolean addAll(Collection collection) {
        synchronized (this) {

            boolean ret = this.list.addAll(collection);
            this.trimToMaxSize();
            return ret;
        }
    }

    @Override
    public void clear() {
        synchronized (this) {

            this.list.clear();
        }
    }

    @Override
    public boolean contains(Object object) {
        synchronized (this) {
            return this.list.contains(object);
        }
    }

    @Override
    public Object get(int location) {
        synchronized (this) {
            return this.list.get(location);
        }
    }

    @Override
    public int indexOf(Object object) {
        synchronized (this) {
            return this.list.indexOf(object);
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (this) {
            return this.list.isEmpty();
        }
    }

    @Override
    @NonNull
    public Iterator iterator() {
        synchronized (this) {
            // The iterator belongs to the backing list, so removals or additions made through it
            // go straight to that list and skip the size trim.
            return this.list.iterator();
        }
    }

    @Override
    public int lastIndexOf(Object object) {
        synchronized (this) {

            return this.list.lastIndexOf(object);
        }
    }

    @Override
    public ListIterator listIterator() {
        synchronized (this) {
            return this.list.listIterator();
        }
    }

    @Override
    @NonNull
    public ListIterator listIterator(int location) {
        synchronized (this) {
            return this.list.listIterator(location);
        }
    }

    @Override
    public Object remove(int location) {
        synchronized (this) {
            return this.list.remove(location);
        }
    }

    @Override
    public boolean remove(Object object) {
        synchronized (this) {

            return this.list.remove(object);
        }
    }

    @Override
    public Object set(int location, Object object) {
        synchronized (this) {
            return this.list.set(location, object);
        }
    }

    @Override
    public int size() {
        synchronized (this) {

            return this.list.size();
        }
    }

    @Override
    @NonNull
    public List subList(int start, int end) {
        synchronized (this) {
            return this.list.subList(start, end);
        }
    }

    @Override
    @NonNull
    public Object[] toArray() {
        synchronized (this) {
            return this.list.toArray();
        }
    }

    @Override
    @NonNull
    public Object[] toArray(Object[] array) {
        synchronized (this) {
            return this.list.toArray(array);
        }
    }

    @Override
    public boolean retainAll(Collection array) {
        synchronized (this) {
            return this.list.retainAll(array);
        }
    }


    @Override
    public boolean removeAll(Collection collection) {
        synchronized (this) {
            return this.list.removeAll(collection);
        }
    }

    @Override
    public boolean containsAll(Collection collection) {
        synchronized (this) {
            return this.list.containsAll(collection);
        }
    }

}
