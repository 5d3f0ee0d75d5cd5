/*
 * Binds the main registration screen's views onto a Register instance and routes three clicks to
 * it. The constructor looks up each required view under the root, assigns it to the matching
 * field, and sets debounced listeners: img_Users calls imgClick, relative_upload_image calls
 * UploadImage and txt_Agreement calls Agree_click. Those three views are also kept in fields here,
 * because unbind must detach their listeners after nulling the target's view fields. unbind may
 * run only once.
 */
package com.dalletix.driver.registration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.pinball83.maskededittext.MaskedEditText;
import com.hbb20.CountryCodePicker;
import com.dalletix.driver.R;

public class Register_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind sets it to null and uses that to reject a
   * second call.
   */
  private Register target;

  private View imgUsersView;
  /**
   * relative_upload_image and txt_Agreement have no fields on the target, so these are the only
   * references used to clear their listeners.
   */
  private View relativeUploadImageView;
  private View txtAgreementView;

  @UiThread
  public Register_ViewBinding(Register target) {
    // The window's decor view is the root, so ids anywhere in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Register_ViewBinding(final Register target, View source) {
    this.target = target;

    // Reused for each view that needs both a lookup and a listener.
    View view;
    // A single lookup feeds both the img_Users field and its click handler, so an absent id
    // reports both in the message.
    view = Utils.findRequiredView(source, R.id.img_Users, "field 'img_Users' and method 'imgClick'");
    target.img_Users = Utils.castView(view, R.id.img_Users, "field 'img_Users'", ImageView.class);
    imgUsersView = view;
    // The debouncing listener ignores further clicks until the next main-thread frame, so a fast
    // double tap calls imgClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgClick();
      }
    });
    // Each lookup throws IllegalStateException if the id is absent or the widget is of another
    // type; since assignment happens in order, a throw leaves the earlier fields already set on
    // the target.
    target.txtinput_FirstName = Utils.findRequiredViewAsType(source, R.id.txtinput_FirstName, "field 'txtinput_FirstName'", TextInputLayout.class);
    target.txtinput_LastName = Utils.findRequiredViewAsType(source, R.id.txtinput_LastName, "field 'txtinput_LastName'", TextInputLayout.class);
    target.txtinput_DOB = Utils.findRequiredViewAsType(source, R.id.txtinput_DOB, "field 'txtinput_DOB'", TextInputLayout.class);
    target.txtinput_Email = Utils.findRequiredViewAsType(source, R.id.txtinput_Email, "field 'txtinput_Email'", TextInputLayout.class);
    target.txtinput_Confirm_Email = Utils.findRequiredViewAsType(source, R.id.txtinput_Confirm_Email, "field 'txtinput_Confirm_Email'", TextInputLayout.class);
    target.txtinput_Password = Utils.findRequiredViewAsType(source, R.id.txtinput_Password, "field 'txtinput_Password'", TextInputLayout.class);
    target.txtinput_Confirm_Password = Utils.findRequiredViewAsType(source, R.id.txtinput_Confirm_Password, "field 'txtinput_Confirm_Password'", TextInputLayout.class);
    target.txtinput_Phone_Number = Utils.findRequiredViewAsType(source, R.id.txtinput_Phone_Number, "field 'txtinput_Phone_Number'", TextInputLayout.class);
    target.edt_FirstName = Utils.findRequiredViewAsType(source, R.id.edt_FirstName, "field 'edt_FirstName'", EditText.class);
    target.edt_LastName = Utils.findRequiredViewAsType(source, R.id.edt_LastName, "field 'edt_LastName'", EditText.class);
    target.edt_DOB = Utils.findRequiredViewAsType(source, R.id.edt_DOB, "field 'edt_DOB'", EditText.class);
    target.edt_Email = Utils.findRequiredViewAsType(source, R.id.edt_Email, "field 'edt_Email'", EditText.class);
    target.IconPhone = Utils.findRequiredViewAsType(source, R.id.IconPhone, "field 'IconPhone'", TextView.class);
    target.IconConfirmPassword = Utils.findRequiredViewAsType(source, R.id.IconConfirmPassword, "field 'IconConfirmPassword'", TextView.class);
    target.IconPassword = Utils.findRequiredViewAsType(source, R.id.IconPassword, "field 'IconPassword'", TextView.class);
    target.IconConfirmMail = Utils.findRequiredViewAsType(source, R.id.IconConfirmMail, "field 'IconConfirmMail'", TextView.class);
    target.IconMail = Utils.findRequiredViewAsType(source, R.id.IconMail, "field 'IconMail'", TextView.class);
    target.IconDOB = Utils.findRequiredViewAsType(source, R.id.IconDOB, "field 'IconDOB'", TextView.class);
    target.IconLast = Utils.findRequiredViewAsType(source, R.id.IconLast, "field 'IconLast'", TextView.class);
    target.IconFirst = Utils.findRequiredViewAsType(source, R.id.IconFirst, "field 'IconFirst'", TextView.class);
    target.edt_Confirm_Email = Utils.findRequiredViewAsType(source, R.id.edt_Confirm_Email, "field 'edt_Confirm_Email'", EditText.class);
    target.edt_Password = Utils.findRequiredViewAsType(source, R.id.edt_Password, "field 'edt_Password'", EditText.class);
    target.edt_Confirm_Password = Utils.findRequiredViewAsType(source, R.id.edt_Confirm_Password, "field 'edt_Confirm_Password'", EditText.class);
    // The phone field uses the pinball83 MaskedEditText, a different class from the one on the SSN
    // screen; the layout widget must be that class or this lookup throws.
    target.edt_Phone_Number = Utils.findRequiredViewAsType(source, R.id.edt_Phone_Number, "field 'edt_Phone_Number'", MaskedEditText.class);
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
    target.checkBox_Confirmation = Utils.findRequiredViewAsType(source, R.id.checkBox_Confirmation, "field 'checkBox_Confirmation'", CheckBox.class);
    target.txt_Continue = Utils.findRequiredViewAsType(source, R.id.txt_Continue, "field 'txt_Continue'", TextView.class);
    // Bound only for its click; the target never receives this view.
    view = Utils.findRequiredView(source, R.id.relative_upload_image, "method 'UploadImage'");
    relativeUploadImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.UploadImage();
      }
    });
    // Likewise bound only for its click, forwarding taps on the agreement text to Agree_click.
    view = Utils.findRequiredView(source, R.id.txt_Agreement, "method 'Agree_click'");
    txtAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Agree_click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Register target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second call hits the check above.
    this.target = null;

    // Nulling the fields lets the views be collected while the activity instance lives on.
    target.img_Users = null;
    target.txtinput_FirstName = null;
    target.txtinput_LastName = null;
    target.txtinput_DOB = null;
    target.txtinput_Email = null;
    target.txtinput_Confirm_Email = null;
    target.txtinput_Password = null;
    target.txtinput_Confirm_Password = null;
    target.txtinput_Phone_Number = null;
    target.edt_FirstName = null;
    target.edt_LastName = null;
    target.edt_DOB = null;
    target.edt_Email = null;
    target.IconPhone = null;
    target.IconConfirmPassword = null;
    target.IconPassword = null;
    target.IconConfirmMail = null;
    target.IconMail = null;
    target.IconDOB = null;
    target.IconLast = null;
    target.IconFirst = null;
    target.edt_Confirm_Email = null;
    target.edt_Password = null;
    target.edt_Confirm_Password = null;
    target.edt_Phone_Number = null;
    target.ccp = null;
    target.checkBox_Confirmation = null;
    target.txt_Continue = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer hold the activity.
    imgUsersView.setOnClickListener(null);
    imgUsersView = null;
    relativeUploadImageView.setOnClickListener(null);
    relativeUploadImageView = null;
    txtAgreementView.setOnClickListener(null);
    txtAgreementView = null;
  }
}
