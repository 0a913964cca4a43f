package com.torbeto.dianniu.data;

import java.util.LinkedList;

/**
 * A province of the region pickers, read from the raw zone lists, with its cities.
 */
public class Zone {
    private int id;
    private String name;
    private LinkedList<ChildZone> childrens;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LinkedList<ChildZone> getChildrens() {
        return childrens;
    }
}
