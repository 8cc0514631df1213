/*
 * Binds TaskItem records to item_product rows, showing the address name, level and name, the date
 * part of the check time, and a state label. Mission state decides the button: 0 gives "添加设备" on
 * bg_button2, and anything else gives "更换设备" on bg_button1, with the label's text and color set to
 * match. The button starts MipcaActivityCapture with the row's TaskItem under the "name" extra.
 * uplist replaces the list and redraws.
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
import com.telrevo.app.activity.MipcaActivityCapture;
import com.telrevo.app.model.TaskItem;

import java.util.List;

public class TaskAddAdapter extends BaseAdapter {
	private Context mContext;
	private List<TaskItem> dataList;
	private LayoutInflater mInflater;
	private int type=0;

	public TaskAddAdapter(Context context, List<TaskItem> dataList,int type) {
		mContext = context;
		this.dataList = dataList;
		this.type= type;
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
	public void uplist(List<TaskItem> dataList) {
		// The caller's list is kept as is, not copied.
		this.dataList=dataList;
		this.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_product, null);
			holder = new ViewHolder();
			holder.item_type = (TextView) convertView.findViewById(R.id.item_type);
			holder.mission_state = (TextView) convertView.findViewById(R.id.mission_state);
			holder.check_time = (TextView) convertView.findViewById(R.id.check_time);

			holder.button_state = (Button) convertView.findViewById(R.id.button_state);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps the text, colors and background of its last item, which is why
			// both branches below set all of them.
			holder = (ViewHolder) convertView.getTag();
		}
		final TaskItem mTaskItem = dataList.get(position);
		holder.item_type.setText(mTaskItem.getAddress_name()+"\n"+mTaskItem.getAddress_level()
				+"\n"+mTaskItem.getName());
		// Keeps only the text before the first space.
		holder.check_time.setText(mTaskItem.getCheck_time().split(" ")[0]);


		if (mTaskItem.getMission_state()==0) {
			holder.button_state.setText("添加设备");
			holder.button_state.setTextColor(0xffffffff);
			holder.button_state.setBackgroundResource(R.drawable.bg_button2);
			holder.mission_state.setText("未完成");
			holder.mission_state.setTextColor(0xfff59120);
		}else {
			holder.button_state.setText("更换设备");
			holder.button_state.setTextColor(0xff447c91);
			holder.button_state.setBackgroundResource(R.drawable.bg_button1);
			holder.mission_state.setText("已完成");
			holder.mission_state.setTextColor(0xff447c91);
		}

		// Rebound on every call so a recycled button captures the item now at this position.
		holder.button_state.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(mContext,
						MipcaActivityCapture.class);
				// TaskItem must be Serializable or Parcelable to be put as an extra.
				intent.putExtra("name",mTaskItem);
				mContext.startActivity(intent);

			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		TextView item_type, mission_state, check_time;
		Button button_state;
	}
}
