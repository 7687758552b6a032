/*
 * Shows a centered confirmation dialog with a title, two text blocks and two buttons, each styled
 * from fields the caller sets before showing it. onCreateView inflates the layout by resource name
 * and runs one bind step per view. When linkWeb is on, the main text is parsed as HTML and its
 * links are rewired, so a tap reports the link's URL to an OnContinueWebClick listener instead of
 * running the default link action. onStart fixes the width at 320 dp and picks the height from the
 * main text's length. The buttons report to an OnContinueCancelClick listener and dismiss the
 * dialog, while outside touches and the back key are ignored.
 */
package com.brivania.core.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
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
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYDisplayUtil;
import com.brivania.core.utils.FYNoLineClickSpan;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYSmallPoPDialog extends DialogFragment implements View.OnClickListener {

    /**
     * These views are filled by bindViews and stay null until onCreateView, so no bind step can
     * run earlier.
     */
    private TextView titleView;
    private TextView contentView;
    private TextView content2View;
    private Button cancelButton;
    private Button sureButton;

    /**
     * The style fields are read once, during onCreateView. A null or empty string, a size of 0 or
     * a null Drawable leaves the layout's own value, while the hide flags always set visibility
     * either way.
     */
    private String titleStr;
    private String contentStr;
    private String content2Str;
    private String cancelStr;
    private String sureStr;
    private String titleColor;
    private String contentColor;
    private String content2Color;
    private String cancelColor;
    private String sureColor;
    private int titleSize;
    private int contentSize;
    private int content2Size;
    private int cancelSize;
    private int sureSize;
    private Drawable cancelDrawable;
    private Drawable sureDrawable;
    private boolean titleHide;
    private boolean contentHide;
    private boolean content2Hide;
    private boolean cancelHide;
    private boolean sureHide;
    /**
     * contentLeft left-aligns the main text, and linkWeb switches it to HTML parsing with rewired
     * links. startLen is the offset from which links are collected in the parsed text.
     */
    private boolean contentLeft;
    private boolean linkWeb;
    private int startLen;
    private int enLen;

    /**
     * Both listeners are called without null checks: the cancel listener on either button press,
     * and the web listener on any rewired link tap.
     */
    private OnContinueCancelClick onContinueCancelClick;
    private OnContinueWebClick onContinueWebClick;

    private void bindViews(View view) {
        titleView = view.findViewById(FYResUtils.getId("title"));
        contentView = view.findViewById(FYResUtils.getId("content"));
        content2View = view.findViewById(FYResUtils.getId("content2"));
        sureButton = view.findViewById(FYResUtils.getId("msure"));
        cancelButton = view.findViewById(FYResUtils.getId("mcancel"));
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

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
        if (isTitleHide()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * With linkWeb set, the raw string goes to loadHtmlContent with startLen as the start and the
     * raw length, tags included, as the end. For "<a href='x'>go</a>" with startLen 0, the range
     * is 0 to 18 while the parsed text "go" has length 2, so that link is found.
     */
    private void bindContent() {
        String content = getContentStr();
        int contentSize = getContentSize();
        String contentColor = getContentColor();
        if (!FYStringUtils.isEmpty(content)) {
            if (linkWeb) {
                loadHtmlContent(FYAPP.getInstance().getApplication(), content, startLen, content.length());
            } else {
                contentView.setText(content);
            }
        }
        if (contentSize != 0) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
        }
        // Size and color are applied after the text and are view-wide, so they also cover HTML
        // text.
        if (!FYStringUtils.isEmpty(contentColor)) {
            contentView.setTextColor(Color.parseColor(contentColor));
        }
        if (isContentHide()) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
        // Only true changes the gravity, to LEFT; false leaves the layout's gravity untouched
        // rather than resetting it.
        if (isContentLeft()) {
            contentView.setGravity(Gravity.LEFT);
        }

    }

    /**
     * The second text block is plain text only, bound by the same rules as the title.
     */
    private void bindContent2() {
        String content2 = getContent2Str();
        int content2Size = getContent2Size();
        String content2Color = getContent2Color();
        boolean isContent2Hide = isContent2Hide();
        if (!FYStringUtils.isEmpty(content2)) {
            content2View.setText(content2);
        }

        if (content2Size != 0) {
            content2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, content2Size);
        }
        if (!FYStringUtils.isEmpty(content2Color)) {
            content2View.setTextColor(Color.parseColor(content2Color));
        }
        if (isContent2Hide) {
            content2View.setVisibility(View.GONE);
        } else {
            content2View.setVisibility(View.VISIBLE);
        }
    }

    private void bindCancelButton() {
        String text = getmCancelStr();
        int textSize = getmCancelSize();
        String textColor = getmCancelColor();
        Drawable cancelDrawable = getmCanceldrawabe();
        if (!FYStringUtils.isEmpty(text)) {
            cancelButton.setText(text);
        }
        if (textSize != 0) {
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        if (!FYStringUtils.isEmpty(textColor)) {
            cancelButton.setTextColor(Color.parseColor(textColor));
        }
        if (isIsmCancelHide()) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        // A null Drawable keeps the layout's button background; a set one replaces it.
        if (cancelDrawable != null) {
            cancelButton.setBackground(cancelDrawable);
        }
    }

    private void bindSureButton() {
        String text = getmSureStr();
        int textSize = getmSureSize();
        String textColor = getmSureColor();
        Drawable drawable = getmSuredrawabe();
        if (!FYStringUtils.isEmpty(text)) {
            sureButton.setText(text);
        }
        if (textSize != 0) {
            sureButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        if (!FYStringUtils.isEmpty(textColor)) {
            sureButton.setTextColor(Color.parseColor(textColor));
        }
        if (isIsmSureHide()) {
            sureButton.setVisibility(View.GONE);
        } else {
            sureButton.setVisibility(View.VISIBLE);
        }
        if (drawable != null) {
            sureButton.setBackground(drawable);
        }

    }

    /**
     * 设置确定监听器
     */
    public void setOnContinueCancelClick(OnContinueCancelClick onContinueCancelClick) {
        this.onContinueCancelClick = onContinueCancelClick;
    }

    /**
     * 添加 webview 链接
     */
    public void setOnContinueWebClickClick(OnContinueWebClick onContinueWebClick) {
        this.onContinueWebClick = onContinueWebClick;
    }


    @Override
    public void onClick(View v) {
        // Cancel passes the tag "cancel" and sure passes "msure", and each then calls
        // dismissAllowingStateLoss, which does not throw after the host's state is saved.
        if (v.getId() == FYResUtils.getId("mcancel")) {
            onContinueCancelClick.onCancelClicked("cancel");
            dismissAllowingStateLoss();
        } else if (v.getId() == FYResUtils.getId("msure")) {
            onContinueCancelClick.onContinueClicked("msure");
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside touches are ignored. The transparent background leaves only the inflated layout
        // visible.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key's down event keeps the back press from closing the
                // dialog; other keys and actions are not handled.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature must precede setting content, and bindViews must precede every bind
        // step that writes through its view fields.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(FYResUtils.getLayoutId("fybase_small_popdialog_view"), container, false);
        bindViews(view);
        bindTitle();
        bindContent();
        bindContent2();
        bindCancelButton();
        bindSureButton();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics dm = new DisplayMetrics();
        // FYAPP must report a top activity here; it supplies the display and the dp conversion
        // below.
        FYAPP.getInstance().getTopActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 320);
        String contentStr = getContentStr();
        // A null or empty text leaves the height as the window attributes already hold it. The
        // length counts raw characters, tags included when linkWeb is on. For example, 30
        // characters gives 224 dp, and 100 plain characters gives 224 dp. 450 plain characters
        // leaves the height unchanged, while 450 characters with linkWeb gives 224 dp.
        if (!FYStringUtils.isEmpty(contentStr)) {

            if (contentStr.length() >= 60 && !linkWeb) {
                if (contentStr.length() < 400) {
                    params.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 224);
                }
            } else {
                params.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 224);
            }

        }
        window.setAttributes(params);
    }

    /**
     * Only the title passes through FYStringUtils.clearNull; the other getters return their fields
     * as stored.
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

    public String getContent2Str() {
        return content2Str;
    }

    public void setContent2Str(String content2Str) {
        this.content2Str = content2Str;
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

    public String getContent2Color() {
        return content2Color;
    }

    public void setContent2Color(String content2Color) {
        this.content2Color = content2Color;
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

    public int getContent2Size() {
        return content2Size;
    }

    public void setContent2Size(int content2Size) {
        this.content2Size = content2Size;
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

    public Drawable getmCanceldrawabe() {
        return cancelDrawable;
    }

    public void setmCanceldrawabe(Drawable cancelDrawable) {
        this.cancelDrawable = cancelDrawable;
    }

    public Drawable getmSuredrawabe() {
        return sureDrawable;
    }

    public void setmSuredrawabe(Drawable sureDrawable) {
        this.sureDrawable = sureDrawable;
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

    public OnContinueCancelClick getOnContinueCancelClick() {
        return onContinueCancelClick;
    }

    public void setContent2Hide(boolean content2Hide) {
        this.content2Hide = content2Hide;
    }

    public boolean isContent2Hide() {
        return content2Hide;
    }

    public boolean isContentLeft() {
        return contentLeft;
    }

    public void setContentLeft(boolean contentLeft) {
        this.contentLeft = contentLeft;
    }

    public boolean isLinkWeb() {
        return linkWeb;
    }

    /**
     * This must be set before the view is created; onStart reads it again when choosing the
     * height.
     */
    public void setLinkWeb(boolean linkWeb) {
        this.linkWeb = linkWeb;
    }

    public int getStartLen() {
        return startLen;
    }

    public void setStartLen(int startLen) {
        this.startLen = startLen;
    }

    public int getEnLen() {
        return enLen;
    }

    public void setEnLen(int enLen) {
        this.enLen = enLen;
    }

    /**
     * 继续取消监听器
     */
    public interface OnContinueCancelClick {
        /**
         * The callbacks receive the fixed tag that onClick passes: "msure" for continue and
         * "cancel" for cancel.
         */
        void onContinueClicked(String url);

        void onCancelClicked(String url);

    }

    /**
     * The HTML is parsed and shown, and then a copy is built with every span cleared. Only click
     * spans for the links found from start to length are added back, so formatting from the HTML
     * is dropped from the final text and links outside that range become plain text.
     */
    private void loadHtmlContent(Context mContext, String data, int start, int length) {
        Spanned spanned = null;
        // FROM_HTML_MODE_LEGACY on API 24 and above matches the one-argument form, which is
        // deprecated from that level.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(data);
        }
        contentView.setText(spanned);
        // LinkMovementMethod delivers taps to clickable spans. Setting it also makes the TextView
        // hold its text as a Spannable, which the cast below relies on.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable spannable = (Spannable) contentView.getText();
        // 注意end
        final URLSpan[] urlSpans = spannable.getSpans(start, length, URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(spanned);
        // Clearing every span from the copy leaves only the click spans added in the loop.
        style.clearSpans();
        // Replace each link with a click span that reports the URL to the web click listener
        for (URLSpan urlSpan : urlSpans) {
            int flags = style.getSpanFlags(urlSpan);
            // The URL is captured per iteration, so each click span reports the address of its own
            // link.
            final String url = urlSpan.getURL();
            FYNoLineClickSpan clickableSpan = new FYNoLineClickSpan() {
                @Override
                public void onClick(View widget) {
                    onContinueWebClick.onContinueClicked(url);
                }
            };
            // Start and end are read from spannable, because the link spans were found there.
            style.setSpan(clickableSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), flags);
            style.removeSpan(urlSpan);
        }
        // The rewritten text replaces the parsed one, and the movement method set earlier keeps
        // delivering taps to the new spans.
        contentView.setText(style);
    }

    /**
     * The callback receives the href of the tapped link, and the listener must be set whenever
     * linkWeb is on.
     */
    public interface OnContinueWebClick {
        void onContinueClicked(String url);
    }
}
