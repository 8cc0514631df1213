/*
 * Binds PeopleInfo records to item_people rows. Each row shows the date part of the time, the
 * phone, the name and a role label chosen from the record's type. Rows are recycled through a
 * ViewHolder kept as the view's tag, and uplist replaces the list and redraws. The adapter sets no
 * click handling.
 */
package com.telrevo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrevo.app.R;
import com.telrevo.app.model.PeopleInfo;

import java.util.List;

public class PeopleInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<PeopleInfo> dataList;
	private LayoutInflater mInflater;

	public PeopleInfoAdapter(Context context, List<PeopleInfo> dataList) {
		mContext = context;
		this.dataList = dataList;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public PeopleInfo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	/**
	 * Keeps the caller's list itself rather than a copy.
	 */
	public void uplist(List<PeopleInfo> dataList) {
		this.dataList=dataList;
		this.notifyDataSetChanged();	
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_people, null);
			holder = new ViewHolder();
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.item = (TextView) convertView.findViewById(R.id.item);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final PeopleInfo mPeopleInfo = dataList.get(position);
		// Text after the first space is dropped, so "A B" shows as "A".
		holder.time.setText(mPeopleInfo.getTime().split(" ")[0]);
		holder.phone.setText(mPeopleInfo.getPhone());
		holder.name.setText(mPeopleInfo.getName());
		// Types 1 to 4 each map to a label; any other type sets nothing, so a recycled row keeps
		// the label of the person it showed before.
		switch (mPeopleInfo.getType()) {
		case 1:
			holder.item.setText("管理员");
			break;
		case 2:
			holder.item.setText("安装员");
			break;
		case 3:
			holder.item.setText("巡检员");
			break;
		case 4:
			holder.item.setText("巡检安装");
			break;
		}

		return convertView;
	}

	static class ViewHolder {
		TextView phone, time,item,name;
	}
}
