/*
 * Binds a grid of third-level scene goods, each cell showing the goods name, a price prefixed with
 * "¥ " and a picture. Rows are reused through a ViewHolder stored as the view's tag, so the view
 * lookups happen only when a row is first inflated. The picture path is relative and is appended
 * to ConstantsUtil.PhotoUri before BitmapUtils loads it.
 */
package com.pelnolia.app.ui.scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnolia.app.R;
import com.pelnolia.app.entity.SceneGoodsThirdEntity;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.MyViewHolder;
import com.pelnolia.app.utils.XUtilsBitmap;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 功能：首页中场景三级分类
 */
public class SceneThirdClassGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater listInflater;
    private List<SceneGoodsThirdEntity> sceneGoodsThirdList;
    private BitmapUtils bitmapUtils;

    public SceneThirdClassGridAdapter(Context context, List<SceneGoodsThirdEntity> sceneGoodsThirdList) {
        this.context = context;
        listInflater = LayoutInflater.from(context);
        this.sceneGoodsThirdList = sceneGoodsThirdList;
        bitmapUtils = XUtilsBitmap.getBitmapUtils(context);
    }

    @Override
    public int getCount() {
        // The list given to the constructor must not be null, because its size is read with no
        // check and no method replaces it.
        return sceneGoodsThirdList.size();
    }

    @Override
    public Object getItem(int position) {
        return sceneGoodsThirdList.get(position);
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
            convertView = listInflater.inflate(R.layout.fragment_scene_third_item, null);
            holder.imgGoodsPhoto = MyViewHolder.get(convertView, R.id.imgGoodsPhoto);//商品照片
            holder.tvGoodsName = MyViewHolder.get(convertView, R.id.tvGoodsName);//商品名称
            holder.tvGoodsPrice = MyViewHolder.get(convertView, R.id.tvGoodsPrice);//商品价格
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        //对每一行Item中的每个控件赋值
        SceneGoodsThirdEntity sceneGoodsThird = sceneGoodsThirdList.get(position);//场景商品三级分类
        holder.tvGoodsName.setText(sceneGoodsThird.getGoodsName());//商品名称
        // Example: a price of 59 shows as "¥ 59", concatenated as returned.
        holder.tvGoodsPrice.setText("¥ " + sceneGoodsThird.getGoodsPrice());//商品价格
        // A load starts only for a non-null picture path; otherwise the image view is not touched.
        if(sceneGoodsThird.getGoodsPicture()!=null){
            bitmapUtils.display(holder.imgGoodsPhoto, ConstantsUtil.PhotoUri.concat(sceneGoodsThird.getGoodsPicture()));//商品图片
        }
        return convertView;
    }

    /**
     * Holds the three child views found at inflate time, so binding a recycled row skips the
     * lookups.
     */
    public final class ViewHolder {
        public ImageView imgGoodsPhoto;
        public TextView tvGoodsName;
        public TextView tvGoodsPrice;
    }
}
