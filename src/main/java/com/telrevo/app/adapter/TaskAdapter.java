/*
 * Binds TaskInfo records to row_task rows. Each row shows the address name, level and name on
 * three lines, the date part of the check time, a 1-based row number, and the share of finished
 * items as both text and a progress bar. Rows are recycled through a ViewHolder tag, and uplist
 * swaps in a new list and redraws.
 */
package com.telrevo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrevo.app.R;
import com.telrevo.app.model.TaskInfo;

import java.util.List;

public class TaskAdapter extends BaseAdapter {
	private Context mContext;
	private List<TaskInfo> dataList;
	private LayoutInflater mInflater;

	public TaskAdapter(Context context, List<TaskInfo> dataList) {
		mContext = context;
		this.dataList = dataList;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public TaskInfo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	/**
	 * Keeps the given list itself rather than a copy.
	 */
	public void uplist(List<TaskInfo> dataList) {
		this.dataList=dataList;
		this.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_task, null);
			holder = new ViewHolder();
			holder.a_name = (TextView) convertView.findViewById(R.id.a_name);
			holder.mission_state = (TextView) convertView.findViewById(R.id.mission_state);
			holder.check_time = (TextView) convertView.findViewById(R.id.check_time);
			holder.check_id = (TextView) convertView.findViewById(R.id.check_id);

			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.a_name.setText(dataList.get(position).getA_name()+"\n"+dataList.get(position).getAddress_level()
		+"\n"+dataList.get(position).getName());
		// Only the text before the first space is shown.
		holder.check_time.setText(dataList.get(position).getCheck_time().split(" ")[0]);
		// The percentage uses integer division and truncates. For example, 3 of 4 gives 300/4 =
		// 75%, and 2 of 3 gives 66%. A task with no items (getNumber() of 0) shows 0%.
		holder.mission_state.setText(dataList.get(position).getSums()*100/Math.max(1, dataList.get(position).getNumber())+"%");
		// Numbers rows from 1, so position 0 shows "1".
		holder.check_id.setText((position+1)+"");
		// Uses the same truncated value as the label, so for 3 of 4 items the bar is set to 75 and
		// matches the 75% text.
		holder.progress.setProgress(dataList.get(position).getSums()*100/Math.max(1, dataList.get(position).getNumber()));

		return convertView;
	}

	static class ViewHolder {
		TextView a_name, mission_state, check_time,check_id;
		ProgressBar progress;
	}
}
