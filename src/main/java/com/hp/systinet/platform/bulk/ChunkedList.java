package com.hp.systinet.platform.bulk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Iterates a list in consecutive chunks of at most CHUNK_SIZE elements. Each chunk is a new list.
 */
public class ChunkedList<T extends List<?>> implements Iterable<T>
{
    public static final int CHUNK_SIZE = 50;

    private final T list;

    public ChunkedList(T list)
    {
        this.list = list;
    }

    @SuppressWarnings("unchecked")
    public Iterator<T> iterator()
    {
        List<T> chunks = new ArrayList<T>();
        for (int i = 0; i < list.size(); i += CHUNK_SIZE)
        {
            chunks.add((T) new ArrayList<Object>(list.subList(i, Math.min(i + CHUNK_SIZE, list.size()))));
        }
        return chunks.iterator();
    }
}
