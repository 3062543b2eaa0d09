/*
 * Binds a list of ForYouEntity items into cells, each showing the item's name and an image that
 * xUtils BitmapUtils loads from ConstantsUtil.PhotoUri followed by the item's image path. Cells
 * are recycled through a ViewHolder kept in the view tag, and every cell's height is set to a
 * third of MainActivity.height on each bind.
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
import com.pelnolia.app.ui.MainActivity;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.MyViewHolder;
import com.pelnolia.app.utils.XUtilsBitmap;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 全部分类
 */
public class ForYouCategoryAdapter extends BaseAdapter {

	private LayoutInflater listInflater;
	private Context mContext;
	private BitmapUtils bitmapUtils;
	private List<ForYouEntity> forYouList;

	public ForYouCategoryAdapter(Context context,List<ForYouEntity> list) {
		this.mContext = context;
		this.listInflater = LayoutInflater.from(context);
		this.forYouList = list;
		bitmapUtils= XUtilsBitmap.getBitmapUtils(context);
	}

	@Override
	public int getCount() {
		return forYouList.size();
	}

	@Override
	public Object getItem(int position) {
		return forYouList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its children looked up only when no recycled view is supplied. The
		// holder stored in the tag lets later binds skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listInflater.inflate(R.layout.fragment_foryou_category_item, null);
			holder.imgForYou=MyViewHolder.get(convertView, R.id.imgForYou);
			holder.tvForYou=MyViewHolder.get(convertView, R.id.tvForYou);
			holder.llForYou=MyViewHolder.get(convertView, R.id.llForYou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvForYou.setText(forYouList.get(position).getName());
		if(forYouList.get(position)!=null) {
			// The image address is PhotoUri with the item's image path appended.
			bitmapUtils.display(holder.imgForYou, ConstantsUtil.PhotoUri.concat(forYouList.get(position).getImgUrl()));
		}
		// Height is reapplied on every bind, recycled views included. For example,
		// MainActivity.height 1920 gives each cell 640.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.llForYou.getLayoutParams();
		linearParams.height = MainActivity.height / 3;
		holder.llForYou.setLayoutParams(linearParams);


		return convertView;

	}

	public final class ViewHolder {
		private ImageView imgForYou;
		private TextView tvForYou;
		private LinearLayout llForYou;

	}


}
