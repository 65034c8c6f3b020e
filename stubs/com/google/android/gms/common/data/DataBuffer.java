// Stand-in for Google Play services' data buffers: the base of the Games stand-ins' buffers
// (achievements, events, scores, quests), a list held in memory.
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataBuffer<T> implements Iterable<T> {
    private List<T> mItems;

    protected DataBuffer(List<T> items) {
        mItems = Collections.unmodifiableList(new ArrayList<T>(items));
    }

    public int getCount() {
        return mItems.size();
    }

    public T get(int position) {
        return mItems.get(position);
    }

    @Override
    public Iterator<T> iterator() {
        return mItems.iterator();
    }

    /** Drops the items: a closed buffer is empty. */
    public void close() {
        mItems = Collections.emptyList();
    }
}
