/*
 * Shows one row per goods attribute group, each with the group's name and a grid of its options,
 * and records which option the user picked in each group. The constructor seeds a shared selection
 * entity with the first option of every group, in group order, so its details list lines up index
 * for index with goodsList. Each row's grid click handler replaces the entry at that row's
 * position with the tapped option, and getCheckList hands that entity to the caller. Every group's
 * details list needs at least one element, because both the constructor and getView read element
 * 0.
 */
package com.pelnolia.app.ui.scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnolia.app.R;
import com.pelnolia.app.entity.GoodsClassEntity;
import com.pelnolia.app.ui.order.adapter.GoodsAttributeGridAdapter;
import com.pelnolia.app.utils.MyViewHolder;
import com.pelnolia.app.widget.CustomGridView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：场景商品详情
 */
public class GoodsDetailsClassAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater listInflater;
    private List<GoodsClassEntity> goodsList;
    private BitmapUtils bitmapUtils;
    /**
     * Holds the current pick for each group; its details list has one slot per goodsList entry.
     */
    private GoodsClassEntity entity = new GoodsClassEntity();

    public GoodsDetailsClassAdapter(Context context, List<GoodsClassEntity> goodsList) {
        this.context = context;
        listInflater = LayoutInflater.from(context);
        this.goodsList = goodsList;
        // Example: groups with options [A1, A2], [B1] and [C1, C2, C3] give an initial selection
        // of [A1, B1, C1].
        List<GoodsClassEntity> classList = new ArrayList<>();
        for(int i = 0 ; i < goodsList.size(); i++){
            GoodsClassEntity entity = goodsList.get(i).getGoodsDetails().get(0);
            if (classList == null)
                return;
            classList.add(entity);
        }
        entity.setGoodsDetails(classList);
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Returns the live shared entity, so later clicks still change what the caller holds.
     */
    public GoodsClassEntity getCheckList(){
        return entity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = listInflater.inflate(R.layout.goods_details_class, null);

            holder.tvCategory = MyViewHolder.get(convertView, R.id.tvCategory);
            holder.llCategory = MyViewHolder.get(convertView, R.id.llCategory);
            holder.gvCategory = MyViewHolder.get(convertView, R.id.gvCategory);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        final List<GoodsClassEntity> goodsEntity = goodsList.get(position).getGoodsDetails();

        // The row title is taken from the first option in the group.
        holder.tvCategory.setText(goodsEntity.get(0).getName());
        // A new grid adapter is built on every bind, so the changeState highlight lasts only as
        // long as that adapter instance.
        final GoodsAttributeGridAdapter mGoodsAttributeGridAdapter = new GoodsAttributeGridAdapter(context,goodsEntity);
        holder.gvCategory.setAdapter(mGoodsAttributeGridAdapter);

        holder.gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int index, long arg3) {
                mGoodsAttributeGridAdapter.changeState(index);
                GoodsClassEntity gclass = goodsList.get(position).getGoodsDetails().get(index);
                // Example: with the groups above, tapping index 1 in row 0 turns the selection
                // into [A2, B1, C1].
                entity.getGoodsDetails().set(position,gclass);
            }
        });

        return convertView;
    }

    public final class ViewHolder {
        private TextView tvCategory;
        private LinearLayout llCategory;
        private CustomGridView gvCategory;
    }
}
