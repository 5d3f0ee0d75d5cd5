/*
 * Connects an ImageDocumentsFragment to its inflated layout with Butter Knife. The constructor
 * looks up each required view by id in the source hierarchy, stores typed references in the
 * fragment's fields, and puts debounced click listeners on the clickable views that call the
 * matching fragment methods. References to the clickable views are kept in this object so unbind
 * can detach their listeners. unbind must be called at most once: it clears the fragment's fields
 * and the listeners, and a second call throws.
 */
package com.dalletix.driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ImageDocumentsFragment_ViewBinding implements Unbinder {
  private ImageDocumentsFragment target;

  /**
   * Views holding click listeners, kept only so unbind can remove them; Container and Container2
   * and the three Btn views here have no matching fragment field.
   */
  private View viewEditDriverImage;
  private View viewRelativeFrontOfLicense;
  private View viewRelativeBackOfLicense;
  private View viewRelativeProofOfResidency;
  private View viewBtnUpdate;
  private View viewContainer;
  private View viewContainer2;
  private View viewBtnProofOfResidency;
  private View viewBtnBackOfLicense;
  private View viewBtnFrontOfLicense;

  /**
   * Must run on the UI thread; each lookup fails with an error carrying the description string
   * when the id is missing from the source hierarchy.
   */
  @UiThread
  public ImageDocumentsFragment_ViewBinding(final ImageDocumentsFragment target, View source) {
    this.target = target;

    View view;
    // Combined binding: the view is fetched once, cast to TextView for the field, and also wired
    // to UpdateDriverImage.
    view = Utils.findRequiredView(source, R.id.EditDriverImage, "field 'EditDriverImage' and method 'UpdateDriverImage'");
    target.EditDriverImage = Utils.castView(view, R.id.EditDriverImage, "field 'EditDriverImage'", TextView.class);
    viewEditDriverImage = view;
    // The debouncing listener drops a click that comes in while an earlier debounced click is
    // still being handled, so a quick double tap runs the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.UpdateDriverImage();
      }
    });
    // Display-only fields with no click handling, fetched and type-checked in one call.
    target.imgPhotoDriver = Utils.findRequiredViewAsType(source, R.id.imgPhotoDriver, "field 'imgPhotoDriver'", CircleImageView.class);
    target.txtDriverAddress = Utils.findRequiredViewAsType(source, R.id.txtDriverAddress, "field 'txtDriverAddress'", TextView.class);
    target.txtCityName = Utils.findRequiredViewAsType(source, R.id.txtCityName, "field 'txtCityName'", TextView.class);
    target.txtZipCode = Utils.findRequiredViewAsType(source, R.id.txtZipCode, "field 'txtZipCode'", TextView.class);
    target.txtSSNNumber = Utils.findRequiredViewAsType(source, R.id.txtSSNNumber, "field 'txtSSNNumber'", TextView.class);
    target.txtDriverLicense = Utils.findRequiredViewAsType(source, R.id.txtDriverLicense, "field 'txtDriverLicense'", TextView.class);
    target.txtDriverLicenseExpiration = Utils.findRequiredViewAsType(source, R.id.txtDriverLicenseExpiration, "field 'txtDriverLicenseExpiration'", TextView.class);
    target.EdtAddress = Utils.findRequiredViewAsType(source, R.id.EdtAddress, "field 'EdtAddress'", AutoCompleteTextView.class);
    target.ActCity = Utils.findRequiredViewAsType(source, R.id.ActCity, "field 'ActCity'", AutoCompleteTextView.class);
    // The front-of-license row is both a RelativeLayout field and a click target for
    // UpdateLicenseFront.
    view = Utils.findRequiredView(source, R.id.RelativeFrontOfLicense, "field 'RelativeFrontOfLicense' and method 'UpdateLicenseFront'");
    target.RelativeFrontOfLicense = Utils.castView(view, R.id.RelativeFrontOfLicense, "field 'RelativeFrontOfLicense'", RelativeLayout.class);
    viewRelativeFrontOfLicense = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.UpdateLicenseFront();
      }
    });
    // Same pattern for the back of the license, calling UpdateLicenseBack.
    view = Utils.findRequiredView(source, R.id.RelativeBackOfLicense, "field 'RelativeBackOfLicense' and method 'UpdateLicenseBack'");
    target.RelativeBackOfLicense = Utils.castView(view, R.id.RelativeBackOfLicense, "field 'RelativeBackOfLicense'", RelativeLayout.class);
    viewRelativeBackOfLicense = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.UpdateLicenseBack();
      }
    });
    // Check-mark images and the approval-waiting text are bound as plain fields.
    target.CheckedResidencyProof = Utils.findRequiredViewAsType(source, R.id.CheckedResidencyProof, "field 'CheckedResidencyProof'", ImageView.class);
    target.CheckedFrontOfLicense = Utils.findRequiredViewAsType(source, R.id.CheckedFrontOfLicense, "field 'CheckedFrontOfLicense'", ImageView.class);
    target.CheckedBackOfLicense = Utils.findRequiredViewAsType(source, R.id.CheckedBackOfLicense, "field 'CheckedBackOfLicense'", ImageView.class);
    target.ApprovalWaiting = Utils.findRequiredViewAsType(source, R.id.ApprovalWaiting, "field 'ApprovalWaiting'", TextView.class);
    // The proof-of-residency row calls UpdateProof, separate from the BtnProofOfResidency button
    // bound below, which calls BtnUpdateProof.
    view = Utils.findRequiredView(source, R.id.RelativeProofOfResidency, "field 'RelativeProofOfResidency' and method 'UpdateProof'");
    target.RelativeProofOfResidency = Utils.castView(view, R.id.RelativeProofOfResidency, "field 'RelativeProofOfResidency'", RelativeLayout.class);
    viewRelativeProofOfResidency = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.UpdateProof();
      }
    });
    // The update button is kept both as a Button field and as a listener view for onUpdate.
    view = Utils.findRequiredView(source, R.id.BtnUpdate, "field 'BtnUpdate' and method 'onUpdate'");
    target.BtnUpdate = Utils.castView(view, R.id.BtnUpdate, "field 'BtnUpdate'", Button.class);
    viewBtnUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdate();
      }
    });
    // Method-only bindings: Container and Container2 get listeners for Hide and HideBody but no
    // fragment field.
    view = Utils.findRequiredView(source, R.id.Container, "method 'Hide'");
    viewContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Hide();
      }
    });
    view = Utils.findRequiredView(source, R.id.Container2, "method 'HideBody'");
    viewContainer2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.HideBody();
      }
    });
    // Each of the three document buttons has its own handler, separate from the handlers of the
    // matching rows above.
    view = Utils.findRequiredView(source, R.id.BtnProofOfResidency, "method 'BtnUpdateProof'");
    viewBtnProofOfResidency = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BtnUpdateProof();
      }
    });
    view = Utils.findRequiredView(source, R.id.BtnBackOfLicense, "method 'BtnUpdateLicenseBack'");
    viewBtnBackOfLicense = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BtnUpdateLicenseBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.BtnFrontOfLicense, "method 'BtnUpdateLicenseFront'");
    viewBtnFrontOfLicense = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BtnUpdateLicenseFront();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageDocumentsFragment target = this.target;
    // Setting target to null first makes a repeated unbind fail here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field on the fragment so it holds no views after its layout is gone.
    target.EditDriverImage = null;
    target.imgPhotoDriver = null;
    target.txtDriverAddress = null;
    target.txtCityName = null;
    target.txtZipCode = null;
    target.txtSSNNumber = null;
    target.txtDriverLicense = null;
    target.txtDriverLicenseExpiration = null;
    target.EdtAddress = null;
    target.ActCity = null;
    target.RelativeFrontOfLicense = null;
    target.RelativeBackOfLicense = null;
    target.CheckedResidencyProof = null;
    target.CheckedFrontOfLicense = null;
    target.CheckedBackOfLicense = null;
    target.ApprovalWaiting = null;
    target.RelativeProofOfResidency = null;
    target.BtnUpdate = null;

    // Listeners are removed as well because each one holds the fragment in its anonymous class;
    // the view fields here are then dropped too.
    viewEditDriverImage.setOnClickListener(null);
    viewEditDriverImage = null;
    viewRelativeFrontOfLicense.setOnClickListener(null);
    viewRelativeFrontOfLicense = null;
    viewRelativeBackOfLicense.setOnClickListener(null);
    viewRelativeBackOfLicense = null;
    viewRelativeProofOfResidency.setOnClickListener(null);
    viewRelativeProofOfResidency = null;
    viewBtnUpdate.setOnClickListener(null);
    viewBtnUpdate = null;
    viewContainer.setOnClickListener(null);
    viewContainer = null;
    viewContainer2.setOnClickListener(null);
    viewContainer2 = null;
    viewBtnProofOfResidency.setOnClickListener(null);
    viewBtnProofOfResidency = null;
    viewBtnBackOfLicense.setOnClickListener(null);
    viewBtnBackOfLicense = null;
    viewBtnFrontOfLicense.setOnClickListener(null);
    viewBtnFrontOfLicense = null;
  }
}
