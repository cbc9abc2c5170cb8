/*
 * Callback contract for a view that displays a published stream's id, play URL and push URL.
 */
package com.obronor.edit.presenter.view;

public interface ICreateLiveView {
    public void showPublishStreamUI(String streamId, String streamPlayUrl, String streamPushUrl);
}
