/*
 * Holds one observable string that screens sharing this view model can watch; setUpdateData pushes
 * a new value to every active observer.
 */
package com.ralrebex.addressbook;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SharedViewModel extends ViewModel {
    private MutableLiveData<String> updateData = new MutableLiveData<>();

    public LiveData<String> getUpdateData() {
        return updateData;
    }

    /**
     * LiveData.setValue must be called on the main thread; posting from a background thread needs
     * postValue instead.
     */
    public void setUpdateData(String data) {
        this.updateData.setValue(data);
    }
}
