/*
 * Builds a horizontal title bar in code: a back symbol, a centred title that takes the remaining
 * width, and a close symbol. Back calls the host Activity's onBackPressed and close finishes it,
 * so the view's context must be an Activity. setTitle changes the text, colour and button
 * visibility afterwards.
 */
package com.tellerel.gamesdk.weight;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Title bar: back button, title, close button. */
public class TitleView extends LinearLayout {
    public final TextView back;
    public final TextView title;
    public final TextView close;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        back = add("〈", 0);
        title = add("", 1);
        title.setGravity(Gravity.CENTER);
        close = add("×", 0);
        back.setOnClickListener(v -> ((Activity) getContext()).onBackPressed());
        close.setOnClickListener(v -> ((Activity) getContext()).finish());
    }

    private TextView add(String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(18);
        view.setPadding(24, 24, 24, 24);
        // Weight 0 gives a wrap-content width; weight 1 uses width 0 so the title fills whatever
        // space the two buttons leave.
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    /** Sets the title and its colour (a colour resource id) and shows or hides the back and close buttons. */
    public void setTitle(String text, int colorId, boolean showBack, boolean showClose) {
        title.setText(text);
        title.setTextColor(getResources().getColor(colorId, null));
        // INVISIBLE rather than GONE keeps a hidden button's space, so the title stays centred.
        back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        close.setVisibility(showClose ? View.VISIBLE : View.INVISIBLE);
    }
}
