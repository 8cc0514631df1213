/*
 * List adapter that shows one Assessment per row from the list it was given, which it holds by
 * reference. getView inflates a row only when no recycled view is offered. It caches the row's
 * four text views in a ViewHolder stored as the view's tag, so reused rows skip findViewById.
 */
package com.telrevo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrevo.app.R;
import com.telrevo.app.model.Assessment;

import java.util.List;

/**
 * Shows one company per row: name, contact, phone and fire-safety level.
 */
public class AssessmentAdapter extends BaseAdapter {
	private List<Assessment> dataList;
	private LayoutInflater mInflater;

	public AssessmentAdapter(Context context, List<Assessment> dataList) {
		this.dataList = dataList;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Assessment getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not follow items when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the layout_ attributes on the row's root are not
			// resolved against the list.
			convertView = mInflater.inflate(R.layout.item_assessment, null);
			holder = new ViewHolder();
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.level = (TextView) convertView.findViewById(R.id.level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind sets all four views, overwriting text from the row's earlier use. A null
		// company shows as empty, but a null name, phone or level shows the label followed by
		// "null", because of string concatenation.
		Assessment mAssessment = dataList.get(position);
		holder.company.setText(mAssessment.getCompany());
		holder.name.setText("联系人：" + mAssessment.getName());
		holder.phone.setText("电话：" + mAssessment.getPhone());
		holder.level.setText("消防安全等级：" + mAssessment.getFiresafe_level());
		return convertView;
	}

	static class ViewHolder {
		TextView company, name, phone, level;
	}
}
