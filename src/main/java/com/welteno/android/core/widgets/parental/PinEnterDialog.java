/*
 * Dialog fragment that hosts the PIN pad widget, receives its entered and cancelled events, and
 * checks an entered PIN against PinSettingsManager. Every event is first forwarded synchronously
 * to an optional pinListener; verification and result reporting happen only when a resultListener
 * is set. Results are reported by posting the Notify tasks to the main looper, so the listener
 * runs after the current call has returned and after any dismiss. The widget exists only once
 * onCreateView has run.
 */
package com.welteno.android.core.widgets.parental;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welteno.android.core.pin.PinSettingsManager;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.StyleIds;
import com.welteno.android.core.widgets.ViewIdResources;

public class PinEnterDialog extends DialogFragment implements PinEnterListener{

	public static final String TAG = PinEnterDialog.class.getName();
	private PinEnterListener pinListener;
	/**
	 * Package-visible so the posted Notify tasks can reach it; they call it without a null check,
	 * and the dialog only posts them once it has found this non-null.
	 */
	PinResultListener resultListener;

	protected PinEnterWidget pinWidget;

	private void notifyFailure(Handler handler){
        handler.post(new NotifyFailureTask(this));
    }

	private void notifySuccess(Handler handler) {
        if(resultListener != null)
            handler.post(new NotifySuccessTask(this));

    }

	public PinEnterDialog(){
		super();
	}

	public static PinEnterDialog newInstance(){
		return new PinEnterDialog();
	}

	public void setResultListener(PinResultListener listener) {
		this.resultListener = listener;
	}

	public void setPinListener(PinEnterListener listener) {
		this.pinListener = listener;
	}

	@Override
	public void onPinEntered(String pinDigits) {

        if(pinListener != null)
			pinListener.onPinEntered(pinDigits);

		if(resultListener != null){

			// Posting to the main looper defers the result callbacks; getActivity() must be
			// non-null here, so the dialog has to be attached.
			Handler handler = new Handler(this.getActivity().getMainLooper());
			try{
				if(PinSettingsManager.getInstance().verifyPin(pinDigits)){
					dismiss();
					notifySuccess(handler);
				}else{
					showIncorrectPin();
					notifyFailure(handler);
				}
			}catch(Exception e){
				showIncorrectPin();
				AppLog.e(TAG, e.getMessage());
				notifyFailure(handler);
			}

		}

	}

    public void showIncorrectPin(){
        pinWidget.setTitle(getString(StringRes.incorrect_pin));
    }

	@Override
	public void onPinCancelled() {
		if(pinListener != null)
			pinListener.onPinCancelled();

		if(resultListener != null) {
			Handler handler = new Handler(this.getActivity().getMainLooper());
			handler.post(new NotifyDismissTask(this));
		}
		dismiss();
	}

	public void resetPrompt(){
		if(pinWidget != null){
			pinWidget.showPrompt();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(pinListener != null)
			pinListener.onPinCancelled();
		
		if(resultListener != null) {
			Handler handler = new Handler(this.getActivity().getMainLooper());
			handler.post(new NotifyCancelTask(this));
		}
		
		super.onCancel(dialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, StyleIds.AppTheme_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.pin_dialog_layout, container, false);
		pinWidget = (PinEnterWidget) view.findViewById(ViewIdResources.pinEnterWidget1);
		pinWidget.setOnPinEnterListener(this);

		return view;
	}
}
