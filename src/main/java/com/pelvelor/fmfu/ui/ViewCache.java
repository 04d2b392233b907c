/*
 * Caches the child views of one list row: each getter looks up its view by id in the row passed to
 * the constructor on first use and keeps it for later calls. The adapters create one ViewCache per
 * inflated row and keep it in the row's tag, so recycled rows skip repeated findViewById searches.
 */
package com.pelvelor.fmfu.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvelor.fmfu.R;

public class ViewCache {

	// view related attributes
	private View baseView;
	/**
	 * ex_ fields serve the external contact cell layouts, the others the contact and schedule
	 * cells.
	 */
	private TextView ex_tv_name;
	private TextView ex_tv_name_tag;
	private TextView tv_name;
	private TextView tv_phoneNum;
	private TextView tv_schedule;
	private ProgressBar loading;
	private ImageView imageView;

	public ViewCache(View baseView) {
		this.baseView = baseView;
	}

	// ---------------------------------------------------------------------------
	// View references, looked up lazily and cached per list item.
	// ---------------------------------------------------------------------------

	public TextView getExternalContactNameTagTextView() {
		// If the row layout has no view with this id, findViewById returns null, the field stays
		// null, and every later call searches again and returns null.
		if (ex_tv_name_tag == null) {
			ex_tv_name_tag = (TextView) baseView.findViewById(R.id.cell_external_contact_TAG);
		}
		return ex_tv_name_tag;
	}
	
	public TextView getExternalContactNameTextView() {
		if (ex_tv_name == null) {
			ex_tv_name = (TextView) baseView.findViewById(R.id.cell_external_contactName);
		}
		return ex_tv_name;
	}

	public TextView getContactNameTextView() {
		if (tv_name == null) {
			tv_name = (TextView) baseView.findViewById(R.id.cell_contactname);
		}
		return tv_name;
	}

	public ImageView getBlockImageView() {
		if (imageView == null) {
			imageView = (ImageView) baseView.findViewById(R.id.cell_block_icon);
		}
		return imageView;
	}

	public TextView getPhoneNumTextView() {
		if (tv_phoneNum == null) {
			tv_phoneNum = (TextView) baseView
					.findViewById(R.id.cell_contactnumber);
		}
		return tv_phoneNum;
	}

	public TextView getScheduleTextView() {
		if (tv_schedule == null) {
			tv_schedule = (TextView) baseView
					.findViewById(R.id.schedule_schedule_title);
		}
		return tv_schedule;
	}

	public ProgressBar getLoading() {
		if (loading == null) {
			loading = (ProgressBar) baseView.findViewById(R.id.loading);
		}
		return loading;
	}

}
