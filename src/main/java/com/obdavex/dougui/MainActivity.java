/*
 * Registers itself as the click handler for seven buttons and as the FYCombine callback, then
 * initialises FYCombine with the app's version name. Each button starts one FYCombine call with
 * fixed sample data. Every callback is logged and appended to the on-screen text view. Each
 * lifecycle, result, intent and permission method forwards its event to FYCombine after its super
 * call.
 */
package com.obdavex.dougui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brivania.combine.FYCombine;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.model.FYCombineUserCenterInfo;

import java.util.Arrays;

/**
 * The game's launcher screen: forwards its lifecycle to FYCombine, inits it, offers one button per
 * SDK call and shows every callback it gets.
 */
public class MainActivity extends Activity implements View.OnClickListener, FYCombine.FYCombineCallback {

    /**
     * Log tag for every callback line written by show.
     */
    private static final String TAG = "dougui";

    /**
     * Grows by one line per callback and is never cleared.
     */
    private TextView callbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        callbacks = (TextView) findViewById(R.id.tv_callbacks);
        // Each id must exist in activity_main: findViewById returns null for an absent view, and
        // setOnClickListener would then throw.
        for (int id : new int[] {R.id.btn_login, R.id.btn_switch, R.id.btn_logout, R.id.btn_pay, R.id.btn_user_center,
                R.id.btn_exit, R.id.btn_products}) {
            findViewById(id).setOnClickListener(this);
        }
        // The lifecycle hook is forwarded before doInit, so FYCombine has seen onCreate when
        // initialisation starts.
        FYCombine.getInstance().onCreate();
        FYCombineInitInfo initInfo = new FYCombineInitInfo();
        initInfo.setGameVersion(BuildConfig.VERSION_NAME);
        // Passing this routes every FYCombine callback below into show.
        FYCombine.getInstance().doInit(initInfo, this);
    }

    @Override
    public void onClick(View v) {
        // An if-else chain on the view id; an id that is not listed does nothing.
        int id = v.getId();
        if (id == R.id.btn_login) {
            FYCombine.getInstance().doLogin();
        } else if (id == R.id.btn_switch) {
            FYCombine.getInstance().doSwitchAccount();
        } else if (id == R.id.btn_logout) {
            FYCombine.getInstance().doLogout();
        } else if (id == R.id.btn_pay) {
            // A fixed sample order; only the game order id changes between taps.
            FYCombinePayInfo payInfo = new FYCombinePayInfo();
            payInfo.setPlayerId("10001");
            payInfo.setPlayerName("player");
            payInfo.setPlayerLevel("1");
            payInfo.setServerId("1");
            payInfo.setServerName("server 1");
            payInfo.setVipLevel("0");
            payInfo.setGoodsId("gem60");
            payInfo.setGoodsName("60 gems");
            payInfo.setPayAmount("6");
            // Putting G before the epoch milliseconds gives each tap its own order id.
            payInfo.setGameOrderId("G" + System.currentTimeMillis());
            payInfo.setPaySignType("md5");
            FYCombine.getInstance().doPay(payInfo);
        } else if (id == R.id.btn_user_center) {
            // The same sample player as the pay order, without level, goods or amount.
            FYCombineUserCenterInfo userCenterInfo = new FYCombineUserCenterInfo();
            userCenterInfo.setPlayerId("10001");
            userCenterInfo.setPlayerName("player");
            userCenterInfo.setServerId("1");
            userCenterInfo.setServerName("server 1");
            userCenterInfo.setVipLevel("0");
            FYCombine.getInstance().doUserCenter(userCenterInfo);
        } else if (id == R.id.btn_exit) {
            FYCombine.getInstance().doExitGame();
        } else if (id == R.id.btn_products) {
            // Queries one product id, the same goods id the pay button uses.
            FYCombine.getInstance().queryLocalProducts(Arrays.asList("gem60"));
        }
    }

    /**
     * Writes one line, the callback name followed by the response as JSON, to logcat and to the
     * on-screen list.
     */
    private void show(String callback, FYCombineResponse response) {
        String line = callback + " " + response.toJSON();
        Log.i(TAG, line);
        callbacks.append(line + "\n");
    }

    /**
     * Every callback only reports through show; none changes state or starts another call.
     */
    @Override
    public void initCallback(FYCombineResponse response) {
        show("initCallback", response);
    }

    @Override
    public void loginCallback(FYCombineResponse response) {
        show("loginCallback", response);
    }

    @Override
    public void logoutCallback(FYCombineResponse response) {
        show("logoutCallback", response);
    }

    @Override
    public void payCallback(FYCombineResponse response) {
        show("payCallback", response);
    }

    @Override
    public void pausePageCallback(FYCombineResponse response) {
        show("pausePageCallback", response);
    }

    @Override
    public void exitGameCallback(FYCombineResponse response) {
        show("exitGameCallback", response);
    }

    @Override
    public void realNameCallback(FYCombineResponse response) {
        show("realNameCallback", response);
    }

    @Override
    public void queryLocalProductsCallback(FYCombineResponse response) {
        show("queryLocalProductsCallback", response);
    }

    @Override
    public void bindCallback(FYCombineResponse response) {
        show("bindCallback", response);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FYCombine.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FYCombine.getInstance().onRestart();
    }

    /**
     * onResume and onPause forward as onResumed and onPaused; the other lifecycle methods keep
     * their names.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FYCombine.getInstance().onResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FYCombine.getInstance().onPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FYCombine.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FYCombine.getInstance().onDestroy();
    }

    /**
     * Activity results, new intents and permission answers reach FYCombine only through these
     * three forwards, passed on unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FYCombine.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FYCombine.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FYCombine.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
