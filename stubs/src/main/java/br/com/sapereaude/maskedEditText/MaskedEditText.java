// Stand-in for the sapereaude MaskedEditText library's (br.com.sapereaude:MaskedEditText)
// MaskedEditText. It is a stand-in: the same masked field as the pinball83 stand-in (the layout's
// app:mask, e.g. "###-##-####"), under this library's name; getRawText() answers only the typed
// characters.
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.util.AttributeSet;

public class MaskedEditText extends com.github.pinball83.maskededittext.MaskedEditText {

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getRawText() {
        return getUnmaskedText();
    }
}
