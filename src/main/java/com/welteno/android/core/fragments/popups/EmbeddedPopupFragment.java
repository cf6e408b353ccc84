/*
 * Shows a popup as an ordinary fragment placed into a container view of the host layout. The popup
 * has a head, an optional subtitle, a body, and action buttons laid out in a row or a column. The
 * static factories pack this content into the arguments bundle. onCreate reads it back from saved
 * state, or from those arguments on first creation, and onCreateView builds the buttons from it.
 * showPopup commits the add and keeps the transaction's back stack id, so dismissInternal can
 * later pop that entry or else remove the fragment directly.
 */
package com.welteno.android.core.fragments.popups;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.ArrayList;
import java.util.List;

public class EmbeddedPopupFragment extends Fragment {

    /**
     * Not written by onSaveInstanceState. After the fragment is re-created this stays null, and
     * results are dropped, until setListener is called again.
     */
    private EmbeddedPopupListener listener;
    /**
     * Set by showPopup and checked by dismissInternal, which proceeds when this is true or a view
     * exists. It survives re-creation through saved state and is reset in onDetach.
     */
    private boolean dismissed;

    private CharSequence head;
    private CharSequence subtitle;
    private CharSequence body;
    private EmbeddedButtonsLayout buttonsLayout;
    /**
     * Null when the popup was built with no buttons, because empty lists are never put into the
     * bundle.
     */
    private ArrayList<PopupActionSpecifier> buttons;
    private Bundle userData;
    private EmbeddedPopupType type = EmbeddedPopupType.CONFIRM;
    /**
     * Value returned by commit in showPopup. A negative value means there is no back stack entry,
     * so dismissal falls back to a plain remove transaction.
     */
    private int backStackId = -1;

