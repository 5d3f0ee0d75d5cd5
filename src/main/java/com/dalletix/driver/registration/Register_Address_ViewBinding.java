/*
 * Wires the address registration screen's views and click handlers onto a Register_Address
 * instance, and later releases them. The constructor looks up each required view under the given
 * root and assigns it to the matching field on the target. It also attaches debounced click
 * listeners that forward to target.imgClick and target.ChooseImage, and keeps those two clickable
 * views here so unbind can detach their listeners. unbind may run only once; afterwards the
 * target's view fields are null.
 */
package com.dalletix.driver.registration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalletix.driver.R;

public class Register_Address_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private Register_Address target;

  /**
   * Kept only so unbind can remove the listeners set on these views; relative_AddProofImage has no
   * field on the target, so this is the only reference to it.
   */
  private View imgProofView;
  private View relativeAddProofImageView;

  @UiThread
  public Register_Address_ViewBinding(Register_Address target) {
    // Uses the activity window's decor view as the root, so every id is searched across the whole
    // content of the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Register_Address_ViewBinding(final Register_Address target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is missing or of another
    // widget type, so a failure midway leaves the earlier fields already set.
    target.EdtAddress = Utils.findRequiredViewAsType(source, R.id.EdtAddress, "field 'EdtAddress'", AutoCompleteTextView.class);
    target.EdtAddress2 = Utils.findRequiredViewAsType(source, R.id.EdtAddress2, "field 'EdtAddress2'", EditText.class);
    target.ImgVerified = Utils.findRequiredViewAsType(source, R.id.ImgVerified, "field 'ImgVerified'", ImageView.class);
    target.ActCity = Utils.findRequiredViewAsType(source, R.id.ActCity, "field 'ActCity'", AutoCompleteTextView.class);
    target.EdtState = Utils.findRequiredViewAsType(source, R.id.EdtState, "field 'EdtState'", EditText.class);
    target.EdtZipcode = Utils.findRequiredViewAsType(source, R.id.EdtZipcode, "field 'EdtZipcode'", EditText.class);
    target.txt_Update = Utils.findRequiredViewAsType(source, R.id.txt_Update, "field 'txt_Update'", TextView.class);
    target.RelativeDummyProofImage = Utils.findRequiredViewAsType(source, R.id.RelativeDummyProofImage, "field 'RelativeDummyProofImage'", RelativeLayout.class);
    // One lookup serves both the ImgProof field and its click handler, which is why the message
    // names both.
    View view = Utils.findRequiredView(source, R.id.ImgProof, "field 'ImgProof' and method 'imgClick'");
    target.ImgProof = Utils.castView(view, R.id.ImgProof, "field 'ImgProof'", ImageView.class);
    imgProofView = view;
    // DebouncingOnClickListener drops further clicks until the next main-thread frame, so a quick
    // double tap calls imgClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgClick();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.relative_AddProofImage, "method 'ChooseImage'");
    relativeAddProofImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ChooseImage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Register_Address target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.EdtAddress = null;
    target.EdtAddress2 = null;
    target.ImgVerified = null;
    target.ActCity = null;
    target.EdtState = null;
    target.EdtZipcode = null;
    target.txt_Update = null;
    target.RelativeDummyProofImage = null;
    target.ImgProof = null;
    target.toolbar = null;

    // Detaching the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the activity reachable.
    imgProofView.setOnClickListener(null);
    imgProofView = null;
    relativeAddProofImageView.setOnClickListener(null);
    relativeAddProofImageView = null;
  }
}
