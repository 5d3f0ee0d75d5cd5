/*
 * Binds the SSN and bank fields of Register_SSN_TAX to their views and clears them again. The
 * constructor assigns the five fields that carry @BindView in the activity. The toolbar is not
 * among them, which is why the activity looks it up itself. No listeners are set here, since the
 * activity registers txt_Update's click itself, so unbind only nulls fields and may run once.
 */
package com.dalletix.driver.registration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalletix.driver.R;

public class Register_SSN_TAX_ViewBinding implements Unbinder {
  private Register_SSN_TAX target;

  @UiThread
  public Register_SSN_TAX_ViewBinding(Register_SSN_TAX target) {
    // The decor view root lets each id be found anywhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Register_SSN_TAX_ViewBinding(Register_SSN_TAX target, View source) {
    this.target = target;

    // A missing id or wrong widget type throws IllegalStateException naming the field.
    target.edtmask_SSN = Utils.findRequiredViewAsType(source, R.id.edtmask_SSN, "field 'edtmask_SSN'", MaskedEditText.class);
    target.txt_Update = Utils.findRequiredViewAsType(source, R.id.txt_Update, "field 'txt_Update'", TextView.class);
    target.edt_BankRoutingNumber = Utils.findRequiredViewAsType(source, R.id.edt_BankRoutingNumber, "field 'edt_BankRoutingNumber'", EditText.class);
    target.edt_BankAccountNumber = Utils.findRequiredViewAsType(source, R.id.edt_BankAccountNumber, "field 'edt_BankAccountNumber'", EditText.class);
    target.edt_BankAccountNumberRepeat = Utils.findRequiredViewAsType(source, R.id.edt_BankAccountNumberRepeat, "field 'edt_BankAccountNumberRepeat'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Register_SSN_TAX target = this.target;
    // Calling unbind twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtmask_SSN = null;
    target.txt_Update = null;
    target.edt_BankRoutingNumber = null;
    target.edt_BankAccountNumber = null;
    target.edt_BankAccountNumberRepeat = null;
  }
}
