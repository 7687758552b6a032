/*
 * Shows a centered, fixed-size confirmation dialog with an image, a title, a message and two
 * buttons, each styled from fields the caller sets before showing it. onCreateView inflates the
 * layout by resource name, finds the views, and then runs one bind step per view that copies those
 * fields onto it. onStart then centers the window and sizes it. A press on either button reports
 * to a FYSmallPoPDialog.OnContinueCancelClick listener and dismisses the dialog, while outside
 * touches and the back key are blocked. The fields are read only while the view is created, so
 * setters must run before the dialog is shown.
 */
package com.brivania.core.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYDisplayUtil;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYImageViewPoPDialog extends DialogFragment implements View.OnClickListener {

    /**
     * These view references are filled by bindViews and stay null until onCreateView runs, so no
     * bind step can be called earlier.
     */
    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button sureButton;
    private ImageView imageView;



    /**
     * A null or empty string, a size of 0 or a null Drawable each leaves the layout's own value in
     * place. The hide flags always decide visibility, so false forces VISIBLE.
     */
    private String titleStr;
    private String contentStr;
    private String cancelStr;
    private String sureStr;
    private String titleColor;
    private String contentColor;
    private String cancelColor;
    private String sureColor;
    private int titleSize;
    private int contentSize;
    private int cancelSize;
    private int sureSize;
    private Drawable cancelBg;
    private Drawable sureBg;
    private boolean titleHide;
    private boolean contentHide;
    private boolean cancelHide;
    private boolean sureHide;
    /**
     * This holds a drawable resource name, not a numeric id; bindImage resolves it by name through
     * FYResUtils.
     */
    private String imageViewDrawableId;
    private boolean imageViewHide;

    /**
     * This uses FYSmallPoPDialog's nested interface, the same type that dialog's setter takes, so
     * one listener implementation fits both. onClick calls it without a null check, so it must be
     * set before either button can be pressed.
     */
    private FYSmallPoPDialog.OnContinueCancelClick onContinueCancelClick;

    /**
     * Views are found by resource name through FYResUtils. Both buttons send their clicks to this
     * fragment's onClick, which tells them apart by the same names.
     */
    private void bindViews(View view) {
        titleView = view.findViewById(FYResUtils.getId("title"));
        contentView = view.findViewById(FYResUtils.getId("content"));
        sureButton = view.findViewById(FYResUtils.getId("msure"));
        cancelButton = view.findViewById(FYResUtils.getId("mcancel"));
        imageView = view.findViewById(FYResUtils.getId("fybaseimgview"));
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * A size such as 16 is applied in dip units, so it scales with screen density like a layout dp
     * value. Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
     * on anything it cannot parse, which would abort view creation.
     */
    private void bindTitle() {
        String title = getTitleStr();
        int titleSize = getTitleSize();
        String titleColor = getTitleColor();
        if (!FYStringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (titleSize != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        }
        if (!FYStringUtils.isEmpty(titleColor)) {
            titleView.setTextColor(Color.parseColor(titleColor));
        }
        // Visibility is set in both branches, so the view always matches the flag whatever the
        // layout declared.
        if(isTitleHide()){
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The message follows the same rules as the title and is shown as plain text, with no HTML
     * handling.
     */
    private void bindContent() {
        String content = getContentStr();
        int contentSize = getContentSize();
        String contentColor = getContentColor();
        if (!FYStringUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        if (contentSize != 0) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
        }
        if (!FYStringUtils.isEmpty(contentColor)) {
            contentView.setTextColor(Color.parseColor(contentColor));
        }
        if(isContentHide()){
            contentView.setVisibility(View.GONE);
        }else{
            contentView.setVisibility(View.VISIBLE);
        }
    }

    private void bindCancelButton() {
        String text = getmCancelStr();
        int textSize = getmCancelSize();
        String textColor = getmCancelColor();
        if (!FYStringUtils.isEmpty(text)) {
            cancelButton.setText(text);
        }
        if (textSize != 0) {
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        if (!FYStringUtils.isEmpty(textColor)) {
            cancelButton.setTextColor(Color.parseColor(textColor));
        }
        if(isIsmCancelHide()){
            cancelButton.setVisibility(View.GONE);
        }else{
            cancelButton.setVisibility(View.VISIBLE);
        }
        // The background is applied last and only when a Drawable was set; null keeps the layout's
        // button background.
        cancelBg = getmCancelBg();
        if(cancelBg!=null){
            cancelButton.setBackground(cancelBg);
        }

    }

    /**
     * The name is turned into a resource id and then a Drawable, which is set as the view's
     * background rather than its image, so it is drawn stretched to the view's bounds. A null or
     * empty name leaves the layout's image unchanged.
     */
    private void bindImage() {
        if(!FYStringUtils.isEmpty(getImageViewdrawabeId())){
            int resourceId = FYResUtils.getDrawableId(getImageViewdrawabeId());
            Drawable drawable = FYResUtils.getDrawableRes(resourceId);
            imageView.setBackground(drawable);
        }
        if(isImageViewHide()){
            imageView.setVisibility(View.GONE);
        }else{
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void bindSureButton() {
        String text = getmSureStr();
        int textSize = getmSureSize();
        String textColor = getmSureColor();
        sureBg = getmSureBg();
        if (!FYStringUtils.isEmpty(text)) {
            sureButton.setText(text);
        }
        if (textSize != 0) {
            sureButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        if (!FYStringUtils.isEmpty(textColor)) {
            sureButton.setTextColor(Color.parseColor(textColor));
        }
        if(isIsmSureHide()){
            sureButton.setVisibility(View.GONE);
        }else{
            sureButton.setVisibility(View.VISIBLE);
        }
        if(sureBg!=null){
            sureButton.setBackground(sureBg);
        }

    }

    /** 设置确定监听器
     */
    public void setOnContinueCancelClick(FYSmallPoPDialog.OnContinueCancelClick onContinueCancelClick){
        this.onContinueCancelClick=onContinueCancelClick;
    }


    @Override
    public void onClick(View v) {
        // Ids are compared against names resolved at click time. Cancel reports the tag "cancel"
        // and sure reports "msure", and then each dismisses the dialog.
        if(v.getId()== FYResUtils.getId("mcancel")){
            onContinueCancelClick.onCancelClicked("cancel");
            // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss can throw
            // after the host's state is saved.
            dismissAllowingStateLoss();
        }else if(v.getId()== FYResUtils.getId("msure")){
            onContinueCancelClick.onContinueClicked("msure");
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Outside touches are ignored and the title bar is removed. The transparent
        // ColorDrawable(0) leaves only the inflated layout visible, with no default window
        // background behind it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key's down event consumes it, so the back press does
                // not close the dialog. All other keys and actions fall through unhandled.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature takes effect only before the window's content is set, so this runs
        // before the layout is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(FYResUtils.getLayoutId("fybase_imagedialog_layoutwindow"), container, false);
        // bindViews must run first, because every later bind step writes through the view fields
        // it fills.
        bindViews(view);
        bindTitle();
        bindContent();
        bindCancelButton();
        bindSureButton();
        bindImage();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The background is cleared again here, and the window is then fixed at 335 by 314 dp,
        // converted to pixels against the top activity, whatever the content's measured size.
        Window window = getDialog().getWindow();

        window.setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics dm = new DisplayMetrics();
        // This fills dm from the top activity's display, so FYAPP must report a top activity
        // whenever the dialog starts; the size lines below dereference it too.
        FYAPP.getInstance().getTopActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 335);
        params.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 314);
        window.setAttributes(params);
    }

    /**
     * The stored title passes through FYStringUtils.clearNull, while the other getters return
     * their fields unchanged.
     */
    public String getTitleStr() {
        return FYStringUtils.clearNull(titleStr);
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public String getmCancelStr() {
        return cancelStr;
    }

    public void setmCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
    }

    public String getmSureStr() {
        return sureStr;
    }

    public void setmSureStr(String sureStr) {
        this.sureStr = sureStr;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getContentColor() {
        return contentColor;
    }

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    public String getmCancelColor() {
        return cancelColor;
    }

    public void setmCancelColor(String cancelColor) {
        this.cancelColor = cancelColor;
    }

    public String getmSureColor() {
        return sureColor;
    }

    public void setmSureColor(String sureColor) {
        this.sureColor = sureColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public int getmCancelSize() {
        return cancelSize;
    }

    public void setmCancelSize(int cancelSize) {
        this.cancelSize = cancelSize;
    }

    public int getmSureSize() {
        return sureSize;
    }

    public void setmSureSize(int sureSize) {
        this.sureSize = sureSize;
    }

    public Drawable getmCancelBg() {
        return cancelBg;
    }

    public void setmCancelBg(Drawable cancelBg) {
        this.cancelBg = cancelBg;
    }

    public Drawable getmSureBg() {
        return sureBg;
    }

    public void setmSureBg(Drawable sureBg) {
        this.sureBg = sureBg;
    }

    public void setIsmCancelHide(boolean cancelHide) {
        this.cancelHide = cancelHide;
    }

    public void setIsmSureHide(boolean sureHide) {
        this.sureHide = sureHide;
    }

    public void setTitleHide(boolean titleHide) {
        this.titleHide = titleHide;
    }

    public void setContentHide(boolean contentHide) {
        this.contentHide = contentHide;
    }

    public boolean isContentHide() {
        return contentHide;
    }

    public boolean isIsmCancelHide() {
        return cancelHide;
    }

    public boolean isIsmSureHide() {
        return sureHide;
    }

    public boolean isTitleHide() {
        return titleHide;
    }

    public FYSmallPoPDialog.OnContinueCancelClick getOnContinueCancelClick() {
        return onContinueCancelClick;
    }

    public String getImageViewdrawabeId() {
        return imageViewDrawableId;
    }

    public void setImageViewdrawabeId(String imageViewDrawableId) {
        this.imageViewDrawableId = imageViewDrawableId;
    }

    public boolean isImageViewHide() {
        return imageViewHide;
    }

    public void setImageViewHide(boolean imageViewHide) {
        this.imageViewHide = imageViewHide;
    }

    /**继续取消监听器
     */
    public interface OnContinueCancelClick{
        /**
         * This declares the two button callbacks, each taking a string; the dialog's listener
         * field is typed as FYSmallPoPDialog's interface of the same shape instead.
         */
        void onContinueClicked(String url);
        void onCancelClicked(String url);

    }
}
