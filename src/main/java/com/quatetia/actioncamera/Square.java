package com.quatetia.actioncamera;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A numbered cell of MultGalleryFragment's grid. Numbers restart in each section, so squares
 * order by when they were made (grid order): the selection set (a TreeSet) tells apart the
 * squares of different sections that carry the same number.
 */
public class Square implements Comparable<Square> {

    private static final AtomicLong NEXT = new AtomicLong();

    public final int number;
    private final long order = NEXT.getAndIncrement();

    public Square(int number) {
        this.number = number;
    }

    @Override
    public int compareTo(Square other) {
        return Long.compare(order, other.order);
    }
}
