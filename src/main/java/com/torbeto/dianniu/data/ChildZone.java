package com.torbeto.dianniu.data;

/**
 * A city of the region pickers: an element of Zone.childrens. The pickers also make one per
 * province from its Zone.
 */
public class ChildZone {
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
