/*
 * Callbacks a main screen implements to show watcher and live lists, show a toast by resource id,
 * and signal that loading has finished.
 */
package com.obronor.edit.ui.view;

import com.obronor.edit.http.model.LiveItemResult;
import com.obronor.edit.http.model.WatcherModel;

import java.util.List;

public interface MainView {
    void showWatcherList(List<WatcherModel> watchedList);

    void showLiveList(List<LiveItemResult> liveList);

    void showToast(int id);

    void completeLoad();
}
