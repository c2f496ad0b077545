/*
 * Stand-in for the data binding runtime's DataBinderMapper (androidx.databinding:databinding-runtime
 * is not served): maps an inflated layout to its binding class. The project's generated mappers
 * (app.databinding.LayoutDataBinderMapper, com.valbetro.module.ViewBinderMapper) extend it.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** The mappers of the modules this one depends on; DataBinderMapperImpl merges them all. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
