package com.brirovio.dd.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.LiveTag;

/**
 * The live tag chosen in the tag picker, shared with the start-live screen.
 */
public class SelectTagViewModel extends ViewModel {
    private final MutableLiveData<LiveTag> selectedTag = new MutableLiveData<>();

    public MutableLiveData<LiveTag> getSelectedTag() {
        return selectedTag;
    }
}
