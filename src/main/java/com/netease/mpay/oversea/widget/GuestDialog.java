/*
 * Shows a guest-account confirmation dialog with optional FAQ link, current-user row and up to two
 * buttons, all configured from the constructor fields and the call's arguments. The dialog is
 * shown first and only then given its custom layout, so every view lookup depends on show() having
 * succeeded. Button clicks and, when cancelable, a cancel both go to the caller's listeners before
 * or instead of dismissal.
 */
package com.netease.mpay.oversea.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.MpaySdkManager;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.handlers.ChannelHelper;
import com.netease.mpay.oversea.task.handlers.TransmissionData;
import com.netease.mpay.oversea.task.handlers.WebLoginHandler;
import com.netease.mpay.oversea.tools.Logging;

public class GuestDialog {
    /**
     * Used both as the dialog's context and as the context for opening the FAQ page.
     */
    private Activity activity;
    private String userId;
    /**
     * When null, the current-user row is hidden entirely.
     */
    private ChannelType type;
    /**
     * Overwritten with the channel's display name when empty, so later calls on the same instance
     * keep that name.
     */
    private String nickname;

    public GuestDialog(Activity activity, String userId, ChannelType type, String nickname) {
        this.activity = activity;
        this.type = type;
        this.nickname = nickname;
        this.userId = userId;
    }

    public void showGuestDialog(String positiveText, final DialogInterface.OnClickListener positiveListener,
                                String negativeText, final DialogInterface.OnClickListener negativeListener,
                                final String faqUrl, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(cancelable);
        // A cancel (for example the back key) is reported as a negative-button click, so callers
        // handle both in one place.
        if (cancelable) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
        }
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Showing against a window that no longer exists throws BadTokenException; the method then
        // returns silently with no dialog and no callback.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            return;
        } catch (Exception e) {
            Logging.logStackTrace(e);
            return;
        }
        // Set after show(), which is why each findViewById below must come after the show
        // succeeds.
        dialog.setContentView(R.layout.netease_mpay_oversea__login_new_guest_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        View faqIconHolder = dialog.findViewById(R.id.netease_mpay_oversea__faq_icon_place_holder);
        View faqView = dialog.findViewById(R.id.netease_mpay_oversea__faq_icon);

        // An empty or null URL shows the placeholder instead of the icon, so the header layout
        // keeps its spacing.
        if (TextUtils.isEmpty(faqUrl)) {
            faqIconHolder.setVisibility(View.VISIBLE);
            faqView.setVisibility(View.GONE);
        } else {
            faqIconHolder.setVisibility(View.GONE);
            faqView.setVisibility(View.VISIBLE);
            faqView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the FAQ URL in the SDK's web page, tagged with the app id from the SDK
                    // manager; the dialog stays open.
                    WebLoginHandler.startLogin(activity, new TransmissionData.WebData(MpaySdkManager.getInstance().getAppId(), faqUrl));
                }
            });
        }

        View buttonDivider = dialog.findViewById(R.id.netease_mpay_oversea__button_divider);

        if (type != null) {
            dialog.findViewById(R.id.netease_mpay_oversea__current_user).setVisibility(View.VISIBLE);
            ImageView picView = (ImageView) dialog.findViewById(R.id.netease_mpay_oversea__login_type);
            TextView nickNameView = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__nickname);

            ChannelHelper.ChannelInfo channelInfo = ChannelHelper.getChannelInfo(activity, type);
            // Example: an empty nickname with a known channel type shows that channel's name
            // instead.
            if (TextUtils.isEmpty(nickname)) {
                nickname = channelInfo.getName();
            }
            nickNameView.setText(nickname);
            try {
                picView.setImageDrawable(channelInfo.getIcon());
            } catch (Exception e) {
                dialog.findViewById(R.id.netease_mpay_oversea__current_user).setVisibility(View.GONE);
            }
        } else {
            dialog.findViewById(R.id.netease_mpay_oversea__current_user).setVisibility(View.GONE);
        }

        TextView positiveButton = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__positive_button);
        // A null text hides the button; the divider between the buttons is hidden too, since it
        // only makes sense when both are shown.
        if (positiveText != null) {
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before dismiss(), so it still receives a showing dialog.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });
            positiveButton.setVisibility(View.VISIBLE);
        } else {
            positiveButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }

        TextView negativeButton = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__negative_button);
        if (negativeText != null) {
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });
            negativeButton.setVisibility(View.VISIBLE);
        } else {
            negativeButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }

    }
}
