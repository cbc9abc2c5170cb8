/*
 * Binds the news list's model, view and presenter: the presenter subscribes to the model's
 * Observable query and hands each NewsResult to returnNewsListData. Both request methods take the
 * same eight strings in one order: cache-control value, category, sysCode, user id, status,
 * sinceid, maxid, count.
 */
package com.obronor.edit.ui.news;

import com.zenmero.library.base.BaseModel;
import com.zenmero.library.base.BasePresenter;
import com.zenmero.library.base.BaseView;
import com.obronor.edit.bean.result.NewsResult;

import rx.Observable;

public class NewsListContract {
    interface Model extends BaseModel {

        Observable<NewsResult> getNewsListData(String cachecontrol,String categoryid,String systype,String user_id,String status,String sinceid,String maxid,String count);
    }

    interface View extends BaseView {
        void returnNewsListData(NewsResult result);
    }

    abstract static class Presenter extends BasePresenter<View, Model> {
        public abstract void getNewsListDataRequeset(String cachecontrol,String categoryid,String systype,String user_id,String status,String sinceid,String maxid,String count);
    }
}
