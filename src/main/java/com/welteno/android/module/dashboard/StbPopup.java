package com.welteno.android.module.dashboard;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.AppLog;

/**
 * Pop up dialog with STB details
 * 
 *
 */
public class StbPopup {
	
	private TextView contractNoView;
	
	private TextView smartCardView;
	
	private TextView friendlyNameView;
	
	private PopupWindow popupWindow;
	
	private ViewGroup contentView;
	
	private Context context;
	
	/**
	 * Constructor
	 * 
	 * @param context context
	 * @param fullWidth full width flag
	 */
	public StbPopup(Context context, boolean fullWidth) {
		AppLog.d("StbPopup", "StbPopup constructor");
		this.context = context;
		initViews();
		// Full width fills the parent in both dimensions; otherwise the popup wraps its content.
		popupWindow = new PopupWindow(contentView, fullWidth ? ViewGroup.LayoutParams.FILL_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
				fullWidth ? ViewGroup.LayoutParams.FILL_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is needed for setOutsideTouchable to take effect, so outside touches can
		// close the popup.
		Drawable drawable = new BitmapDrawable(this.context.getResources());
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.setOutsideTouchable(true);
		// Focusable lets the popup take key events, such as Back, which closes it.
		popupWindow.setFocusable(true);
	}
	
	/**
	 * initializes popup window dialog
	 */
	private void initViews() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflated without a parent because the popup window hosts this view.
		contentView = (ViewGroup) layoutInflater.inflate(DashboardLayouts.stb_popup, null);
		contractNoView = (TextView) contentView.findViewById(DashboardIds.stbContractNoTextView);
		smartCardView = (TextView) contentView.findViewById(DashboardIds.stbSmartCardTextView);
		friendlyNameView = (TextView) contentView.findViewById(DashboardIds.stbFriendlyName);
	}
	
	/**
	 * Dismisses this pop up if it is showing
	 */
	public void dismiss() {
		// Does nothing when the popup was never shown or is already closed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * shows this pop up below provided view
	 * @param view view
	 */
	public void showBelow(View view) {
		if (popupWindow != null) {
			popupWindow.showAsDropDown(view);
		}
	}
	
	/**
	 * Needs the views from initViews; stb must be non-null.
	 */
	public void bindStb(UpnpDevice stb, String subscriberId) {
		contractNoView.setText(subscriberId);
		smartCardView.setText(stb.getScNumber());
		friendlyNameView.setText(stb.getFriendlyName());
	}
	
	/**
	 * Shows this popup window centered
	 * @param accView view whose window hosts this popup window
	 */
	
	public void showCentered(View accView) {
		if (popupWindow != null) {
			popupWindow.showAtLocation(accView, Gravity.CENTER, 0, 0);
		}
	}
}
