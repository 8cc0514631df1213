/*
 * Binds a list of EquipInfo records to rows of the row_equipment layout. getView inflates a row
 * only when no recycled view is passed in, keeps its child views in a ViewHolder stored as the
 * view's tag, and then fills each field from the record at that position. uplist swaps in a new
 * list and asks the list view to redraw.
 */
package com.telrevo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telrevo.app.R;
import com.telrevo.app.model.EquipInfo;

import java.util.List;

public class EquipInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<EquipInfo> dataList;
	private LayoutInflater mInflater;

	public EquipInfoAdapter(Context context, List<EquipInfo> dataList) {
		mContext = context;
		this.dataList = dataList;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly.
		return dataList.size();
	}

	@Override
	public EquipInfo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	/**
	 * The adapter keeps the caller's list itself, not a copy, so later changes to that list show
	 * up at the next redraw.
	 */
	public void uplist(List<EquipInfo> dataList) {
		this.dataList=dataList;
		this.notifyDataSetChanged();	
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_equipment, null);
			holder = new ViewHolder();
			holder.item_type = (TextView) convertView.findViewById(R.id.item_type);
			holder.item_state = (TextView) convertView.findViewById(R.id.item_state);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.item = (TextView) convertView.findViewById(R.id.item);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.address_level = (TextView) convertView.findViewById(R.id.address_level);
			holder.button_state = (Button) convertView.findViewById(R.id.button_state);
			convertView.setTag(holder);
		} else {
			// A recycled row still holds the text and colors of the record it showed before, so
			// every field that varies must be set below.
			holder = (ViewHolder) convertView.getTag();
		}

		final EquipInfo mEquipInfo = dataList.get(position);
		holder.item_type.setText(mEquipInfo.getItem_type());
		// Only the part before the first space is shown, so a value "A B" displays as "A"; a value
		// with no space is shown whole.
		holder.time.setText(mEquipInfo.getTime().split(" ")[0]);
		holder.item.setText(mEquipInfo.getItem());
		holder.name.setText(mEquipInfo.getName());
		holder.address_level.setText(mEquipInfo.getAddress_level());
		// States 0 to 3 each set a label, and state 0 gets a color of its own; any other value
		// leaves the label and color from the recycled row.
		switch (mEquipInfo.getItem_state()) {
			case 0:
				holder.item_state.setText("正常");
				holder.item_state.setTextColor(0xfff59120);
				break;
			case 1:
				holder.item_state.setText("损耗");
				holder.item_state.setTextColor(0xff447c91);
				break;
			case 2:
				holder.item_state.setText("遗失");
				holder.item_state.setTextColor(0xff447c91);
				break;
			case 3:
				holder.item_state.setText("故障");
				holder.item_state.setTextColor(0xff447c91);
				break;
		}
		holder.button_state.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	static class ViewHolder {
		TextView item_type, item_state, time, item, name, address_level;
		Button button_state;
	}
}
