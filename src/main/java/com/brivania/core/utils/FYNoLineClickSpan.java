/*
 * Base class for underline-free clickable text.
 */
package com.brivania.core.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn without an underline; subclasses give onClick.
 */
public abstract class FYNoLineClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        // Called first so the default link styling applies, then the underline it sets is turned
        // off.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
