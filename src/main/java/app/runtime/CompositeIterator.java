/*
 * One iterator class serves four sources chosen by kind, with index holding per-kind state: the
 * next position for arrays, child views and product lists, but the count of elements still to skip
 * for the wrapped iterator. The SkippingSource constructor sets up kind 2 from the iterable's
 * iterator and its skip count, and the array constructor sets up kind 0. Only ViewGroup children
 * support remove.
 */
package app.runtime;

import android.view.View;
import android.view.ViewGroup;

import app.markers.CollectionMarker;
import app.sequences.SkippingSource;
import app.ui.products.ProductList;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates an array (kind 0), the children of a ViewGroup (kind 1), an iterator after
 * skipping its first elements (kind 2) or a list (any other kind).
 */
public class CompositeIterator implements Iterator, CollectionMarker {
    public final int kind;
    public int index;
    public final Object source;

    public CompositeIterator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                return this.index < ((Object[]) this.source).length;
            case 1:
                return this.index < ((ViewGroup) this.source).getChildCount();
            case 2:
                // skips the remaining leading elements before answering
                while (true) {
                    // Example: with index 2 over a, b, c, the first hasNext discards a and b,
                    // index reaches 0, and the answer is true for c.
                    int remaining = this.index;
                    Iterator iterator = (Iterator) this.source;
                    if (remaining <= 0 || !iterator.hasNext()) {
                        // If the source runs out while skipping, this reports false and the skip
                        // count stays above zero.
                        return iterator.hasNext();
                    }
                    iterator.next();
                    this.index--;
                }
            default:
                return this.index < ((ProductList) this.source).size();
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                Object[] array = (Object[]) this.source;
                try {
                    int position = this.index;
                    this.index = position + 1;
                    return array[position];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Undoes the increment so a failed next leaves the position unchanged, and
                    // turns the array error into the NoSuchElementException the Iterator contract
                    // expects.
                    this.index--;
                    throw new NoSuchElementException(e.getMessage());
                }
            case 1:
                int childIndex = this.index;
                this.index = childIndex + 1;
                View childAt = ((ViewGroup) this.source).getChildAt(childIndex);
                // getChildAt gives null past the last child; this kind then throws
                // IndexOutOfBoundsException, not NoSuchElementException.
                if (childAt != null) {
                    return childAt;
                }
                throw new IndexOutOfBoundsException();
            case 2:
                while (true) {
                    int remaining = this.index;
                    Iterator iterator = (Iterator) this.source;
                    if (remaining <= 0 || !iterator.hasNext()) {
                        // Once skipping is done, next delegates, so an exhausted source throws
                        // from the wrapped iterator itself.
                        return iterator.next();
                    }
                    iterator.next();
                    this.index--;
                }
            default:
                // Checking hasNext first means reading past the end gives NoSuchElementException
                // instead of a call to get with an index equal to size.
                if (hasNext()) {
                    int listIndex = this.index;
                    this.index = listIndex + 1;
                    return ((ProductList) this.source).get(listIndex);
                }
                throw new NoSuchElementException();
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 1:
                ViewGroup viewGroup = (ViewGroup) this.source;
                // Removes the child returned by the last next and steps index back, so the child
                // that shifts into that slot is returned next rather than skipped.
                int lastIndex = this.index - 1;
                this.index = lastIndex;
                viewGroup.removeViewAt(lastIndex);
                return;
            case 2:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    public CompositeIterator(SkippingSource skippingSource) {
        this.kind = 2;
        this.source = skippingSource.iterable.iterator();
        this.index = skippingSource.skipCount;
    }

    public CompositeIterator(Object[] array) {
        this.kind = 0;
        Intrinsics.checkNotNullParameter("array", array);
        this.source = array;
    }
}
