/*
 * Keeps its own list of TaskItem records, filled one at a time through addDevice and emptied with
 * clear, and binds them to item_inspection rows. addDevice and clear change the list without
 * notifying the view, so the caller must call notifyDataSetChanged afterwards. getView sets the
 * labels, button text, colors and background by mission state. Both the button and the row view
 * itself start FoundActivity with the row's item.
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

import java.util.ArrayList;

// Adapter for the inspection task items; each row opens FoundActivity.
public class LeDeviceListAdapter extends BaseAdapter {
	private ArrayList<TaskItem> mLeDevices;
	private Context mContext;
	private LayoutInflater mInflator;

	public LeDeviceListAdapter(Context context) {
		super();
		
		this.mContext = context;
		mLeDevices = new ArrayList<TaskItem>();
		mInflator = LayoutInflater.from(mContext);
	}

	public void addDevice(TaskItem device) {
		// Duplicates are detected with equals on TaskItem, so adding the same item twice leaves
		// one row.
		if (!mLeDevices.contains(device)) {
			mLeDevices.add(device);
		}
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside 0 to getCount() minus 1.
	 */
	public TaskItem getDevice(int position) {
		return mLeDevices.get(position);
	}

	public void clear() {
		mLeDevices.clear();
	}

	@Override
	public int getCount() {
		return mLeDevices.size();
	}

	@Override
	public Object getItem(int i) {
		return mLeDevices.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Unlike the other adapters here, the id is the position itself.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// General ListView optimization code.
		if (view == null) {
			view = mInflator.inflate(R.layout.item_inspection, null);
			holder = new ViewHolder();
			holder.item_type = (TextView) view.findViewById(R.id.item_type);
			holder.mission_state = (TextView) view.findViewById(R.id.mission_state);
			holder.check_time = (TextView) view.findViewById(R.id.check_time);
			holder.item = (TextView) view.findViewById(R.id.item);

			holder.button_state = (Button) view.findViewById(R.id.button_state);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final TaskItem mTaskItem = mLeDevices.get(i);
		holder.item_type.setText(mTaskItem.getItem_type());
		holder.check_time.setText(mTaskItem.getCheck_time().split(" ")[0]);
		// The third line shows the name, whereas InspectionAdapter shows the item there.
		holder.item.setText(mTaskItem.getAddress_name()+"\n"+mTaskItem.getAddress_level()
				+ "\n"+mTaskItem.getName());


		// Mission state 0 gets the "巡检" button on bg_button2, and any other value gets "重新巡检" on
		// bg_button1; both branches reset text, color and background so a recycled row shows no
		// leftovers.
		if (mTaskItem.getMission_state()==0) {
			holder.button_state.setText("巡检");
			holder.button_state.setTextColor(0xffffffff);
			holder.button_state.setBackgroundResource(R.drawable.bg_button2);
			holder.mission_state.setText("未完成");
			holder.mission_state.setTextColor(0xfff59120);
		}else {
			holder.button_state.setText("重新巡检");
			holder.button_state.setTextColor(0xff447c91);
			holder.button_state.setBackgroundResource(R.drawable.bg_button1);
			holder.mission_state.setText("已完成");
			holder.mission_state.setTextColor(0xff447c91);
		}

		holder.button_state.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(mContext,
						FoundActivity.class);
				intent.putExtra("name",mTaskItem);
				mContext.startActivity(intent);

			}
		});

		// The row view gets its own click listener, replaced on every bind so a recycled row opens
		// its current item.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(mContext,
						FoundActivity.class);
				intent.putExtra("name",mTaskItem);
				mContext.startActivity(intent);

			}
		});

		return view;
	}

	static class ViewHolder {
		TextView item_type, mission_state, check_time,item;
		Button button_state;
	}

}
