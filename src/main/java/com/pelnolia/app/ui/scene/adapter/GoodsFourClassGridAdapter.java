/*
 * Binds a grid of goods items, each showing a name, a price, an image and at most one promotion
 * badge. setList swaps in a new list and refreshes the grid, and getCount treats a null list as
 * empty. getView reuses rows through a ViewHolder tag, fills in the text and image, and then uses
 * the promotion's message string to choose which badge views to show. Every branch sets the
 * visibility of all three badge views, so a recycled row never keeps a badge from the item it
 * showed before.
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
import com.pelnolia.app.entity.CategoryGoodsFourEntity;
import com.pelnolia.app.entity.PreferentialEntity;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.MyViewHolder;
import com.pelnolia.app.utils.StringUtils;
import com.pelnolia.app.utils.XUtilsBitmap;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 功能：首页中分类四级商品
 */
public class GoodsFourClassGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater listInflater;
    private List<CategoryGoodsFourEntity> goodsList;
    private BitmapUtils bitmapUtils;

    public GoodsFourClassGridAdapter(Context context, List<CategoryGoodsFourEntity> goodsList) {
        this.context = context;
        listInflater = LayoutInflater.from(context);
        this.goodsList = goodsList;
        bitmapUtils = XUtilsBitmap.getBitmapUtils(context);
    }
    /**
     * A null argument is ignored, which leaves the current list and the display unchanged.
     */
    public void setList(List<CategoryGoodsFourEntity> goodsList){
        if(goodsList!=null){
            this.goodsList = goodsList;
            this.notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = listInflater.inflate(R.layout.fragment_goods_four_item, null);
            holder.imgGoodsPhoto = MyViewHolder.get(convertView, R.id.imgGoodsPhoto);//商品照片
            holder.tvGoodsName = MyViewHolder.get(convertView, R.id.tvGoodsName);//商品名称
            holder.tv_mlj = MyViewHolder.get(convertView,R.id.tv_mlj);
            holder.tv_mlj2 = MyViewHolder.get(convertView,R.id.tv_mlj2);
            holder.tv_mjs = MyViewHolder.get(convertView,R.id.tv_mjs);
            holder.tvGoodsPrice = MyViewHolder.get(convertView, R.id.tvGoodsPrice);//商品价格
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //对每一行Item中的每个控件赋值
        CategoryGoodsFourEntity categoryGoodsFourEntity = goodsList.get(position);//商品分类
        holder.tvGoodsName.setText(categoryGoodsFourEntity.getName());//商品名称
        // Example: a price of 12.5 shows as "¥ 12.5", concatenated as returned.
        holder.tvGoodsPrice.setText("¥ " + categoryGoodsFourEntity.getPrice());//商品价格
        if(categoryGoodsFourEntity.getImgUrl()!=null){
            // The stored image path is relative and is appended to ConstantsUtil.PhotoUri. Nothing
            // is loaded when it is null, and a recycled row's image is cleared.
            bitmapUtils.display(holder.imgGoodsPhoto, ConstantsUtil.PhotoUri.concat(categoryGoodsFourEntity.getImgUrl()));//商品图片
        }else{
            holder.imgGoodsPhoto.setImageDrawable(null);
        }
        // A missing promotion, or one whose message StringUtils.isNotNull rejects, falls to the
        // final else branch, which hides all three badge views.
        PreferentialEntity preferential = categoryGoodsFourEntity.getPreferential();
        if(preferential!=null&& StringUtils.isNotNull(preferential.getMsg())){
            String nameType = preferential.getMsg();
            // The 买立减 and 满立减 cases fill the tv_mlj and tv_mlj2 pair and hide tv_mjs.
            if("买立减".equals(nameType)){
                holder.tv_mlj.setText(preferential.getMsg());
                // For 买立减 the first view repeats the message text and the second shows getY as
                // given.
                holder.tv_mlj2.setText(preferential.getY());
                holder.tv_mlj.setVisibility(View.VISIBLE);
                holder.tv_mlj2.setVisibility(View.VISIBLE);
                holder.tv_mjs.setVisibility(View.GONE);
            }else if("满立减".equals(nameType)){
                // Example: a getZ of 100 and a getY of 20 put "满100" in tv_mlj and "立减20" in
                // tv_mlj2.
                holder.tv_mlj.setText("满"+preferential.getZ());
                holder.tv_mlj2.setText("立减"+preferential.getY());
                holder.tv_mlj.setVisibility(View.VISIBLE);
                holder.tv_mlj2.setVisibility(View.VISIBLE);
                holder.tv_mjs.setVisibility(View.GONE);
            }else if("买就送".equals(nameType)){
                holder.tv_mjs.setText("买就送"+preferential.getB());
                holder.tv_mjs.setVisibility(View.VISIBLE);
                holder.tv_mlj.setVisibility(View.GONE);
                holder.tv_mlj2.setVisibility(View.GONE);;
            }else if("满就送".equals(nameType)){
                // Example: a getZ of 100 and a getB of 5 show "满100送5".
                holder.tv_mjs.setText("满"+preferential.getZ()+"送"+preferential.getB());
                holder.tv_mjs.setVisibility(View.VISIBLE);
                holder.tv_mlj.setVisibility(View.GONE);
                holder.tv_mlj2.setVisibility(View.GONE);
            }else{
                holder.tv_mlj.setVisibility(View.GONE);
                holder.tv_mlj2.setVisibility(View.GONE);
                holder.tv_mjs.setVisibility(View.GONE);
            }
        }else{
            holder.tv_mlj.setVisibility(View.GONE);
            holder.tv_mlj2.setVisibility(View.GONE);
            holder.tv_mjs.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Stored as the row view's tag, so a recycled row reuses these references instead of finding
     * the views again.
     */
    public final class ViewHolder {
        public ImageView imgGoodsPhoto;
        public TextView tvGoodsName;
        public TextView tvGoodsPrice;
        public TextView tv_mlj;
        public TextView tv_mlj2;
        public TextView tv_mjs;
    }
}
