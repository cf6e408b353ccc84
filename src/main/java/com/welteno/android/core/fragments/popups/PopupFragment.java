/*
 * Shows a popup as a dialog with a head, an optional subtitle, a body, and action buttons in a row
 * or a column. The static factories pack the content, including whether the dialog is cancelable,
 * into the arguments bundle. onCreate restores it from saved state or from those arguments, and
 * onCreateView builds the view. Each button carries its spec as its tag and a ButtonClickListener
 * that calls dispatchResult, which notifies the PopupListener. Cancelling reports action id -1
 * instead.
 */
package com.welteno.android.core.fragments.popups;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.CustomFontButton;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.StyleIds;
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.ArrayList;
import java.util.List;

public class PopupFragment extends DialogFragment {

    /**
     * Not saved with instance state. After re-creation it stays null, and clicks and cancels are
     * dropped, until setListener is called again.
     */
    private PopupListener listener;

    private CharSequence head;
    private CharSequence subtitle;
    private CharSequence body;
    private PopupButtonsLayout buttonsLayout;
    /**
     * Null when the popup was built with no buttons, because empty lists are never stored.
     */
    private ArrayList<PopupActionSpecifier> buttons;

    private Bundle userData;
    private PopupType type = PopupType.CONFIRM;

    /**
     * Any string resource id of 0 or below yields null text. For example, subtitleStringId 0 gives
     * no subtitle.
     */
    public static PopupFragment newInstance(Context context,
                                                           PopupType type,
                                                           int headStringId,
                                                           int subtitleStringId,
                                                           int bodyStringId,
                                                           List<PopupActionSpecifier> buttons,
                                                           PopupButtonsLayout buttonsLayout,
                                                           boolean cancelable,
                                                           Bundle userData) {

        CharSequence head = headStringId > 0
                ? context.getText(headStringId)
                : null;

        CharSequence subtitle = subtitleStringId > 0
                ? context.getText(subtitleStringId)
                : null;

        CharSequence body = bodyStringId > 0
                ? context.getText(bodyStringId)
                : null;

        return newInstance(
                type,
                head,
                subtitle,
                body,
                buttons,
                buttonsLayout,
                cancelable,
                userData
        );
    }

    /**
     * A null layout becomes HORIZONTAL and a null type becomes CONFIRM. The cancelable flag is
     * stored here and applied later in onCreate.
     */
    public static PopupFragment newInstance(PopupType type,
                                                           CharSequence head,
                                                           CharSequence subtitle,
                                                           CharSequence body,
                                                           List<PopupActionSpecifier> buttons,
                                                           PopupButtonsLayout buttonsLayout,
                                                           boolean cancelable,
                                                           Bundle userData) {

        PopupFragment f = new PopupFragment();

        Bundle args = new Bundle();

        if(buttonsLayout == null){
            buttonsLayout = PopupButtonsLayout.HORIZONTAL;
        }

        args.putCharSequence("head", head);
        args.putCharSequence("subtitle", subtitle);
        args.putCharSequence("body", body);
        args.putSerializable("buttonsLayout", buttonsLayout);
        // Null or empty lists store nothing. A non-ArrayList is copied, because the bundle accepts
        // only an ArrayList of Parcelable elements.
        if(buttons!=null && !buttons.isEmpty()) {
            if (buttons instanceof ArrayList) {
                args.putParcelableArrayList("buttons", (ArrayList<? extends Parcelable>) buttons);
            } else {
                args.putParcelableArrayList("buttons", new ArrayList<>(buttons));
            }
        }
        args.putBoolean("cancelable", cancelable);

        args.putSerializable("type", null == type ? PopupType.CONFIRM : type);
        args.putBundle("userData", userData);

        f.setArguments(args);

        return f;
    }

    /**
     * No listener means no effect. A Throwable from the listener is logged and swallowed rather
     * than propagated.
     */
    void dispatchResult(int actionId, CharSequence content, Bundle actionData){
        if (listener != null) {
            try {
                listener.onPopupResult(this, actionId, content, actionData);
            } catch (Throwable t) {
                AppLog.e("PopupFragment", "Exception thrown while informing listener!", t);
            }
        }
    }

