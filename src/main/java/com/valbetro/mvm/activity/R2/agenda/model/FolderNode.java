package com.valbetro.mvm.activity.R2.agenda.model;

import android.util.ArrayMap;

import java.util.LinkedList;

/**
 * Tree group. pages holds the nodes and pageKeys their display order. Both are returned live, so
 * callers must add and remove in both together.
 */
public class FolderNode {
    private String name;
    private String key;
    private boolean expanded;
    private int iconIndex;
    private int pageNumber;
    private ArrayMap<String, PageNode> pages = new ArrayMap<>();
    private LinkedList<String> pageKeys = new LinkedList<>();

    public FolderNode(String name,String key, boolean expanded, int iconIndex, int pageNumber) {
       this.name = name;
       this.key = key;
       this.expanded = expanded;
       this.iconIndex = iconIndex;
       this.pageNumber = pageNumber;
    }

    public String getKey(){
        return key;
    }

    public String getName(){
        return  name;
    }

    /**
     * Counts pages, not pageKeys.
     */
    public int getChildCount(){
        if (pages == null){
            return 0;
        }
        return  pages.size();
    }

    public ArrayMap<String, PageNode> getPages(){
        return pages;
    }

    public int getIconIndex(){
        return this.iconIndex;
    }

    public LinkedList<String> getPageKeys(){
        return pageKeys;
    }

    public LinkedList<String> getPageOrder(){
        return pageKeys;
    }

    /**
     * The number of a group that is a single file rather than a folder of pages.
     */
    public int getPageNumber(){
        return pageNumber;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * A group built as expanded is a folder of pages; the adapter draws it as a collapsible row.
     */
    public boolean isFolder() {
        return expanded;
    }
}
