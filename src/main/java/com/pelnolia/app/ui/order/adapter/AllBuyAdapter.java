/*
 * Feeds a list of goods rows, each with a checkbox, photo, name, price and a nested list of the
 * item's detail classes. During construction, and whenever a row's checkbox changes, a
 * GoodsDetailsClassAdapter is built over the item's getGoodsDetailsTotal list. Goods details are
 * then copied from the GoodsClassEntity that its getCheckList returns onto the entity, along with
 * the checked flag. The adapter keeps the caller's own list object, so these writes are seen by
 * whoever holds that list.
 */
package com.pelnolia.app.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnolia.app.R;
import com.pelnolia.app.entity.GoodsClassEntity;
import com.pelnolia.app.entity.SceneGoodsThirdEntity;
import com.pelnolia.app.ui.scene.adapter.GoodsDetailsClassAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.MyViewHolder;
import com.pelnolia.app.utils.XUtilsBitmap;
import com.pelnolia.app.widget.CustomListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class AllBuyAdapter extends BaseAdapter {
	private LayoutInflater listInflater;
	private Context context;
	private BitmapUtils bitmapUtils;
	/**
	 * Public and shared with the caller, because the adapter writes goods details and checked
	 * state straight into these entities.
	 */
	public List<SceneGoodsThirdEntity> goodsList;
	
	public AllBuyAdapter(Context context, List<SceneGoodsThirdEntity> list) {
		this.context = context;
		listInflater = LayoutInflater.from(context);
		this.goodsList = list;
		bitmapUtils=XUtilsBitmap.getBitmapUtils(context);
		
		// 全选check map
		configCheckMap(true);
	}

		
	/**
	 * Runs over every item. A throwaway class adapter supplies the checked class, whose goods
	 * details are stored on the item, and then each item gets the same flag. Since the constructor
	 * passes true, all rows start checked.
	 */
	private void configCheckMap(boolean flag){
		
		for(int i=0;i<goodsList.size();i++){
			List<GoodsClassEntity> classList = goodsList.get(i).getGoodsDetailsTotal();
			GoodsDetailsClassAdapter classAdapter = new GoodsDetailsClassAdapter(context, classList);
			GoodsClassEntity checkClass = classAdapter.getCheckList();
			goodsList.get(i).setGoodsDetails(checkClass.getGoodsDetails());
			goodsList.get(i).setChecked(flag);
		}
		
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
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listInflater.inflate(R.layout.fragment_all_buy_item, null);
			holder.selectedCheckBox = MyViewHolder.get(convertView, R.id.selectedCheckBox);
			holder.imgGoodsPhoto = MyViewHolder.get(convertView, R.id.imgGoodsPhoto);
			holder.tvGoodsName = MyViewHolder.get(convertView, R.id.tvGoodsName);
			holder.tvGoodsPrice = MyViewHolder.get(convertView, R.id.tvGoodsPrice);
			holder.lvClass=MyViewHolder.get(convertView, R.id.lvClass);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SceneGoodsThirdEntity sceneGoodsThirdEntity = goodsList.get(position);
		holder.tvGoodsName.setText(sceneGoodsThirdEntity.getGoodsName());
		holder.tvGoodsPrice.setText("¥ " + sceneGoodsThirdEntity.getGoodsPrice());
		if(sceneGoodsThirdEntity.getGoodsPicture() != null){
			// Picture paths are appended to the PhotoUri prefix. A null path clears the image so a
			// recycled row does not keep the previous item's photo.
			bitmapUtils.display(holder.imgGoodsPhoto, ConstantsUtil.PhotoUri.concat(sceneGoodsThirdEntity.getGoodsPicture()));  
		} else {
			holder.imgGoodsPhoto.setImageDrawable(null);
		}
		final List<GoodsClassEntity> classList = sceneGoodsThirdEntity.getGoodsDetailsTotal();
		// A new nested adapter is made on every bind. The listener below reads from this instance,
		// so it sees the class list now shown in this row.
		final GoodsDetailsClassAdapter classAdapter = new GoodsDetailsClassAdapter(context, classList);
		holder.lvClass.setAdapter(classAdapter);
		
		// The listener is replaced before setChecked runs. CompoundButton calls it only when the
		// state really changes, and on a recycled row the old listener would otherwise write into
		// the entity at the row's previous position.
		holder.selectedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					GoodsClassEntity checkClass = classAdapter.getCheckList();
					goodsList.get(position).setGoodsDetails(checkClass.getGoodsDetails());
					goodsList.get(position).setChecked(isChecked);
			}

		});
		holder.selectedCheckBox.setChecked(sceneGoodsThirdEntity.isChecked());		
		
		return convertView;
	}

	public final class ViewHolder {
		private ImageView imgGoodsPhoto;
		private CheckBox selectedCheckBox;
		private TextView tvGoodsName;
		private TextView tvGoodsPrice;
		private CustomListView lvClass;
	}

}
