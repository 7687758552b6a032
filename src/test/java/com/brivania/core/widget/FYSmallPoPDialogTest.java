/*
 * Shows FYSmallPoPDialog over a bare activity and checks three things. First, the title and
 * content text. Second, the strings its sure and cancel buttons pass to the callbacks. Third, with
 * link mode on, that HTML content becomes plain text with a clickable span whose tap reports the
 * href. Every callback and link tap is appended to one list in order, so a single assertion covers
 * several taps.
 */
package com.brivania.core.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.base.FYAPPProvider;
import com.brivania.core.utils.FYNoLineClickSpan;
import com.brivania.core.utils.FYResUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FYSmallPoPDialogTest {

    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FYAPPProvider.class);
        Robolectric.buildActivity(Activity.class).setup();
    }

    /**
     * Sets callbacks that record which button was tapped, then shows the dialog on the top
     * activity. It idles the main looper so the fragment's view exists before it is returned.
     */
    private View show(FYSmallPoPDialog dialog) {
        dialog.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String url) {
                calls.add("sure:" + url);
            }

            @Override
            public void onCancelClicked(String url) {
                calls.add("cancel:" + url);
            }
        });
        dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getView();
    }

    @Test
    public void showsTextAndReportsBothButtons() {
        FYSmallPoPDialog dialog = new FYSmallPoPDialog();
        dialog.setTitleStr("Notice");
        dialog.setContentStr("Leave the game?");
        View view = show(dialog);
        assertEquals("Notice", ((TextView) view.findViewById(FYResUtils.getId("title"))).getText().toString());
        assertEquals("Leave the game?", ((TextView) view.findViewById(FYResUtils.getId("content"))).getText().toString());
        view.findViewById(FYResUtils.getId("msure")).performClick();

        // This second dialog has no text set. Its cancel button is expected to pass cancel, while
        // the sure button passed msure, so the recorded strings differ per button.
        show(new FYSmallPoPDialog()).findViewById(FYResUtils.getId("mcancel")).performClick();
        assertEquals(List.of("sure:msure", "cancel:cancel"), calls);
    }

    @Test
    public void tappedLinkReportsItsHref() {
        FYSmallPoPDialog dialog = new FYSmallPoPDialog();
        // With link mode on, the content is read as HTML. The expected result is that the anchor
        // markup disappears from the text and its href is kept in an FYNoLineClickSpan over the
        // link words.
        dialog.setLinkWeb(true);
        dialog.setContentStr("Read the <a href=\"https://example.test/privacy\">privacy policy</a>.");
        dialog.setOnContinueWebClickClick(url -> calls.add(url));
        TextView content = show(dialog).findViewById(FYResUtils.getId("content"));

        Spanned text = (Spanned) content.getText();
        assertEquals("Read the privacy policy.", text.toString());
        FYNoLineClickSpan[] links = text.getSpans(0, text.length(), FYNoLineClickSpan.class);
        assertEquals("privacy policy", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The span's onClick is called directly. The href is expected to reach the web-click
        // callback and not the continue or cancel callbacks.
        links[0].onClick(content);
        assertEquals(List.of("https://example.test/privacy"), calls);
    }
}
