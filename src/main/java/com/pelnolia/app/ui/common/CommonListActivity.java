/*
 * Shows the entries of a CommonListModel from the "CONST_INPNUT" extra for single or multiple
 * choice, as the model's select type says. Each tap changes the check flags of the entries and the
 * model's current selection or selection list, then redraws the adapter. Save passes through
 * validateData and, if it succeeds, returns the changed model to the caller.
 */
package com.pelnolia.app.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.R;
import com.pelnolia.app.ui.common.adapter.CommonListAdapter;
import com.pelnolia.app.ui.common.entity.CommonListModel;
import com.pelnolia.app.ui.common.entity.CommonModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

/**
 * 公用的列表信息展示
 */
public class CommonListActivity extends BaseActivity {

	@ViewInject(R.id.lvcustomSelect)
	private ListView lvcustomSelect;

	private CommonListAdapter customSelectListAdapter;

	@ViewInject(R.id.btnRightSave)
	private Button btnRightSave;

	private CommonListModel curSelectListModel = new CommonListModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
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

		// 显示保存按钮
		btnRightSave.setVisibility(View.VISIBLE);

		curSelectListModel = (CommonListModel) getIntent()
				.getSerializableExtra("CONST_INPNUT");

		setHeadTitle(curSelectListModel.getTitle());

		// The adapter is built over the same model that onItemClick changes, and each tap ends
		// with notifyDataSetChanged so the list redraws from it.
		customSelectListAdapter = new CommonListAdapter(this, curSelectListModel);

		lvcustomSelect.setAdapter(customSelectListAdapter);

	}

	@Override
	@OnClick({ R.id.btnRightSave })
	public void onClick(View v) {

		Intent mIntent = new Intent();

		switch (v.getId()) {

		case R.id.btnRightSave:
			// If validation fails, a toast is shown and the activity stays open with the current
			// choices kept.
			if (validateData()) {
				mIntent.putExtra("CONST_INPNUT", curSelectListModel);
				setResult(RESULT_OK, mIntent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean validateData() {

		boolean flag = true;

		// Single choice needs a current entry with a non-empty display name, multiple choice needs
		// a non-empty selection list, and any other select type passes.
		if (CommonListModel.CN_SelectType_one == curSelectListModel.getSelectType()) {

			if (TextUtils.isEmpty(curSelectListModel.getCurSelectModel()
					.getDisplayName())) {
				flag = false;
				Toast(getApplicationContext(), "请选择一项");
			}
		} else if (CommonListModel.CN_SelectType_multi == curSelectListModel.getSelectType()) {

			if (curSelectListModel.getCurSelectModelList().size() <= 0) {
				flag = false;
				Toast(getApplicationContext(), "请选择至少一项");
			}
		}

		return flag;
	}

	@OnItemClick(R.id.lvcustomSelect)
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		switch (curSelectListModel.getSelectType()) {

		// 单选
		case CommonListModel.CN_SelectType_one:

			// Clears every flag first, so exactly one entry is checked after the tap.
			for (CommonModel select : curSelectListModel.getData()) {
				select.setCheck(false);
			}

			curSelectListModel.getData().get(position).setCheck(true);
			curSelectListModel.setCurSelectModel(curSelectListModel.getData()
					.get(position));

			break;
		// 多选
		case CommonListModel.CN_SelectType_multi:

			// Each entry's own select type serves as a toggle alongside its check flag. Tapping
			// the same entry twice adds it to the selection list and then removes it, leaving the
			// list as it was.
			if (curSelectListModel.getData().get(position).getSelectType() == CommonListModel.CN_SelectType_yes) {
				curSelectListModel.getData().get(position).setCheck(false);
				curSelectListModel.getData().get(position).setSelectType(CommonListModel.CN_SelectType_no);
				curSelectListModel.getCurSelectModelList().remove(
						curSelectListModel.getData().get(position));
			} else {
				curSelectListModel.getData().get(position).setCheck(true);
				curSelectListModel.getData().get(position).setSelectType(CommonListModel.CN_SelectType_yes);
				curSelectListModel.getCurSelectModelList().add(
						curSelectListModel.getData().get(position));
			}

			break;
		default:
			break;

		}

		// Runs for every select type, including ones the switch ignores.
		customSelectListAdapter.setSelectedPosition(position);
		customSelectListAdapter.notifyDataSetChanged();

	}

	@Override
	public void refresh(Object... param) {

	}

}
