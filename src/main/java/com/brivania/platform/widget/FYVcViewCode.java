/*
 * Shows a fixed-size dialog that the user cannot dismiss by touching outside it or pressing Back,
 * sends a verification code to the phone number held in the content line, and collects the code
 * the user types. Callers set the text, sizes, colors, visibility, button backgrounds and
 * listeners through setters before the dialog is shown. onCreateView reads these settings once
 * through the init methods and requests a code at once. A successful send starts a one-second
 * countdown on the main-thread handler, which keeps the sure (resend) button disabled until it
 * ends. The code view hands a finished code to the OnContinueCancelClick listener, and sec holds
 * the countdown state shared by getCode, doGetCodeWaiting and countDown.
 */
package com.brivania.platform.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYDisplayUtil;
import com.brivania.core.utils.FYNoLineClickSpan;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.widget.FYSmallPoPDialog;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.listener.HttpServiceListener;
import com.brivania.platform.model.ServiceResponse;
import com.brivania.platform.service.HttpService;
import com.brivania.platform.util.FYPDrawableUtil;
import com.brivania.platform.widget.vcview.VerificationCodeView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so one onClick serves the cancel, sure and close views
 * registered in initView.
 */
public class FYVcViewCode extends DialogFragment implements View.OnClickListener{
    private TextView mTitle;
    private TextView mContent;
    private Button mSure;
    private Button mCancel;
    private ImageView ivClose;

    /**
     * The presentation settings below are read only in onCreateView, so changing them after the
     * view exists has no effect until the view is rebuilt.
     */
    private String titleStr;
    private int titleSize;
    private String titleColor;
    private boolean isTitleHide;
    private String contentStr;
    private int contentSize;
    private String contentColor;
    private boolean isContentHide;
    private String mCancelStr;
    private int mCancelSize;
    private String mCancelColor;
    private boolean ismCancelHide;
    private String mSureStr;
    private int mSureSize;
    private String mSureColor;
    private boolean ismSureHide;
    /**
     * When true, the content is parsed as HTML and its links are routed to onContinueWebClickClick
     * instead of opening. startLen is the start of the range searched for links.
     */
    private boolean isLinkWeb;
    private int startLen;
    private int enLen;
    private Drawable mCanceldrawabe;
    private Drawable mSuredrawabe;
    private FYSmallPoPDialog.OnContinueWebClick onContinueWebClickClick;
    private TextView mContent2;
    private String content2Str;
    private int content2Size;
    private String content2Color;
    private boolean isPhoneTextHide;
    private VerificationCodeView etcode;
    private FYSmallPoPDialog.OnContinueCancelClick onContinueCancelClick;
    private String type;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent2Str() {
        return content2Str;
    }

    public void setContent2Str(String content2Str) {
        this.content2Str = content2Str;
    }

    public int getContent2Size() {
        return content2Size;
    }

    public void setContent2Size(int content2Size) {
        this.content2Size = content2Size;
    }

    public String getContent2Color() {
        return content2Color;
    }

    public void setContent2Color(String content2Color) {
        this.content2Color = content2Color;
    }

    public boolean isPhoneTextHide() {
        return isPhoneTextHide;
    }

    public void setPhoneTextHide(boolean phoneTextHide) {
        isPhoneTextHide = phoneTextHide;
    }

    /**
     * Initial countdown length in seconds. Zero means unset, and getSection turns it into 60.
     */
    private int section;

