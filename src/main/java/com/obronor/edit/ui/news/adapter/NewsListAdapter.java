/*
 * Feeds the news list RecyclerView: it holds the NewsGroup items plus a type string and a status
 * string set by the caller, and picks the holder class for every row from the type alone.
 * getItemViewType maps the type to a view type constant, onCreateViewHolder maps that constant to
 * a holder, and onBindViewHolder dispatches by holder class, passing type and status on only to
 * BaseTypeXuantiViewHolder. setNewsGroups and addMoreData run incoming data through
 * AdaperUtils.convertData and do not notify the RecyclerView, so callers must call a notify method
 * afterwards.
 */
package com.obronor.edit.ui.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.obronor.edit.bean.data.NewsGroup;
import com.obronor.edit.uitils.AdaperUtils;
import com.obronor.edit.uitils.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<NewsGroup> newsGroups;
    /**
     * Passed unchanged to BaseTypeXuantiViewHolder, where together with type it selects the status
     * label.
     */
    private String status;//标示稿件的状态

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * One value for the whole list, so every row gets the same view type; null or an unknown value
     * falls back to the picture holder.
     */
    public String type;//区分稿件的类型

    public void setType(String type) {
        this.type=type;

    }

    public NewsListAdapter(Context context) {

        mContext = context;
        newsGroups = new ArrayList<>();
    }

    public List<NewsGroup> getNewsGroups() {
        return newsGroups;
    }

    public void setNewsGroups(List<NewsGroup> newsGroups) {

        this.newsGroups = AdaperUtils.convertData(newsGroups);
    }

    /**
     * Appends the converted items to the current list; if the list field is null the new items are
     * dropped.
     */
    public void addMoreData(List<NewsGroup> newsGroups) {

        List<NewsGroup> tempNewsGroups = AdaperUtils.convertData(newsGroups);

        if (this.newsGroups != null) {
            this.newsGroups.addAll(tempNewsGroups);
        }

    }

    /**
     * Returns the id of the last item, or null when CheckUtils reports the list empty.
     */
    public String getMaxId() {

        String maxId = null;
        if (CheckUtils.isNoEmptyList(newsGroups)) {
            int size = newsGroups.size();
            maxId = newsGroups.get(size - 1).getId();
        }

        return maxId;
    }

    public List<NewsGroup> getNewsGroupList() {
        return newsGroups;
    }


    //图文
    public final static int VIEW_TYPE_PIC = 1;
    //视频
    public final static int VIEW_TYPE_VIDEO = 2;
    //直播
    public final static int VIEW_TYPE_LIVE = 3;
    //选题
    public final static int VIEW_TYPE_XUANTI = 4;
    //线索
    public final static int VIEW_TYPE_XIANSUO = 5;
    //稿件
    public final static int VIEW_TYPE_GAOJIAN = 6;

    /**
     * VIEW_TYPE_VIDEO reuses BaseTypePicViewHolder and VIEW_TYPE_GAOJIAN reuses
     * BaseTypeXuantiViewHolder; the result stays null when the list is empty or the view type
     * matches no case.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        if (!CheckUtils.isEmptyList(newsGroups)) {
            Log.e("test", "RecyclerView.ViewHolder onCreateViewHolder  ==  " + viewType);
            switch (viewType) {
                case VIEW_TYPE_PIC:
                    viewHolder = BaseTypePicViewHolder.newInstance(mContext);
                    break;
                case VIEW_TYPE_VIDEO:
                    viewHolder = BaseTypePicViewHolder.newInstance(mContext);
                    break;
                case VIEW_TYPE_LIVE:
                    viewHolder = BaseTypeLiveViewHolder.newInstance(mContext);
                    break;
                case VIEW_TYPE_XUANTI:
                    viewHolder = BaseTypeXuantiViewHolder.newInstance(mContext);
                    break;
                case VIEW_TYPE_XIANSUO:
                    viewHolder = BaseTypeXianSuoViewHolder.newInstance(mContext);
                    break;
                case VIEW_TYPE_GAOJIAN:
                    viewHolder = BaseTypeXuantiViewHolder.newInstance(mContext);
                    break;

            }
        }

        return viewHolder;
    }

    /**
     * Dispatches on the holder's class rather than the view type, so both shared holders bind the
     * same way; every holder receives false as its fourth argument.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof BaseTypePicViewHolder) {
            BaseTypePicViewHolder baseTypePicViewHolder = (BaseTypePicViewHolder) holder;
            baseTypePicViewHolder.onBindViewHolder(newsGroups.get(position), position, mContext, false);
        } else if (holder instanceof BaseTypeLiveViewHolder) {
            BaseTypeLiveViewHolder baseTypeLiveViewHolder = (BaseTypeLiveViewHolder) holder;
            baseTypeLiveViewHolder.onBindViewHolder(newsGroups.get(position), position, mContext, false);

        } else if (holder instanceof BaseTypeXianSuoViewHolder) {
            BaseTypeXianSuoViewHolder baseTypeXianSuoViewHolder = (BaseTypeXianSuoViewHolder) holder;
            baseTypeXianSuoViewHolder.onBindViewHolder(newsGroups.get(position), position, mContext, false);
        } else if (holder instanceof BaseTypeXuantiViewHolder) {
            BaseTypeXuantiViewHolder baseTypeXuantiViewHolder = (BaseTypeXuantiViewHolder) holder;
            baseTypeXuantiViewHolder.onBindViewHolder(newsGroups.get(position), position, mContext, false,type,status);
        }

    }

    @Override
    public int getItemCount() {
        return newsGroups == null ? 0 : newsGroups.size();
    }


    /**
     * The item at position does not affect the result; only the list-wide type counts. For
     * example, type "gaojian" gives 6, which onCreateViewHolder turns into a
     * BaseTypeXuantiViewHolder, while an unlisted type such as "5" gives VIEW_TYPE_PIC.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_PIC;
        NewsGroup newsGroup = newsGroups.get(position);
        if ("1".equals(type)) {
            viewType = VIEW_TYPE_PIC;
        } else if ("2".equals(type)) {
            viewType = VIEW_TYPE_VIDEO;
        } else if ("3".equals(type)) {
            viewType = VIEW_TYPE_XIANSUO;
        } else if ("4".equals(type)) {
            viewType = VIEW_TYPE_XUANTI;
        }else if("gaojian".equals(type)){
            viewType = VIEW_TYPE_GAOJIAN;
        }else if("live".equals(type)){
            viewType=VIEW_TYPE_LIVE;
        }
        return viewType;
    }
}