    /**
     * Resolves each string resource id to text and treats any id of 0 or below as no text. For
     * example, headStringId 0 gives a null head. The results go to the CharSequence factory.
     */
    public static EmbeddedPopupFragment newInstance(Context context,
                                                    EmbeddedPopupType type,
                                                    int headStringId,
                                                    int subtitleStringId,
                                                    int bodyStringId,
                                                    List<PopupActionSpecifier> buttons,
                                                    EmbeddedButtonsLayout buttonsLayout,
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
                userData
        );
    }

    /**
     * Packs everything under the same keys that onSaveInstanceState writes, so onCreate can read
     * either bundle the same way. A null layout becomes HORIZONTAL and a null type becomes
     * CONFIRM.
     */
    public static EmbeddedPopupFragment newInstance(EmbeddedPopupType type,
                                                    CharSequence head,
                                                    CharSequence subtitle,
                                                    CharSequence body,
                                                    List<PopupActionSpecifier> buttons,
                                                    EmbeddedButtonsLayout buttonsLayout,
                                                    Bundle userData) {

        EmbeddedPopupFragment f = new EmbeddedPopupFragment();

        Bundle args = new Bundle();

        if(buttonsLayout == null){
            buttonsLayout = EmbeddedButtonsLayout.HORIZONTAL;
        }

        args.putCharSequence("head", head);
        args.putCharSequence("subtitle", subtitle);
        args.putCharSequence("body", body);
        args.putSerializable("buttonsLayout", buttonsLayout);
        // Null or empty lists store nothing, and onCreate then sees null buttons. An ArrayList is
        // stored as given and any other List is copied, because the bundle takes only an
        // ArrayList. The cast holds since every element is a Parcelable PopupActionSpecifier.
        if(buttons!=null && !buttons.isEmpty()) {
            if (buttons instanceof ArrayList) {
                args.putParcelableArrayList("buttons", (ArrayList<? extends Parcelable>) buttons);
            } else {
                args.putParcelableArrayList("buttons", new ArrayList<>(buttons));
            }
        }

        args.putSerializable("type", null == type ? EmbeddedPopupType.CONFIRM : type);
        args.putBundle("userData", userData);

        f.setArguments(args);

        return f;
    }

    /**
     * Does nothing when no listener is set. Any Throwable from the listener is logged and
     * swallowed, so a failing handler cannot propagate to the caller.
     */
    final void dispatchResult(int actionId, CharSequence content, Bundle actionData){
        if (listener != null) {
            try {
                listener.onEmbeddedPopupResult(this, actionId, content, actionData);
            } catch (Throwable t) {
                AppLog.e("EmbeddedPopupFragment", "Exception thrown while informing listener!", t);
            }
        }
    }

    /**
     * Rebuilds the buttons, then fills head, subtitle and body. A null view is skipped. The head
     * and body views must exist in the layout, while the subtitle view is optional.
     */
    private void populateView(View v){
        if(v!=null){
            LinearLayout buttonsLayout = (LinearLayout)v.findViewById(ViewIdResources.popupButtons);
            int buttonWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            int buttonHeight = 0;
            // Each button gets weight 1 and size 0 along the layout's axis, so the buttons share
            // the space equally. With three buttons in a row, each takes a third of the width and
            // the full row height.
            if(this.buttonsLayout==EmbeddedButtonsLayout.VERTICAL) {
                buttonsLayout.setOrientation(LinearLayout.VERTICAL);
                buttonWidth = LinearLayout.LayoutParams.MATCH_PARENT;
                buttonHeight = 0;
            } else {
                buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
                buttonWidth = 0;
                buttonHeight = LinearLayout.LayoutParams.MATCH_PARENT;
            }
            // Clearing old children keeps a repeated call on the same view from duplicating
            // buttons.
            buttonsLayout.removeAllViews();
            final EmbeddedButtonClickListener buttonClickListener = new EmbeddedButtonClickListener(this);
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
                        // The tag carries the spec, so the click handler can tell which action was
                        // chosen.
                        b.setTag(spec);
                        b.setOnClickListener(buttonClickListener);
                        buttonsLayout.addView(b);
                    }
                }
            }

            final TextView popupHead = (TextView) v.findViewById(ViewIdResources.popupHead);
            popupHead.setText(head);

            final TextView popupSubtitle = (TextView) v.findViewById(ViewIdResources.popupSubtitle);
            if (popupSubtitle != null) {
                if (null != subtitle) {
                    popupSubtitle.setText(subtitle);
                } else {
                    // GONE removes the subtitle's space rather than leaving an empty gap.
                    popupSubtitle.setVisibility(View.GONE);
                }
            }

            final TextView popupBody = (TextView) v.findViewById(ViewIdResources.popupBody);
            // Makes links inside the body text respond to taps.
            popupBody.setMovementMethod(LinkMovementMethod.getInstance());
            popupBody.setText(body);

            v.requestLayout();
        }
    }

    /**
     * Subclasses may return another layout, which must still provide the same view ids.
     */
    protected int getLayoutId(){
        return LayoutIds.embedded_popup_fragment;
    }

    /**
     * Adds this fragment to containerViewId under tag, and removes any fragment already holding
     * that tag in the same transaction. The commit result is kept as backStackId. It is
     * non-negative only when addToBackStack is true, and that decides how dismissInternal removes
     * the popup.
     */
    public void showPopup(FragmentManager fm, int containerViewId, String tag, boolean addToBackStack){
        // Sets the flag that lets dismissInternal proceed even before a view exists.
        dismissed = true;
        FragmentTransaction fl = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            fl.remove(prev);
        }

        if(addToBackStack) {
            fl.addToBackStack(null);
        }

        fl.add(containerViewId, this, tag);
        if(addToBackStack) {
            fl.addToBackStack(null);
        }
        backStackId = fl.commit();
    }

    public void setListener(EmbeddedPopupListener listener) {
        this.listener = listener;
    }

    /**
     * Acts only when the flag is set or a view exists, and clears the flag first. With a stored
     * id, it pops that entry and every entry committed after it. Otherwise it commits a removal,
     * allowing state loss only when asked.
     */
    void dismissInternal(boolean allowStateLoss) {
        if (dismissed || getView()!=null) {
            dismissed = false;

            if (backStackId >= 0) {
                getFragmentManager().popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Resetting to -1 keeps a later dismissal from popping the same id again.
                backStackId = -1;
            } else {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(this);
                if (allowStateLoss) {
                    ft.commitAllowingStateLoss();
                } else {
                    ft.commit();
                }
            }
        }
    }

    /**
     * Passes true, so the plain-removal path commits allowing state loss. The back stack path does
     * not use this flag.
     */
    public void dismissPopup(){
        dismissInternal(true);
    }


    public Bundle getUserData(){
        return userData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no saved state, so the arguments are read with the same keys.
        // The arguments never hold dismissed or backStackId, so these fall back to false and -1.
        if(null==savedInstanceState){
            savedInstanceState = getArguments();
        }

        dismissed = savedInstanceState.getBoolean("dismissed", false);

        head = savedInstanceState.getCharSequence("head");
        subtitle = savedInstanceState.getCharSequence("subtitle");
        body = savedInstanceState.getCharSequence("body");
        buttonsLayout = (EmbeddedButtonsLayout) savedInstanceState.getSerializable("buttonsLayout");
        buttons = savedInstanceState.getParcelableArrayList("buttons");
        userData = savedInstanceState.getBundle("userData");
        // The type always comes from the arguments, not saved state, and a missing value becomes
        // CONFIRM.
        type = (EmbeddedPopupType)getArguments().getSerializable("type");
        type = null!=type
                ? type
                : EmbeddedPopupType.CONFIRM;

        backStackId = savedInstanceState.getInt("backStackId", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated unattached because the fragment manager adds it to the container
        // itself.
        final View view = inflater.inflate(getLayoutId(), container, false);

        populateView(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the flag on detach keeps a detached popup from being treated as shown.
        if (dismissed) {
            dismissed = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("dismissed", dismissed);

        outState.putCharSequence("head", head);
        outState.putCharSequence("subtitle", subtitle);
        outState.putCharSequence("body", body);
        outState.putSerializable("buttonsLayout", buttonsLayout);
        if(null!=buttons && !buttons.isEmpty()) {
            outState.putParcelableArrayList("buttons", buttons);
        }
        outState.putSerializable("type", type);
        outState.putBundle("userData", userData);

        if (backStackId != -1) {
            outState.putInt("backStackId", backStackId);
        }

        super.onSaveInstanceState(outState);
    }
}