    /**
     * Removes any fragment with the same tag and optionally adds a back stack entry, both in one
     * transaction. DialogFragment.show then adds this dialog under tag and commits that
     * transaction.
     */
    public void showPopup(FragmentManager fm, String tag, boolean addToBackStack){
        FragmentTransaction fl = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            fl.remove(prev);
        }

        if(addToBackStack) {
            fl.addToBackStack(null);
        }

        show(fl, tag);
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses may return another layout, which must still provide the same view ids.
     */
    protected int getLayoutId(){
        return LayoutIds.popup_fragment;
    }

    public Bundle getUserData(){
        return userData;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dispatchResult(-1, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the arguments take the place of saved state, since both use the same
        // keys.
        if(null==savedInstanceState){
            savedInstanceState = getArguments();
        }

        // The style is set in onCreate because it must be in place before the dialog is created.
        setStyle(STYLE_NORMAL, StyleIds.AppTheme_Dialog);

        head = savedInstanceState.getCharSequence("head");
        subtitle = savedInstanceState.getCharSequence("subtitle");
        body = savedInstanceState.getCharSequence("body");
        buttonsLayout = (PopupButtonsLayout) savedInstanceState.getSerializable("buttonsLayout");
        buttons = savedInstanceState.getParcelableArrayList("buttons");
        // When the key is absent the dialog stays cancelable.
        setCancelable(savedInstanceState.getBoolean("cancelable", true));

        userData = savedInstanceState.getBundle("userData");
        // The type always comes from the arguments, and a missing value becomes CONFIRM.
        type = (PopupType)getArguments().getSerializable("type");
        type = null!=type
                ? type
                : PopupType.CONFIRM;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fully transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Touching outside closes the dialog only when it is cancelable.
        if (isCancelable()) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        final View view = inflater.inflate(getLayoutId(), container, false);

        LinearLayout buttonsLayout = (LinearLayout)view.findViewById(ViewIdResources.popupButtons);
        int buttonWidth = LinearLayout.LayoutParams.MATCH_PARENT;
        int buttonHeight = 0;
        // Each button gets weight 1 and size 0 along the axis, so the buttons split it equally.
        // Two buttons in a column each take half the height at full width.
        if(this.buttonsLayout==PopupButtonsLayout.VERTICAL) {
            buttonsLayout.setOrientation(LinearLayout.VERTICAL);
            buttonWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            buttonHeight = 0;
        } else {
            buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonWidth = 0;
            buttonHeight = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        final ButtonClickListener buttonClickListener = new ButtonClickListener(this);

        final Context context = buttonsLayout.getContext();

        if(null!=buttons) {
            for (PopupActionSpecifier spec : buttons) {
                {
                    CustomFontButton b = new CustomFontButton(context);
                    b.setLayoutParams(new LinearLayout.LayoutParams(
                                    buttonWidth,
                                    buttonHeight,
                                    1
                            )
                    );
                    b.setText(spec.getText());
                    b.setOnClickListener(buttonClickListener);
                    // The tag carries the spec, so ButtonClickListener knows which action to
                    // report.
                    b.setTag(spec);
                    b.setOnClickListener(buttonClickListener);
                    buttonsLayout.addView(b);
                }
            }
        }

        final TextView popupHead = (TextView) view.findViewById(ViewIdResources.popupHead);
        popupHead.setText(head);

        final TextView popupSubtitle = (TextView) view.findViewById(ViewIdResources.popupSubtitle);
        if (popupSubtitle != null) {
            if (null != subtitle) {
                popupSubtitle.setText(subtitle);
            } else {
                // GONE removes the subtitle's space instead of leaving an empty gap.
                popupSubtitle.setVisibility(View.GONE);
            }
        }

        final TextView popupBody = (TextView) view.findViewById(ViewIdResources.popupBody);
        // Makes links in the body text respond to taps.
        popupBody.setMovementMethod(LinkMovementMethod.getInstance());
        popupBody.setText(body);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putCharSequence("head", head);
        outState.putCharSequence("subtitle", subtitle);
        outState.putCharSequence("body", body);
        outState.putSerializable("buttonsLayout", buttonsLayout);
        if(null!=buttons && !buttons.isEmpty()) {
            outState.putParcelableArrayList("buttons", buttons);
        }
        outState.putBoolean("cancelable", isCancelable());
        outState.putSerializable("type", type);
        outState.putBundle("userData", userData);
        super.onSaveInstanceState(outState);
    }
}
