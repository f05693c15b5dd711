package com.zennenex.dailyupdate.model;

/**
 * An id and name pair for the spinners. toString returns the name, which is what a spinner shows.
 */
public class Base {

    private String id;
    private String name;

    public Base() {
    }

    public Base(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
