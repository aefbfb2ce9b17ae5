/*
 * Names a service kind and lists its sub kinds, each only a name; neither class has setters, so
 * the values are only read.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * A kind of service with its sub kinds.
 */
public class ServiceTypeBean {
    private String name;
    private List<ChildType> child;

    public String getName() {
        return name;
    }

    public List<ChildType> getChild() {
        return child;
    }

    public static class ChildType {
        private String name;

        public String getName() {
            return name;
        }
    }
}
