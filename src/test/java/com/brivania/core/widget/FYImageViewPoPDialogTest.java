/*
 * Shows FYImageViewPoPDialog over a bare activity and checks that its content text, image, button
 * text sizes and sure-button callback follow the setters. The provider and an activity are set up
 * first because the dialog is shown through the fragment manager of FYAPP's top activity.
 */
package com.brivania.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.base.FYAPPProvider;
import com.brivania.core.utils.FYResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FYImageViewPoPDialogTest {

    @Test
    public void sureButtonCallsBack() {
        Robolectric.setupContentProvider(FYAPPProvider.class);
        Robolectric.buildActivity(Activity.class).setup();
        final List<String> calls = new ArrayList<>();
        FYImageViewPoPDialog dialog = new FYImageViewPoPDialog();
        dialog.setContentStr("Loading failed, please retry");
        // The sizes are plain numbers, and the assertions expect them to be applied in dp. On a
        // display of density 2, the cancel size of 12 would become 24 pixels.
        dialog.setContentSize(14);
        dialog.setmCancelSize(12);
        dialog.setmSureSize(18);
        dialog.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String url) {
                calls.add(url);
            }

            @Override
            public void onCancelClicked(String url) {
                calls.add(url);
            }
        });
        dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        // show only queues a fragment transaction; the dialog's view exists once the main looper
        // has run it.
        shadowOf(Looper.getMainLooper()).idle();

        View view = dialog.getView();
        assertEquals("Loading failed, please retry", ((TextView) view.findViewById(FYResUtils.getId("content"))).getText().toString());
        // Only the presence of some drawable is checked, not which image it is.
        assertNotNull(((ImageView) view.findViewById(FYResUtils.getId("fybaseimgview"))).getDrawable());
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, metrics),
                ((TextView) view.findViewById(FYResUtils.getId("mcancel"))).getTextSize(), 0.01);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, metrics),
                ((TextView) view.findViewById(FYResUtils.getId("msure"))).getTextSize(), 0.01);
        // Both callbacks record the same way, so only the argument tells the taps apart. The sure
        // button is expected to pass its id name, msure.
        view.findViewById(FYResUtils.getId("msure")).performClick();
        assertEquals(List.of("msure"), calls);
    }
}
