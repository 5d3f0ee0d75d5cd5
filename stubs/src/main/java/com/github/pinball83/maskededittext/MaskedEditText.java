// Stand-in for the pinball83 Masked-Edittext library's (com.github.pinball83:masked-edittext)
// MaskedEditText. It is a stand-in: an EditText that formats what is typed with the mask set in the
// layout (app:mask="(###) ###-####"): each '#' takes one typed character, every other mask character
// is a literal that is shown once a typed character follows it. getText() answers the masked text,
// getUnmaskedText() only the typed characters.
package com.github.pinball83.maskededittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class MaskedEditText extends AppCompatEditText {

    private static final char PLACE = '#';

    private String mask = "";
    private boolean formatting;

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask = readMask(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applyMask(s);
            }
        });
        applyMask(getText());
    }

    private static String readMask(Context context, AttributeSet attrs) {
        int id = context.getResources().getIdentifier("mask", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        String value = a.getString(0);
        a.recycle();
        return value == null ? "" : value;
    }

    /** Shows the given characters (typed characters, literals are skipped) through the mask. */
    public void setMaskedText(String text) {
        setText(text == null ? "" : text);
    }

    /** The typed characters only, without the mask's literals. */
    public String getUnmaskedText() {
        Editable text = getText();
        return text == null ? "" : unmask(text);
    }

    private void applyMask(Editable s) {
        if (formatting || s == null || mask.isEmpty()) {
            return;
        }
        String formatted = format(unmask(s));
        if (!formatted.contentEquals(s)) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            Selection.setSelection(s, s.length());
            formatting = false;
        }
    }

    /**
     * Walks the text along the mask: a character equal to the literal expected next is that literal,
     * a literal that was not typed is skipped, a character at a '#' is kept unless it is one of the
     * mask's literals; what goes past the end of the mask is dropped.
     */
    private String unmask(CharSequence text) {
        if (mask.isEmpty()) {
            return text.toString();
        }
        StringBuilder raw = new StringBuilder();
        int m = 0;
        for (int i = 0; i < text.length() && m < mask.length(); i++) {
            char c = text.charAt(i);
            while (m < mask.length() && mask.charAt(m) != PLACE && mask.charAt(m) != c) {
                m++;
            }
            if (m == mask.length()) {
                break;
            }
            if (mask.charAt(m) != PLACE) {
                m++;
            } else if (c != PLACE && mask.indexOf(c) < 0) {
                raw.append(c);
                m++;
            }
        }
        return raw.toString();
    }

    /** Puts the typed characters into the mask; literals are written only when a typed character follows. */
    private String format(String raw) {
        StringBuilder out = new StringBuilder();
        int r = 0;
        for (int m = 0; m < mask.length() && r < raw.length(); m++) {
            char k = mask.charAt(m);
            out.append(k == PLACE ? raw.charAt(r++) : k);
        }
        return out.toString();
    }
}
