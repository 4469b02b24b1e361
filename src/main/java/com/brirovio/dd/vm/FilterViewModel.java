package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.faceunity.entity.Filter;

/**
 * The camera filter of the anchor's live (which one and its strength), shared between the beauty
 * panels and the push screen that applies it.
 */
public class FilterViewModel extends ViewModel {
    private final MutableLiveData<Filter> filter = new MutableLiveData<>();

    public LiveData<Filter> getFilter() {
        return filter;
    }

    public void updateFilter(Filter newFilter) {
        filter.setValue(newFilter);
    }

    /** Sets the current filter's strength to 0. */
    public void resetLevel() {
        Filter current = filter.getValue();
        if (current != null) {
            current.oO0O(0f);
            filter.setValue(current);
        }
    }
}
