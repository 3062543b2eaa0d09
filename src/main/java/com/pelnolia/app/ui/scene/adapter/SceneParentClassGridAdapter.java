/*
 * Binds the first-level scene category grid, one cell per SceneEntity showing its name and image.
 * Each cell's height is computed from the static MainActivity.height only when the row view is
 * first inflated, so every cell gets the same height and recycled cells keep it. Image paths are
 * relative and are appended to ConstantsUtil.PhotoUri before the shared BitmapUtils loads them.
 */
package com.pelnolia.app.ui.scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnolia.app.R;
import com.pelnolia.app.entity.SceneEntity;
import com.pelnolia.app.ui.MainActivity;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.MyViewHolder;
import com.pelnolia.app.utils.XUtilsBitmap;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 功能：首页中场景一级分类
 */
public class SceneParentClassGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater listInflater;
    private List<SceneEntity> sceneList;
    private BitmapUtils bitmapUtils;

    public SceneParentClassGridAdapter(Context context, List<SceneEntity> sceneList) {
        this.context = context;
        listInflater = LayoutInflater.from(context);
        this.sceneList = sceneList;
        bitmapUtils = XUtilsBitmap.getBitmapUtils(context);
    }

    @Override
    public int getCount() {
        // sceneList must not be null, because its size is read directly.
        return sceneList.size();
    }

    @Override
    public Object getItem(int position) {
        return sceneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = listInflater.inflate(R.layout.fragment_scene_parent_item, null);
            // This layout is looked up only to resize it and is not kept in the holder.
            LinearLayout llSceneCategory = (LinearLayout)convertView.findViewById(R.id.llSceneCategory);
            holder.imgSceneCategory = MyViewHolder.get(convertView, R.id.imgSceneCategory);//场景分类图片
            holder.tvSceneCategory = MyViewHolder.get(convertView, R.id.tvSceneCategory);//场景分类标题
            convertView.setTag(holder);

            //按屏幕高度计算格子高度
            ViewGroup.LayoutParams lp = llSceneCategory.getLayoutParams();
            // Example: a height of 1000 gives mheight 769 (the cast truncates 769.2), del 769/6+4
            // = 132, and a cell height of 637.
            int mheight = (int)(MainActivity.height/1.3);   //(取整数)

            int del = mheight/6+4;
            lp.height = mheight-del;
            llSceneCategory.setLayoutParams(lp);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        //对每一行Item中的每个控件赋值
        SceneEntity sceneEntity = sceneList.get(position);//场景分类
        holder.tvSceneCategory.setText(sceneEntity.getName());//场景分类标题
        // An image load starts only for a non-null path.
        if(sceneEntity.getImgUrl()!=null){
            bitmapUtils.display(holder.imgSceneCategory, ConstantsUtil.PhotoUri.concat(sceneEntity.getImgUrl()));//场景分类图片
        }
        return convertView;
    }

    public final class ViewHolder {
        public ImageView imgSceneCategory;
        public TextView tvSceneCategory;
    }
}
