/*
 * Shows a two-level picker in which the left list holds the parent entries of the incoming
 * CommonDoubleListModel and the right list holds the children of the tapped parent. initView reads
 * the model from the intent, lets dealWith hang each child under its matching parent, then shows
 * the first parent's children. selectGroupId carries the shown group's id from a group tap to the
 * later child tap. A child tap sets that child as the model's current selection and returns the
 * whole model to the caller.
 */
package com.pelnolia.app.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.R;
import com.pelnolia.app.ui.common.adapter.DoubleListGroupAdapter;
import com.pelnolia.app.ui.common.entity.CommonDoubleListModel;
import com.pelnolia.app.ui.common.entity.CommonDoubleModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

/**
 * 双重列表选择页
 */
public class CommonDoubleListActivity extends BaseActivity {

	/**
	 * Filled by ViewUtils.inject in onCreate and null before that call.
	 */
	@ViewInject(R.id.groupListView)
	private ListView groupListView;
	@ViewInject(R.id.childListView)
	private ListView childListView;
	@ViewInject(R.id.tvNoInfo)
	private TextView tvNoInfo;

	private DoubleListGroupAdapter groupAdapter;
	/**
	 * Rebuilt on every tap of a group that has children, so it always lists the children of the
	 * group held in selectGroupId.
	 */
	private DoubleListGroupAdapter childAdapter;

	/**
	 * Changes only when a tapped group has children, so tapping an empty group keeps the previous
	 * group's id.
	 */
	private int selectGroupId;

	private CommonDoubleListModel curSelectListModel = new CommonDoubleListModel();

	/**
	 * Extra key used both to read the incoming model and to send the result back.
	 */
	public static final String CONST_INPNUT = "CONST_INPNUT";

	private ArrayList<CommonDoubleModel> parentList = new ArrayList<CommonDoubleModel>();

	private String searchStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_double_list);
		// Must come before initView, which touches the injected views.
		ViewUtils.inject(this);

		initView();

	}

	@Override
	protected void initView() {

		// 设置系统状态栏
		initSystemBarColor();

		// 设置标题栏
		initTitleBar();

		// 设置默认头部右部按钮
		setHeadBtn();

		// 隐藏输入框
		hideSoftInputView();

		// 获取传入的值
		curSelectListModel = (CommonDoubleListModel) getIntent().getSerializableExtra(CONST_INPNUT);
		// title
		setHeadTitle(curSelectListModel.getTitle());

		// 数据处理
		dealWith();

		// 分组装配
		parentList = (ArrayList<CommonDoubleModel>) curSelectListModel.getCurParentList();
		// dealWith has already run, so each parent's child list is filled before the adapter sees
		// it.
		groupAdapter = new DoubleListGroupAdapter(this, parentList);
		groupListView.setAdapter(groupAdapter);

		// Requires parentList to hold at least one entry.
		selectGroupId = parentList.get(0).getDistrictId();

		// 初始化子列表
		if (parentList.get(0).getChildList().size() > 0) {
			childAdapter = new DoubleListGroupAdapter(getApplicationContext(), parentList.get(0).getChildList());
			childListView.setAdapter(childAdapter);
		} else {
			// With no children the right list is hidden and a "no area info" message takes its
			// place.
			childListView.setVisibility(View.GONE);
			tvNoInfo.setVisibility(View.VISIBLE);
			tvNoInfo.setText("暂无区域信息");
		}

	}

	/**
	 * 数据处理
	 */
	private void dealWith() {

		ArrayList<CommonDoubleModel> dataList = (ArrayList<CommonDoubleModel>) curSelectListModel.getData();
		
		// Compares every child against every parent. A child is added to each parent whose
		// district id matches its parent id and to none if nothing matches. For example, with
		// parents 1 and 2, a child with parent id 2 lands only in the second parent's list.
		for (CommonDoubleModel child : curSelectListModel.getCurChildList()) {

			for (int i = 0; i < curSelectListModel.getCurParentList().size(); i++) {

				int districtId = curSelectListModel.getCurParentList().get(i).getDistrictId();

				if (child.getParentId().equals(districtId)) {

					curSelectListModel.getCurParentList().get(i).getChildList().add(child);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected boolean validateData() {

		return false;
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {

	}

	@Override
	public void refresh(Object... param) {

	}

	/**
	 * Serves both lists, which are told apart by parent.getId().
	 */
	@OnItemClick({ R.id.groupListView, R.id.childListView })
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent mIntent = new Intent();

		switch (parent.getId()) {
		case R.id.groupListView:
			if (parentList.get(position).getChildList().size() > 0) {
				childListView.setVisibility(View.VISIBLE);
				tvNoInfo.setVisibility(View.GONE);
				selectGroupId = parentList.get(position).getDistrictId();
				childAdapter = new DoubleListGroupAdapter(getApplicationContext(),
						parentList.get(position).getChildList());
				childListView.setAdapter(childAdapter);
			} else {
				childListView.setVisibility(View.GONE);
				tvNoInfo.setVisibility(View.VISIBLE);
				tvNoInfo.setText("暂无区域信息");
			}
			break;
		case R.id.childListView:
			// position indexes the child list of the group now shown, which is found again by
			// selectGroupId; if several groups share that id, the last match wins.
			for (CommonDoubleModel group : curSelectListModel.getCurParentList()) {
				if (group.getDistrictId() == selectGroupId) {
					curSelectListModel.setCurSelectModel(group.getChildList().get(position));
				}
			}
			// Returns the whole model, so the caller reads the chosen child from its current
			// select model.
			mIntent.putExtra(CONST_INPNUT, curSelectListModel);
			setResult(RESULT_OK, mIntent);
			finish();
			break;
		}
	}

}
