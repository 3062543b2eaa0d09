/*
 * Renders news items in a list, choosing one of three sections inside a single row layout
 * according to how many images the item has: none, one, or several. A new row looks up all three
 * sections once and keeps them in the ViewHolder. Each bind shows exactly one section and hides
 * the other two, so a recycled row never keeps the previous item's layout. setNewsList and setList
 * replace the backing list and refresh the view. setList ignores null while setNewsList accepts
 * it, and getCount reports 0 for a null or empty list.
 */
package com.pelnolia.app.ui.foryou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnolia.app.R;
import com.pelnolia.app.entity.ForYouEntity;
import com.pelnolia.app.entity.GoodsImage;
import com.pelnolia.app.utils.StringUtils;
import com.pelnolia.app.utils.XUtilsBitmap;
import com.pelnolia.app.widget.CustomGridView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 资讯信息列表，按图片数量选择布局
 */
public class NewsAdapter extends BaseAdapter {

    private LayoutInflater listInflater;
    private Context context;
    private List<ForYouEntity> newsList;
    /**
     * The image loader is obtained once per adapter from the constructor's context and shared by
     * all rows.
     */
    public BitmapUtils bitmapUtils;

    public NewsAdapter(Context context, List<ForYouEntity> newsList) {
        this.listInflater = LayoutInflater.from(context);
        this.context = context;
        this.newsList = newsList;
        bitmapUtils = XUtilsBitmap.getBitmapUtils(context);
    }
    /**
     * A null list is accepted here. getCount then returns 0, so getView is not reached for it.
     */
    public void setNewsList(List<ForYouEntity> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // This guard lets the adapter be built or reset with a null list without failing.
        if (newsList == null || newsList.size() == 0) {
            return 0;
        } else {
            return newsList.size();
        }

    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Passing null leaves the current list and skips the refresh.
     */
    public void setList(List<ForYouEntity> list) {
        if (list != null) {
            this.newsList = list;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ForYouEntity newsEntity = newsList.get(position);
        ViewHolder holder;
        // All items use the same layout, so any recycled row can serve any item. Correct display
        // depends on the visibility reset below.
        if (convertView == null) {
            convertView = listInflater.inflate(R.layout.foryou_list_news, null);
            holder = new ViewHolder();

            holder.ll_type_zero = (LinearLayout) convertView.findViewById(R.id.ll_type_zero);
            holder.zero_tvTitle = (TextView) convertView.findViewById(R.id.news_type_zero_tvTitle);
            holder.zero_tvTime = (TextView) convertView.findViewById(R.id.news_type_zero_tvTime);
            holder.zero_tvFrom = (TextView) convertView.findViewById(R.id.news_type_zero_tvFrom);

            holder.ll_type_one = (LinearLayout) convertView.findViewById(R.id.ll_type_one);
            holder.one_tvTitle = (TextView) convertView.findViewById(R.id.news_type_one_tvTitle);
            holder.one_tvTime = (TextView) convertView.findViewById(R.id.news_type_one_tvTime);
            holder.one_tvFrom = (TextView) convertView.findViewById(R.id.news_type_one_tvFrom);
            holder.one_img = (ImageView) convertView.findViewById(R.id.news_type_one_img);

            holder.ll_type_two = (LinearLayout) convertView.findViewById(R.id.ll_type_two);
            holder.two_tvTitle = (TextView) convertView.findViewById(R.id.news_type_two_tvTitle);
            holder.two_tvTime = (TextView) convertView.findViewById(R.id.news_type_two_tvTime);
            holder.two_tvFrom = (TextView) convertView.findViewById(R.id.news_type_two_tvFrom);
            holder.two_gridView = (CustomGridView) convertView.findViewById(R.id.news_type_two_gridView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image count selects the section: 0 shows text only, 1 shows a single image, and 2 or
        // more shows the grid. For example, 3 images take the else branch with three grid cells.
        // getImageUrls() must return a non-null list.
        int type=newsEntity.getImageUrls().size();

        if (type == 0) {
            holder.ll_type_zero.setVisibility(View.VISIBLE);
            holder.ll_type_one.setVisibility(View.GONE);
            holder.ll_type_two.setVisibility(View.GONE);
            holder.zero_tvTitle.setText(newsEntity.getTitle());
            // The source is shown after the "来源:" label. The same label is built in each of the
            // three branches.
            holder.zero_tvFrom.setText("来源:" +newsEntity.getSource());
            holder.zero_tvTime.setText(newsEntity.getCreateTime());
        } else if (type== 1) {
            holder.ll_type_zero.setVisibility(View.GONE);
            holder.ll_type_one.setVisibility(View.VISIBLE);
            holder.ll_type_two.setVisibility(View.GONE);
            holder.one_tvTitle.setText(newsEntity.getTitle());
            holder.one_tvFrom.setText("来源:" + newsEntity.getSource());
            holder.one_tvTime.setText(newsEntity.getCreateTime());
            // Only the first entry is used; this branch runs only when the list holds exactly one
            // image.
            GoodsImage image=newsEntity.getImageUrls().get(0);
            // The single image is loaded only when its entry exists and its URL is not empty;
            // otherwise a recycled row's image is cleared.
            if(image!=null&& StringUtils.isNotNull(image.getImgUrl())){
                bitmapUtils.display(holder.one_img, image.getImgUrl());
            }else{
                holder.one_img.setImageDrawable(null);
            }
        } else {
            holder.ll_type_zero.setVisibility(View.GONE);
            holder.ll_type_one.setVisibility(View.GONE);
            holder.ll_type_two.setVisibility(View.VISIBLE);

            List<GoodsImage> imgList = newsEntity.getImageUrls();
            // A fresh GridViewAdapter is set on every bind, so a recycled grid shows this item's
            // images rather than the previous ones.
            GridViewAdapter adapter = new GridViewAdapter(context, imgList);
            holder.two_gridView.setAdapter(adapter);
            // 禁用gridview的点击
            holder.two_gridView.setClickable(false);
            holder.two_gridView.setPressed(false);
            holder.two_gridView.setEnabled(false);
            holder.two_tvTitle.setText(newsEntity.getTitle());
            holder.two_tvFrom.setText("来源:" + newsEntity.getSource());
            holder.two_tvTime.setText(newsEntity.getCreateTime());

        }

        return convertView;
    }

    /**
     * The holder is static, so it holds no reference to the adapter. It only caches one row's
     * child views.
     */
    private static class ViewHolder {

        private LinearLayout ll_type_zero;
        private TextView zero_tvTitle;
        private TextView zero_tvTime;
        private TextView zero_tvFrom;

        private LinearLayout ll_type_one;
        private TextView one_tvTitle;
        private TextView one_tvTime;
        private TextView one_tvFrom;
        private ImageView one_img;

        private LinearLayout ll_type_two;
        private TextView two_tvTitle;
        private TextView two_tvTime;
        private TextView two_tvFrom;
        private CustomGridView two_gridView;


    }

}
