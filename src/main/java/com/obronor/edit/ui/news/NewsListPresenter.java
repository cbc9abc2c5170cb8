/*
 * Runs one list request per call: it subscribes to the model's Observable and adds the
 * subscription to mRxManager. The subscriber calls showLoading when it starts. On a result it
 * passes the data to returnNewsListData and then calls stopLoading; on failure it passes the
 * message to showErrorTip.
 */
package com.obronor.edit.ui.news;

import com.zenmero.library.rxjava.RxSubscriber;
import com.obronor.edit.R;
import com.obronor.edit.bean.result.NewsResult;

public class NewsListPresenter extends NewsListContract.Presenter {

    @Override
    public void getNewsListDataRequeset(String cachecontrol, String categoryid, String systype, String user_id, String status, String sinceid, String maxid, String count) {

        mRxManager.add(mModel.getNewsListData(cachecontrol, categoryid, systype, user_id, status, sinceid, maxid, count).subscribe(new RxSubscriber<NewsResult>(mContext, true) {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading(mContext.getString(R.string.loading));
            }

            @Override
            protected void OnNext(NewsResult result) {
                mView.returnNewsListData(result);
                mView.stopLoading();
            }

            @Override
            protected void OnError(String message) {

                mView.showErrorTip(message);
            }
        }));
    }

}
