/*
 * Shows the real-name form for the signed-in user; the intent extras choose its text and whether a
 * close button appears. Commit checks the name length and passes the ID number to ageOf. On
 * success the shared current user gets that age and the verified status, and is saved to
 * LoginCache before the page finishes. Closing always goes through onBackPressed.
 */
package com.obdavex.sandbox.platform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYResUtils;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.core.RealNameState;
import com.obdavex.sandbox.platform.local.LoginCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 沙盒实名认证 of the signed-in user: a name and a valid 18-digit ID number verify the user
 * (isCertificate "1", age from the birth date). Extras: isForce "1" has no way out but verifying,
 * "0" may be closed, which counts one skip in RealNameState; isTwoRealName "1" is the second
 * verification.
 */
public class FYSPRealNameActivity extends Activity implements View.OnClickListener {

    /**
     * Weights for the first 17 digits of the ID number, used in ageOf's check-digit sum.
     */
    private static final int[] CARD_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private boolean isForce;
    private EditText nameCode;
    private EditText cardCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FYResUtils.getLayoutId("fy_portrait_realname"));
        isForce = "1".equals(getIntent().getStringExtra("isForce"));
        // Only the exact string "1" turns either flag on; a missing extra reads as false.
        boolean isTwoRealName = "1".equals(getIntent().getStringExtra("isTwoRealName"));
        nameCode = findViewById(FYResUtils.getId("namecode"));
        cardCode = findViewById(FYResUtils.getId("cardcode"));
        View commitbtn = findViewById(FYResUtils.getId("commitbtn"));
        commitbtn.setBackgroundResource(FYResUtils.getDrawableId("fy_button_bg"));
        commitbtn.setOnClickListener(this);
        View ivClose = findViewById(FYResUtils.getId("iv_close"));
        ivClose.setBackgroundResource(FYResUtils.getDrawableId("fy_left_back"));
        ivClose.setOnClickListener(this);
        ivClose.setVisibility(isForce ? View.GONE : View.VISIBLE);
        // The label beside the close button follows the button's visibility, so a forced page
        // shows neither.
        findViewById(FYResUtils.getId("iv_close_text")).setVisibility(ivClose.getVisibility());
        findViewById(FYResUtils.getId("commitquestion")).setVisibility(View.GONE);
        TextView textconent = findViewById(FYResUtils.getId("textconent"));
        textconent.setText(isTwoRealName ? "您的实名信息需要再次验证，请重新填写。" : "根据国家规定，游戏用户需要进行实名认证。");
    }

    @Override
    public void onClick(View v) {
        // Any click other than the close button is treated as the commit.
        if (v.getId() == FYResUtils.getId("iv_close")) {
            onBackPressed();
            return;
        }
        String name = nameCode.getText().toString().trim();
        // Upper-casing lets a lower-case x pass as the check character.
        int age = ageOf(cardCode.getText().toString().trim().toUpperCase());
        // A name shorter than two characters, or any ID that ageOf refuses, shows one shared error
        // and keeps the page open.
        if (name.length() < 2 || age < 0) {
            FYBaseToast.show("请输入正确的姓名和身份证号");
            return;
        }
        // The shared current user is changed in place, so everything reading getInstence sees the
        // new age at once; every accepted ID sets status 1, whatever the age.
        FYSPLoginUserInfo user = FYSPLoginUserInfo.getInstence();
        user.setAge(String.valueOf(age));
        user.setIsCertificate("1");
        LoginCache.getInstance().putAccount(user);
        FYBaseToast.show("实名认证成功");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Swallowing the back key means a forced page closes only after a successful commit.
        if (isForce) {
            return;
        }
        // Reached from the close button as well as the back key, so both count one skip.
        RealNameState.getInstance().addSkipTime(FYSPLoginUserInfo.getInstence().getUserId());
        finish();
    }

    /**
     * Age from an 18-digit ID number (check digit per GB 11643), or -1 when the number is not valid.
     */
    private static int ageOf(String card) {
        if (!card.matches("\\d{17}[0-9X]")) {
            return -1;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * CARD_WEIGHT[i];
        }
        // The weighted sum mod 11 indexes the check table, e.g. a sum of 23 gives 23 % 11 = 1, and
        // index 1 holds 0, so the last character must be 0.
        if ("10X98765432".charAt(sum % 11) != card.charAt(17)) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing refuses impossible dates in characters 7 to 14, such as month 13 or
        // 30 February.
        format.setLenient(false);
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(format.parse(card.substring(6, 14)));
        } catch (ParseException e) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Month and day are packed as month * 100 + day, with months counting from 0. E.g. today 4
        // March (204) comes before a 5 March birthday (205), so the age drops by one. A birth date
        // after today gives a negative age, which onClick rejects.
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }
}
