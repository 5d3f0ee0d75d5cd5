// Stand-in for the CountryCodePicker library's (com.hbb20:ccp) CountryCodePicker. It is a stand-in
// because the real package (com.hbb20:ccp 2.5.1) cannot be loaded here: its AndroidX dependencies
// are not served by Maven Central. The app only binds it as a view (Register_ViewBinding), so this
// is a plain view showing the default country code "+1".
package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CountryCodePicker extends LinearLayout {

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView codeView = new TextView(context);
        // Fixed, and tapping opens no country list as the library's picker does.
        codeView.setText("+1");
        addView(codeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
