/*
 * Shows a list of strings, one per row, each row inflated from layout_scan_dialog_list_item with
 * its text_info view holding the string. The adapter keeps the list it was given, not a copy, so
 * addItem and changes made by the caller touch the same list.
 */
package com.solrara.printerlab.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrara.printerlab.R;

import java.util.ArrayList;

/**
 * The RecyclerView Adapter for showing scanned items in the scan dialog
 */
public class ScanListAdapter extends RecyclerView.Adapter<ScanListAdapter.ScanItemViewHolder> {
	private ArrayList<String> items;
	
	public ScanListAdapter(@NonNull Context context, ArrayList<String> listItems) {
		items = listItems;
	}
	
	@Override public ScanItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_scan_dialog_list_item, parent, false);

		return new ScanItemViewHolder(v);
	}

	@Override public void onBindViewHolder(ScanItemViewHolder holder, int position) {
		holder.mTextView.setText(items.get(position));
	}

	@Override public int getItemCount() {
		return items.size();
	}

	/**
	 * Redraws every row after appending, so the new string appears at the end.
	 */
	public void addItem(String item) {
		items.add(item);
		notifyDataSetChanged();
	}
	
	public class ScanItemViewHolder extends RecyclerView.ViewHolder {
		public TextView mTextView;
		
		public ScanItemViewHolder(View viewContainer) {
			super(viewContainer);
			mTextView = viewContainer.findViewById(R.id.text_info);
		}
	}
}
