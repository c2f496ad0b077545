/*
 * Data-binding mapper for this module that holds no bindings of its own. It lists the
 * base-adapters mapper and the app's layout mapper as dependencies, and its own lookups return
 * null so those dependencies are the ones that can supply a binding.
 */
package com.valbetro.module;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.LayoutDataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class ViewBinderMapper extends DataBinderMapper {
    /**
     * The array starts empty and nothing adds to it, so get returns 0 for every layout id, the tag
     * check never fires, and both overloads return null.
     */
    private static final SparseIntArray VIEW_TAGS = new SparseIntArray(0);

    public ViewBinderMapper() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new LayoutDataBinderMapper());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (VIEW_TAGS.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read.
        if (views != null && views.length != 0) {
            if (VIEW_TAGS.get(layoutId) > 0 && views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
