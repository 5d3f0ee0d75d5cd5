/*
 * Collects a driver's tax ID or SSN and bank routing and account numbers during registration, and
 * stores them on the application-wide AppController. onCreate binds the views and sets up the
 * toolbar. It then refills the fields from values AppController already holds through
 * setPrevValue, so returning to the screen shows earlier input. Tapping txt_Update runs onClick,
 * which validates every field and shows field errors or an alert. Only when all checks pass does
 * it write the four values back to AppController and close the activity.
 */
package com.dalletix.driver.registration;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalletix.driver.AppController;
import com.dalletix.driver.R;
import com.dalletix.driver.utils.Support;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Register_SSN_TAX  extends AppCompatActivity implements View.OnClickListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and must not be used before it.
     */
    @BindView(R.id.edtmask_SSN)
    MaskedEditText edtmask_SSN;
    @BindView(R.id.txt_Update)
    TextView txt_Update;
    @BindView(R.id.edt_BankRoutingNumber)
    EditText edt_BankRoutingNumber;
    @BindView(R.id.edt_BankAccountNumber)
    EditText edt_BankAccountNumber;
    @BindView(R.id.edt_BankAccountNumberRepeat)
    EditText edt_BankAccountNumberRepeat;

    private AlertDialog alertDialog;
    private AlertDialog.Builder alertBuilder;
    Toolbar toolbar;
    /**
     * Application-wide holder, so values saved here outlive this activity and are read again by
     * setPrevValue on the next visit.
     */
    AppController obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, since the binding looks up required
        // views and throws if they are absent.
        setContentView(R.layout.activity_register__ssn__tax);

        // The toolbar is not part of the binding, so it is looked up separately just below.
        ButterKnife.bind(this);

        // Attaching the layout to the toolbar object
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("SSN/Tax ID");
        //setting toolbar as your corresponding toolbar

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar ran just
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

// This is for back button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must be assigned before setPrevValue, which reads every stored value through it.
        obj = (AppController) getApplicationContext();

        setPrevValue();

        //******************** define alert dialog builder***********************
        alertDialog = new AlertDialog.Builder(Register_SSN_TAX.this).create();
        alertDialog.setTitle("Alert");
        alertBuilder = new AlertDialog.Builder(Register_SSN_TAX.this);

        alertBuilder = new AlertDialog.Builder(Register_SSN_TAX.this);

        /*-------onclick listeners-------*/
        txt_Update.setOnClickListener(this);

        // Moves focus from the SSN field to the routing number when the keyboard's Next action
        // fires; returning false for any other action leaves it to the default handling.
        edtmask_SSN.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    edt_BankRoutingNumber.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });

    }

    public void setPrevValue() {
        // The SSN is handed to SetMaskedText whatever its stored value, while each bank field is
        // set only when its stored value is non-null, so on a first visit those keep their layout
        // contents.
        Support.SetMaskedText(edtmask_SSN, obj.getStr_Reg_SSN());
        if (obj.getStr_BankRoutingNumber() != null)
            Support.SetText(edt_BankRoutingNumber, obj.getStr_BankRoutingNumber());

        if (obj.getStr_BankAccountNumber() != null)
            Support.SetText(edt_BankAccountNumber, obj.getStr_BankAccountNumber());

        if (obj.getStr_BankAccountNumberRepeat() != null)
            Support.SetText(edt_BankAccountNumberRepeat, obj.getStr_BankAccountNumberRepeat());

    }

    @Override
    public void onClick(View v) {
        // Only txt_Update is registered with this listener, so other ids fall through the switch.
        switch (v.getId()) {
            case R.id.txt_Update:
                boolean IsValid = true;
                // getRawText is read instead of getText, so the checks and the stored SSN use the
                // raw input rather than the masked display.
                String str_SSN = edtmask_SSN.getRawText().toString();
                String str_BankRoutingNumber = edt_BankRoutingNumber.getText().toString();
                String str_BankAccountNumber = edt_BankAccountNumber.getText().toString();
                String str_BankAccountNumberRepeat = edt_BankAccountNumberRepeat.getText().toString();

                // The checks do not return early, so every failing field gets its error in one
                // tap; for example, an empty SSN and an empty routing number both show errors and
                // nothing is saved.
                if (str_SSN.equals("")) {
                    edtmask_SSN.setError("Please Enter Tax ID/SSN");
                    IsValid = false;
                }

                if (str_BankRoutingNumber.isEmpty()) {
                    edt_BankRoutingNumber.setError("Please Enter Bank Routing Number");
                    IsValid = false;
                }

                if (str_BankAccountNumber.isEmpty()) {
                    edt_BankAccountNumber.setError("Please Enter Bank Account Number");
                    IsValid = false;
                }

                // Two empty account strings are equal, so this alert does not fire then and only
                // the empty-account error shows; "123" against "124" does fire it.
                if (!str_BankAccountNumber.equals(str_BankAccountNumberRepeat)) {
                    IsValid = false;
                    ShowAlert("Bank Account numbers does not match");
                }

                // Values reach AppController only when every check passed, and finish then returns
                // to the previous screen; on any failure the screen stays open with the input
                // intact.
                if (IsValid) {
                    obj.setStr_Reg_SSN(str_SSN);
                    obj.setStr_BankAccountNumber(str_BankAccountNumber);
                    obj.setStr_BankAccountNumberRepeat(str_BankAccountNumberRepeat);
                    obj.setStr_BankRoutingNumber(str_BankRoutingNumber);

                    finish();
                }

                break;
        }

    }

    /**
     * Hides the soft keyboard for this whole activity, whichever view is passed in.
     */
    public void HideKeypad(View v) {
        Support.hideKeyboard(Register_SSN_TAX.this);
    }

    /************** Alert Dialog********************/
    public void ShowAlert(String Message) {
        // Each call reuses the same builder and replaces alertDialog with a newly created dialog,
        // so each failing tap shows its own dialog.
        alertBuilder.setTitle("Alert");
        alertBuilder.setMessage(Message);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // OK only dismisses, leaving the user on the form to correct the numbers.
                dialog.dismiss();
            }
        });
        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to views inflated by
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
