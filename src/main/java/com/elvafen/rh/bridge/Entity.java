/*
 * Base class with two public mutable fields that code reads and writes directly rather than
 * through accessors.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;

/**
 * An item of a lettered list: label is the group letter (the first letter of its pinyin) and name the
 * text shown. Cities, companies, rooms and cottages extend it.
 */
public class Entity implements Serializable {
    public String label;
    public String name;
}