    /**
     * Writes the default back into the field, so after the first read it stays 60 unless set
     * again. A negative value is returned as is.
     */
    public int getSection() {
        if(section==0){
            section = 60;
        }
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public boolean isLinkWeb() {
        return isLinkWeb;
    }

    public void setLinkWeb(boolean linkWeb) {
        isLinkWeb = linkWeb;
    }

    //在文字当中哪个位置的字符串连接超链接
    public int getStartLen() {
        return startLen;
    }

    public void setStartLen(int startLen) {
        this.startLen = startLen;
    }
    //在整个文本中家入链接字符串的长度
    public int getEnLen() {
        return enLen;
    }

    public void setEnLen(int enLen) {
        this.enLen = enLen;
    }

    public Drawable getmCanceldrawabe() {
        return mCanceldrawabe;
    }

    public void setmCanceldrawabe(Drawable mCanceldrawabe) {
        this.mCanceldrawabe = mCanceldrawabe;
    }

    public Drawable getmSuredrawabe() {
        return mSuredrawabe;
    }

    public void setmSuredrawabe(Drawable mSuredrawabe) {
        this.mSuredrawabe = mSuredrawabe;
    }
    //设置链接超链接时弹框的回调接口
    public void setOnContinueWebClickClick(FYSmallPoPDialog.OnContinueWebClick onContinueWebClickClick) {
        this.onContinueWebClickClick = onContinueWebClickClick;
    }

    public String getmSureStr() {
        return mSureStr;
    }

    public void setmSureStr(String mSureStr) {
        this.mSureStr = mSureStr;
    }

    public int getmSureSize() {
        return mSureSize;
    }

    public void setmSureSize(int mSureSize) {
        this.mSureSize = mSureSize;
    }

    public String getmSureColor() {
        return mSureColor;
    }

    public void setmSureColor(String mSureColor) {
        this.mSureColor = mSureColor;
    }

    public boolean isIsmSureHide() {
        return ismSureHide;
    }

    public void setIsmSureHide(boolean ismSureHide) {
        this.ismSureHide = ismSureHide;
    }

    public String getmCancelStr() {
        return mCancelStr;
    }

    public void setmCancelStr(String mCancelStr) {
        this.mCancelStr = mCancelStr;
    }

    public int getmCancelSize() {
        return mCancelSize;
    }

    public void setmCancelSize(int mCancelSize) {
        this.mCancelSize = mCancelSize;
    }

    public String getmCancelColor() {
        return mCancelColor;
    }

    public void setmCancelColor(String mCancelColor) {
        this.mCancelColor = mCancelColor;
    }

    public boolean isIsmCancelHide() {
        return ismCancelHide;
    }

    public void setIsmCancelHide(boolean ismCancelHide) {
        this.ismCancelHide = ismCancelHide;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public String getContentColor() {
        return contentColor;
    }

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    public boolean isContentHide() {
        return isContentHide;
    }

    public void setContentHide(boolean contentHide) {
        isContentHide = contentHide;
    }

    public boolean isTitleHide() {
        return isTitleHide;
    }

    public void setTitleHide(boolean titleHide) {
        isTitleHide = titleHide;
    }

    public String getTitleStr() {
        return FYStringUtils.clearNull(titleStr);
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public int getTitleSize() {
        return titleSize;
    }

    //设置文本的大小
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public String getTitleColor() {
        return titleColor;
    }
//设置文本的颜色
    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name, so these branches depend on the names used in the
        // layout inflated in onCreateView.
        int id = v.getId();
        if (id == FYResUtils.getId("mcancel")) {
            // Cancel reports first and then dismisses, while the close icon dismisses first; both
            // pass the same reason string. onContinueCancelClick is dereferenced without a null
            // check, so it has to be set before the dialog is shown.
            onContinueCancelClick.onCancelClicked("cancel");
            dismissAllowingStateLoss();
        } else if (id == FYResUtils.getId("msure")) {
            // Disabling before the request keeps a second tap from sending again. The response
            // callback re-enables the button, and a successful send hands it to the countdown.
            mSure.setEnabled(false);
            getCode(mContent.getText().toString(),type);
        } else if (id == FYResUtils.getId("iv_close")) {
            dismissAllowingStateLoss();
            onContinueCancelClick.onCancelClicked("cancel");
        }
    }
    /**
     * Bound to the main looper, so the countdown's text and enabled-state changes run on the UI
     * thread whichever thread calls doGetCodeWaiting.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown ends with the dialog's view, so it holds neither the view nor the page.
        mHandler.removeCallbacks(countDown);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //个屏幕的事件进行监听   你点击了弹出框的外边或者按了返回键都不会弹出去
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Together with the key listener below, this leaves the cancel button, the close icon or
        // the caller as the only ways to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        //弹出软键盘时平移窗口，保证输入框可见
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {         //表示按返回键 时的操作
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //去掉普通Dialog Android系统自带的标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(
                FYResUtils.getLayoutId("fy_viewficationcode_popdialog_view"), container, false);
        initView(view);
        // Seeds the counter from the configured section before the first send. A server-supplied
        // value replaces it when the send succeeds.
        sec = getSection();
        initTitle();
        initContent();
        initContent2();
        initCancelBtn();
        initSureBtn();
        // The phone number is taken from the content line as rendered, so a code is sent only when
        // that text has at least 11 characters. The request goes out as soon as the view is
        // created.
        mSure.setEnabled(false);
        getCode(mContent.getText().toString(),type);
        return view;
    }

    private void initView(View view) {
        mTitle = view.findViewById(FYResUtils.getId("title"));
        mContent = view.findViewById(FYResUtils.getId("content"));
        mContent2 = view.findViewById(FYResUtils.getId("content2"));
        mSure = view.findViewById(FYResUtils.getId("msure"));
        mCancel = view.findViewById(FYResUtils.getId("mcancel"));
        ivClose = view.findViewById(FYResUtils.getId("iv_close"));
        etcode = view.findViewById(FYResUtils.getId("etcode"));
        // onComplete fires once the code is fully entered. The code goes straight to the listener,
        // and the keyboard is then hidden through the top activity's input service. Text changes
        // are ignored.
        etcode.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(View view, String content) {
              onContinueCancelClick.onContinueClicked(content);
               InputMethodManager inputMethodManager = (InputMethodManager) FYAPP.getInstance().getTopActivity().getSystemService( Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null && view != null)  {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            @Override
            public void onTextChange(View view, String content) {
            }
        });
        mSure.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    private void initTitle() {
        String titleStr = getTitleStr();
        int titleSize = getTitleSize();
        String titleColor = getTitleColor();
        // Each setting overrides the layout only when it was set, so empty strings and zero sizes
        // keep the layout's values. Color strings go to Color.parseColor, which throws
        // IllegalArgumentException on a value it cannot parse.
        if (!FYStringUtils.isEmpty(titleStr)) {
            mTitle.setText(titleStr);
        }

        if (titleSize != 0) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        }

        if (!FYStringUtils.isEmpty(titleColor)) {
            mTitle.setTextColor(Color.parseColor(titleColor));
        }
        if (isTitleHide()) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
        }
    }

    private void initContent() {
        String contentStr = getContentStr();
        int contentSize = getContentSize();
        String contentColor = getContentColor();
        if (!FYStringUtils.isEmpty(contentStr)) {
            if(isLinkWeb){
                // end is the length of the raw HTML string, not the length of the rendered text.
                textLink2Click(FYAPP.getInstance().getApplication(), contentStr, startLen, contentStr.length());

            }else{
                mContent.setText(contentStr);
            }

        }

        if (contentSize != 0) {
            mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
        }

        if (!FYStringUtils.isEmpty(contentColor)) {
            mContent.setTextColor(Color.parseColor(contentColor));
        }
        if (isContentHide) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setVisibility(View.VISIBLE);
        }
    }

    private void initContent2() {
        String content2Str = getContent2Str();
        int content2Size = getContent2Size();
        String content2Color = getContent2Color();
        if (!FYStringUtils.isEmpty(content2Str)) {
                // Masks the middle of phone-length strings: for "12345678901" it keeps the first 3
                // characters and everything from index 7, giving "123****8901". Shorter strings
                // are shown unchanged.
                if (content2Str.length() >= 11) {
                    String substring1 = content2Str.substring(0, 3);
                    String substring2 = content2Str.substring(7);
                    content2Str = substring1 + "****" + substring2;
                }
            mContent2.setText(content2Str);
        }

        if (content2Size != 0) {
            mContent2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, content2Size);
        }

        if (!FYStringUtils.isEmpty(content2Color)) {
            mContent2.setTextColor(Color.parseColor(content2Color));
        }
        // The second line is shown only when isPhoneTextHide is true and is hidden otherwise.
        if (isPhoneTextHide) {
            mContent2.setVisibility(View.VISIBLE);
        } else {
            mContent2.setVisibility(View.GONE);
        }
    }


    private void initCancelBtn() {
        String cancelStr = getmCancelStr();
        // The button text size follows contentSize, the same value used for the content line.
        int contentSize = getContentSize();
        String cancelColor = getmCancelColor();
        Drawable cancelDrawable = getmCanceldrawabe();
        if (!FYStringUtils.isEmpty(cancelStr)) {
            mCancel.setText(cancelStr);
        }

        if (contentSize != 0) {
            mCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
        }

        if (!FYStringUtils.isEmpty(cancelColor)) {
            mCancel.setTextColor(Color.parseColor(cancelColor));
        }

        // This only hides the button; when the flag is false, the layout's own visibility is kept.
        if (ismCancelHide) {
            mCancel.setVisibility(View.GONE);
        }
        if (cancelDrawable != null) {
            mCancel.setBackground(cancelDrawable);
        }
    }

    private void initSureBtn() {
        String sureStr = getmSureStr();
        int contentSize = getContentSize();
        String sureColor = getmSureColor();
        Drawable sureDrawable = getmSuredrawabe();
        if (!FYStringUtils.isEmpty(sureStr)) {
            mSure.setText(sureStr);
        }

        if (contentSize != 0) {
            mSure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
        }

        if (!FYStringUtils.isEmpty(sureColor)) {
            mSure.setTextColor(Color.parseColor(sureColor));
        }

        if (isIsmSureHide()) {
            mSure.setVisibility(View.GONE);
        } else {
            mSure.setVisibility(View.VISIBLE);
        }
        if (sureDrawable != null) {
            mSure.setBackground(sureDrawable);
        }
    }

    public FYSmallPoPDialog.OnContinueCancelClick getOnContinueCancelClick() {
        return onContinueCancelClick;
    }

    public void setOnContinueCancelClick(FYSmallPoPDialog.OnContinueCancelClick onContinueCancelClick) {
        this.onContinueCancelClick = onContinueCancelClick;
    }


    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = FYAPP.getInstance().getTopActivity()
                .getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Fixes the window at 320 by 260 dp, converted with the top activity's density, and
        // centres it. This runs on every onStart, so it is reapplied each time the dialog comes
        // back to the foreground.
        params.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 320.0F);
        params.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 260.0F);

        window.setAttributes(params);
    }

    private void textLink2Click(Context context, String text, int start, int end) {
        Spanned spanned;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(text);
        }
        mContent.setText(spanned);
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        // The cast relies on mContent holding Spannable text, which the link movement method set
        // just above ensures. Link positions are read from this copy and reused on the new
        // builder.
        Spannable span = (Spannable) mContent.getText();
        URLSpan[] spans = span.getSpans(start, end, URLSpan.class);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
        // Clearing also drops any bold or other HTML styling, leaving only the link spans added in
        // the loop.
        spannableStringBuilder.clearSpans();// should clear old spans
        for (URLSpan url : spans) {
            final int flag = spannableStringBuilder.getSpanFlags(url);
            final String link = url.getURL();
            // Each replacement keeps the original link's range and forwards the URL to
            // onContinueWebClickClick instead of opening it. That listener is called without a
            // null check.
            FYNoLineClickSpan myURLSpan = new FYNoLineClickSpan() {

                @Override
                public void onClick(View v) {
                    onContinueWebClickClick.onContinueClicked(link);
                }
            };
            spannableStringBuilder.setSpan(myURLSpan, span.getSpanStart(url), span.getSpanEnd(url), flag);
            spannableStringBuilder.removeSpan(url);
        }
        mContent.setText(spannableStringBuilder);
    }

    /**
     * Clears the entered code, and does nothing before the view exists.
     */
    public void setEmpty(){
        if(etcode!=null) {
            etcode.setEmpty();
        }
    }
    private void onSendCodeEnable(String code, boolean enable) {
        // Both backgrounds are built on every call. The theme color from InitConfig must be a
        // string that Color.parseColor accepts.
        Drawable enabledDrawable=FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(),1,100, Color.parseColor(InitConfig.getInstance().getThemeColor()));
        Drawable disabledDrawable=FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(),1,100,Color.parseColor("#999999"));
        if (enable) {
            mSure.setEnabled(true);
            mSure.setTextColor(Color.parseColor(InitConfig.getInstance().getThemeColor()));
            mSure.setBackground(enabledDrawable);
        } else {
            mSure.setEnabled(false);
            mSure.setBackground(disabledDrawable);
            mSure.setTextColor(Color.parseColor("#999999"));
        }
        // The label always replaces the button text, so the configured sure text is gone once the
        // countdown starts.
        mSure.setText(code);
    }

