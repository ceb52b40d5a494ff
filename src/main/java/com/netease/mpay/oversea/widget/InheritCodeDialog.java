/*
 * Shows a non-cancelable dialog with a guest account's inherit code, lets the user copy it, and,
 * when storage is ready, renders the code onto a language-specific background image and saves it
 * in the background. getTransferBackground, getAppIcon and drawableToBitmap gather the image's
 * pieces, which InheritCodeImage paints when SaveImageTask asks for its bitmap. Text comes from
 * Utils.getString using the global language setting. Copy results are reported through a custom
 * toast that switches AlertManager off and back.
 */
package com.netease.mpay.oversea.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.config.DeviceInfo;
import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.task.SaveImageTask;
import com.netease.mpay.oversea.tools.ClickableTextViewUtils;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.tools.Utils;
import com.netease.mpay.oversea.ui.AlertManager;

public class InheritCodeDialog {
    public InheritCodeDialog() {}

    /**
     * Picks the background drawable for the global language; any language not listed falls back to
     * the English image.
     */
    private int getTransferBackground() {
        switch (GlobalConfig.language) {
            case ZH_CN:
                return R.drawable.netease_mpay_oversea__bg_transfer_zh_cn;
            case ZH_HK:
                return R.drawable.netease_mpay_oversea__bg_transfer_zh_hk;
            case ZH_TW:
                return R.drawable.netease_mpay_oversea__bg_transfer_zh_tw;
            case EN:
                return R.drawable.netease_mpay_oversea__bg_transfer_en_us;
            case JA:
                return R.drawable.netease_mpay_oversea__bg_transfer_ja_jp;
            case KO:
                return R.drawable.netease_mpay_oversea__bg_transfer_ko_kr;
            case PT:
                return R.drawable.netease_mpay_oversea__bg_transfer_pt_pt;
            case RU:
                return R.drawable.netease_mpay_oversea__bg_transfer_ru_ru;
            case DE:
                return R.drawable.netease_mpay_oversea__bg_transfer_de_de;
            case ES:
                return R.drawable.netease_mpay_oversea__bg_transfer_es_es;
            case TH:
                return R.drawable.netease_mpay_oversea__bg_transfer_th_th;
            default:
                return R.drawable.netease_mpay_oversea__bg_transfer_en_us;
        }
    }

