/*
 * Stand-in for the mapper that the data binding compiler generates into the app
 * (androidx.databinding.DataBinderMapperImpl): it starts from the app module's mapper,
 * com.valbetro.module.ViewBinderMapper, and merges every mapper that one depends on
 * (collectDependencies, recursively, each class once), asking them in turn for a binding.
 */
package androidx.databinding;

import android.view.View;

import com.valbetro.module.ViewBinderMapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class DataBinderMapperImpl extends DataBinderMapper {
    private final List<DataBinderMapper> mappers = new ArrayList<>();
    private final Set<Class<?>> added = new HashSet<>();

    DataBinderMapperImpl() {
        addMapper(new ViewBinderMapper());
    }

    private void addMapper(DataBinderMapper mapper) {
        if (added.add(mapper.getClass())) {
            mappers.add(mapper);
            for (DataBinderMapper dependency : mapper.collectDependencies()) {
                addMapper(dependency);
            }
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }
}