    public int sec = 60;
    /**
     * Sets the counter and runs countDown at once on the main handler, with no initial delay.
     */
    public void doGetCodeWaiting(int sec) {
        this.sec = sec;
        mHandler.post(countDown);
    }

    public Runnable countDown = new Runnable() {

        @Override
        public void run() {
            // Decrements before checking: a start of 60 shows 59s first and re-enables the button
            // on the 60th run, about 59 seconds after posting. A start of 1 re-enables it at once.
            sec--;
            if (sec == 0) {
                // Resets to 60 rather than to section or the server value; the next
                // doGetCodeWaiting overwrites it anyway.
                sec = 60;
                onSendCodeEnable("重新发送", true);
                mHandler.removeCallbacks(countDown);
                return;
            }
            onSendCodeEnable("重新发送(" + sec + "s)", false);
            mHandler.postDelayed(this, 1000);
        }
    };

    private void getCode(String phoneStr,String type) {
        // With fewer than 11 characters, only a toast is shown and no request is made.
        if(phoneStr.length()<11){
            FYToast.show("手机号错误，请输入正确的手机号");
        }else {
            HttpService.getInstance().vcodeSend(phoneStr, type, new HttpServiceListener() {
                @Override
                public void result(ServiceResponse response) {
                    // Any response re-enables the button. On success the countdown disables it
                    // again straight away; on failure it stays enabled for a retry.
                    mSure.setEnabled(true);
                    if (response.getStatus() == 0) {
                        String data = String.valueOf(response.getDataValue("data"));
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // If data is not valid JSON, the empty object remains, optInt yields 0
                            // and the countdown falls back to 60 seconds. The same happens when
                            // the key is missing or its value is not positive.
                            jsonObject = new JSONObject(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int countdown_seconds = jsonObject.optInt("countdown_seconds");
                        if(countdown_seconds<=0){
                            countdown_seconds = 60;
                        }
                        doGetCodeWaiting(countdown_seconds);
                    } else {
                        // 提示获取验证码失败
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                FYToast.show(response.getMessage());
                            }
                        }, 2000);
                    }
                }
            });
        }
    }

    /**
     * onContinueClicked receives the URL of the tapped link.
     */
    public interface OnContinueWebClick {
        void onContinueClicked(String link);
    }

    /**
     * onCancelClicked gets a reason string and onContinueClicked gets the entered code, matching
     * how this class calls the FYSmallPoPDialog listener of the same name.
     */
    public interface OnContinueCancelClick {
        void onCancelClicked(String reason);

        void onContinueClicked(String code);
    }
}