    /**
     * Rasterises a drawable at its intrinsic size; non-opaque drawables get ARGB_8888 to keep
     * alpha, opaque ones use the smaller RGB_565.
     */
    public static Bitmap drawableToBitmap(Drawable drawable){
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width,height,drawable.getOpacity()!= PixelFormat.OPAQUE? Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565);
        Canvas canvas=new Canvas(bitmap);
        drawable.setBounds(0,0,width,height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns null for a null context, an empty package name, or any lookup failure such as an
     * unknown package.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        if (context == null) {
            return null;
        } else if (TextUtils.isEmpty(packageName)) {
            return null;
        } else {
            Drawable icon = null;
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appinfo = pm.getApplicationInfo(packageName, 0);
                icon = appinfo.loadIcon(pm);
            } catch (Exception e) {
            }
            return icon;
        }
    }

    /**
     * Builds a toast from a styled TextView placed at the top centre, 50 px down, for the short
     * duration.
     */
    private synchronized void showToast(String str, Activity activity) {
        // AlertManager is deactivated while the toast is built; the finally block resets it on
        // every path that enters the try.
        AlertManager.getInstance().setActive(false);

        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            Resources resources = activity.getResources();
            if (resources == null) {
                return;
            }
            Toast toast = new Toast(activity);
            TextView textview = new TextView(activity);
            int padding = resources.getDimensionPixelSize(R.dimen.netease_mpay_oversea__widget_alerter_window_text_padding);

            Logging.log("text size:" + 18);
            textview.setPadding(padding, padding, padding, padding);
            textview.setTextSize(18);
            textview.setTextColor(Color.WHITE);
            textview.setBackgroundResource(R.drawable.netease_mpay_oversea__message_bar);
            if (textview != null) {
                textview.setText(str);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(textview);
                toast.show();
            }
        } catch (Exception ignored) {
        } finally {
            AlertManager.getInstance().reset();
        }
    }

    /**
     * Does nothing when the activity is null or finishing, or when the code is empty.
     */
    public void showInheritCodeDialog(final Activity activity, final String inheritCode, final String accountName, final DialogInterface.OnClickListener listener) {
        if(activity != null && !activity.isFinishing()) {
            if(TextUtils.isEmpty(inheritCode)) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Not cancelable, so the confirm button is the only way to close the dialog and reach
            // the listener.
            builder.setCancelable(false);

            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                return;
            }  catch (Exception e) {
                Logging.logStackTrace(e);
                return;
            }

            dialog.setContentView(R.layout.netease_mpay_oversea__login_inherit_code_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
            // Clearing these flags lets the dialog take focus and input-method interaction.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            TextView messageView = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__alert_message);
            TextView inheritCodeView = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__guest_inherit_code);
            TextView confirmBtn = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__positive_button);
            final TextView copyView = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__guest_inherit_copy);
            copyView.setText(Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__login_guest_inherit_code_copy));
            // This default message is replaced below by one of two storage-dependent warnings.
            messageView.setText(Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__login_guest_switch_account_warnning));
            // With storage ready, the user is told the code is also saved to the album and the
            // image save starts right away, before any button is pressed.
            if (Utils.isSdCardReady(activity)) {
                messageView.setText(Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__login_guest_inherit_code_album_warning));
                if (Utils.isSdCardReady(activity)) {
                    String deviceId = DeviceInfo.getInstance(activity).getDeviceId();
                    // For a device id "abc", the name is "abc_" followed by the date string and
                    // ".png".
                    String fileName = deviceId + "_" + Utils.getDateString() + ".png";
                    // Decoded once here; InheritCodeImage draws on a copy, so this bitmap itself
                    // is not changed.
                    Bitmap background = BitmapFactory.decodeResource(activity.getResources(), getTransferBackground());
                    // The host app's own launcher icon, located through the package name reported
                    // by DeviceInfo; null leaves the icon off the image.
                    Drawable icon = getAppIcon(activity, DeviceInfo.getInstance(activity).getPackageName());
                    String text = Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__login_inherit_suffix, deviceId);
                    // The code is the image title, the account name is the subtitle, and the
                    // suffix text with the device id goes at the top.
                    new SaveImageTask(activity, fileName, new InheritCodeImage(background, inheritCode, accountName, icon == null ? null : drawableToBitmap(icon), text)).start();
                }
            } else {
                messageView.setText(Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__login_guest_inherit_code_warning));
            }

            inheritCodeView.setText(inheritCode);
            copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast text reports whether the copy to the clipboard succeeded or
                    // failed.
                    String copySuccess = Utils.getString(activity, GlobalConfig.language, (ClickableTextViewUtils.copy(activity, inheritCode)) ? R.string.netease_mpay_oversea__login_copy_success : R.string.netease_mpay_oversea__login_copy_failed);
                    showToast(copySuccess, activity);
                }
            });
            confirmBtn.setText(Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__confirm_continue));
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        // The listener runs before dismiss(), so it still gets the showing dialog.
                        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Paints the inherit code, account name, suffix text and app icon at fixed pixel positions on
     * the background, laid out for that background image's coordinates.
     */
    static class InheritCodeImage implements SaveImageTask.ImageProvider {
        private Bitmap background;
        /**
         * Holds the inherit code.
         */
        private String title;
        /**
         * Holds the account name; skipped when empty.
         */
        private String subtitle;
        private Bitmap icon;
        private String text;

        public InheritCodeImage(Bitmap background, String title, String subtitle, Bitmap icon, String text){
            this.background = background;
            this.title = title;
            this.subtitle = subtitle;
            this.icon = icon;
            this.text = text;
        }

        /**
         * Draws one line of white text; y is the baseline, as Canvas.drawText uses it, not the top
         * of the text.
         */
        private void drawText(Canvas canvas, float size, String text, float x, float y) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            paint.setTextSize(size);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setColor(Color.WHITE);

            Paint.FontMetrics fm = paint.getFontMetrics();
            System.out.println("font: ascent:" + fm.ascent + "\n" + "leading:" + fm.leading);
            canvas.drawText(text, x ,y, paint);
            canvas.save();
            canvas.restore();
        }

        @Override
        public Bitmap getBitmap() {
            return drawOnBitmap(background);
        }

        /**
         * Copies the bitmap into a mutable ARGB_8888 bitmap, because a Canvas needs a mutable
         * bitmap and the source stays untouched.
         */
        public Bitmap drawOnBitmap(Bitmap bitmap){
            Bitmap copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888,true);
            Canvas canvas = new Canvas(copyBitmap);

            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            paint.setTextSize(36);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setColor(Color.WHITE);

            StaticLayout myStaticLayout = null;
            // From Android M the builder limits the suffix text to one line; the older constructor
            // sets no line limit, so long text can wrap onto more lines.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The text is centred within an 850 px wide box starting at x = 0.
                myStaticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, 850) .setAlignment(Layout.Alignment.ALIGN_CENTER)             .setLineSpacing(0.0f, 1.0f)             .setMaxLines(1).build();
            } else {
                myStaticLayout = new StaticLayout(text, paint, 850, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
            }
            // Moves down 44 px to draw the suffix block, then moves back so the absolute
            // coordinates below start from the bitmap's origin again.
            canvas.translate(0,44);
            myStaticLayout.draw(canvas);
            canvas.save();
            canvas.restore();
            canvas.translate(0,-44);

            // Code at 36 px with its baseline at (242, 444); the account name at 22 px sits
            // below-left at baseline (88, 512).
            drawText(canvas, 36, title, 242,444);
            if (!TextUtils.isEmpty(subtitle)) {
                drawText(canvas, 22, subtitle, 88, 512);
            }
            canvas.save();
            if(icon != null){
                if (!icon.isRecycled() && icon != null) {
                    // A null source rectangle scales the whole icon into the 120 x 120 box from
                    // (674, 384) to (794, 504).
                    canvas.drawBitmap(icon, null, new RectF(674, 384, 794, 504), null);
                }
            }

            return copyBitmap;
        }
    }
}
