/*
 * Binds TaskItem records to item_inspection rows and reuses recycled rows through a ViewHolder
 * tag. Each row shows the type, the date part of the check time, the address and item on three
 * lines, and a state label. Its button starts FoundActivity with the row's TaskItem under the
 * "name" extra. uplist replaces the list and redraws.
 */
package com.telrevo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telrevo.app.R;
import com.telrevo.app.activity.FoundActivity;
import com.telrevo.app.model.TaskItem;

import java.util.List;

public class InspectionAdapter extends BaseAdapter {
	private Context mContext;
	private List<TaskItem> dataList;
	private LayoutInflater mInflater;

	public InspectionAdapter(Context context, List<TaskItem> dataList) {
		mContext = context;
		this.dataList = dataList;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public TaskItem getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	/**
	 * Stores the given list itself, not a copy.
	 */
	public void uplist(List<TaskItem> dataList) {
		this.dataList=dataList;
		this.notifyDataSetChanged();	
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_inspection, null);
			holder = new ViewHolder();
			holder.item_type = (TextView) convertView.findViewById(R.id.item_type);
			holder.mission_state = (TextView) convertView.findViewById(R.id.mission_state);
			holder.check_time = (TextView) convertView.findViewById(R.id.check_time);
			holder.item = (TextView) convertView.findViewById(R.id.item);

			holder.button_state = (Button) convertView.findViewById(R.id.button_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TaskItem mTaskItem = dataList.get(position);
		holder.item_type.setText(mTaskItem.getItem_type());
		// Keeps only the text before the first space, so a check time "A B" shows as "A".
		holder.check_time.setText(mTaskItem.getCheck_time().split(" ")[0]);
		holder.item.setText(mTaskItem.getAddress_name()+"\n"+mTaskItem.getAddress_level()
				+ "\n"+mTaskItem.getItem());
		holder.button_state.setText("巡检");
		holder.button_state.setTextColor(0xffffffff);

		// Only state 0 counts as pending; every other value, including unexpected ones, is shown
		// as "已完成".
		if (mTaskItem.getMission_state()==0) {
				holder.mission_state.setText("待完成");
				holder.mission_state.setTextColor(0xff656565);
		}else {
			holder.mission_state.setText("已完成");
			holder.mission_state.setTextColor(0xff00992e);
		}

		// A new listener is set on each bind, so a recycled button opens the item now in this row
		// rather than the one the row was built for.
		holder.button_state.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(mContext,
						FoundActivity.class);
				// Putting a TaskItem as an extra requires it to be Serializable or Parcelable.
				intent.putExtra("name",mTaskItem);
				mContext.startActivity(intent);

			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView item_type, mission_state, check_time,item;
		Button button_state;
	}
}
