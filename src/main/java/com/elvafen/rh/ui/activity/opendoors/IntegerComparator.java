package com.elvafen.rh.ui.activity.opendoors;

import java.util.Comparator;

/**
 * Orders Integers by their natural order through Integer.compareTo; a null argument throws.
 */
class IntegerComparator implements Comparator<Integer> {
    @Override
    public int compare(Integer left, Integer right) {
        return compareIntegers(left, right);
    }

    public int compareIntegers(Integer left, Integer right) {
        return left.compareTo(right);
    }

}
