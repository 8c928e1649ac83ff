/*
 * Holds one category's id, display name, count and optional nested subcategories, which are filled
 * in by the constructor or from JSON fields with the same names.
 */
package com.obverio.myapplication.Model;

import java.util.List;

/**
 * A drawer category, as Gson reads it from the categories list; subcategories are the drawer's
 * child rows under it, null or empty when it has none.
 */
public class ModelCategory {

    private int id;
    private String name;
    private int count;
    /**
     * Subcategories use the same type, so the data could nest further, but the drawer adapter only
     * reads one level below each category.
     */
    private List<ModelCategory> subcategories;

    public ModelCategory(int id, String name, int count, List<ModelCategory> subcategories) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.subcategories = subcategories;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ModelCategory> getSubcategories() {
        return subcategories;
    }
}
