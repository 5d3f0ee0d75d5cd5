/*
 * Connects the VehicleDocument screen's widgets to fields of a VehicleDocument object and routes
 * taps on seven views to its methods, using ButterKnife's helpers. The constructor looks up each
 * view by resource id under a root view and casts it to the field's widget type. Clickable views
 * also get a debouncing click listener that calls the matching target method. Each clicked view is
 * kept in a private field because unbind needs it to detach the listener. unbind nulls every bound
 * field and listener and works once per binding; calling it again throws.
 */
package com.dalletix.driver.registration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalletix.driver.R;

public class VehicleDocument_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null and uses that null to detect a second call.
   */
  private VehicleDocument target;

  /**
   * Registration image view, kept only so unbind can remove its click listener; the six fields
   * below play the same role for the other clickable views.
   */
  private View view2131296829;

  private View view2131296830;

  private View view2131296975;

  private View view2131296974;

  private View view2131296570;

  private View view2131297179;

  private View view2131296210;

  @UiThread
  public VehicleDocument_ViewBinding(VehicleDocument target) {
    // Searches from the window's decor view, so the whole activity layout is covered; the content
    // view must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VehicleDocument_ViewBinding(final VehicleDocument target, View source) {
    this.target = target;

    View view;
    // The quoted text only names the field in the exception thrown when the id is absent or the
    // view is not an ImageView.
    target.ImgInsVerified = Utils.findRequiredViewAsType(source, R.id.ImgInsVerified, "field 'ImgInsVerified'", ImageView.class);
    target.ImgRegVerified = Utils.findRequiredViewAsType(source, R.id.ImgRegVerified, "field 'ImgRegVerified'", ImageView.class);
    // Found and cast in two steps because this one view feeds both a field and a click method, and
    // the message names both.
    view = Utils.findRequiredView(source, R.id.img_Vehicle_Registration, "field 'img_Vehicle_Registration' and method 'PlaceholderVehicleRegisteration1'");
    target.img_Vehicle_Registration = Utils.castView(view, R.id.img_Vehicle_Registration, "field 'img_Vehicle_Registration'", ImageView.class);
    view2131296829 = view;
    // The debouncing listener drops a repeat tap that arrives while an earlier one is still being
    // handled, so a double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PlaceholderVehicleRegisteration1();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_Vehicle_Insurance, "field 'img_Vehicle_Insurance' and method 'img_Vehicle_Insurance'");
    target.img_Vehicle_Insurance = Utils.castView(view, R.id.img_Vehicle_Insurance, "field 'img_Vehicle_Insurance'", ImageView.class);
    view2131296830 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.img_Vehicle_Insurance();
      }
    });
    view = Utils.findRequiredView(source, R.id.PlaceholderVehicleRegisteration, "field 'PlaceholderVehicleRegisteration' and method 'PlaceholderVehicleRegisteration'");
    target.PlaceholderVehicleRegisteration = Utils.castView(view, R.id.PlaceholderVehicleRegisteration, "field 'PlaceholderVehicleRegisteration'", RelativeLayout.class);
    view2131296975 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PlaceholderVehicleRegisteration();
      }
    });
    view = Utils.findRequiredView(source, R.id.PlaceholderVehicleInsurance, "field 'PlaceholderVehicleInsurance' and method 'PlaceholderVehicleInsurance'");
    target.PlaceholderVehicleInsurance = Utils.castView(view, R.id.PlaceholderVehicleInsurance, "field 'PlaceholderVehicleInsurance'", RelativeLayout.class);
    view2131296974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PlaceholderVehicleInsurance();
      }
    });
    target.EdtPolicyNumber = Utils.findRequiredViewAsType(source, R.id.EdtPolicyNumber, "field 'EdtPolicyNumber'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.txt_Update, "field 'txt_Update' and method 'Submit'");
    target.txt_Update = Utils.castView(view, R.id.txt_Update, "field 'txt_Update'", TextView.class);
    view2131297179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Submit();
      }
    });
    // This container has no field on the activity; the only reference kept to it is the listener
    // field used by unbind.
    view = Utils.findRequiredView(source, R.id.reltive_Choose_Vehicle_Registration_Image, "method 'ChooseRegPhoto'");
    view2131296570 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ChooseRegPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.reltive_Choose_Vehicle_Insurance_Image, "method 'ChooseInsPhoto'");
    view2131296210 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ChooseInsPhoto();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleDocument target = this.target;
    // A second unbind stops here with an exception rather than silently repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ImgInsVerified = null;
    target.ImgRegVerified = null;
    target.img_Vehicle_Registration = null;
    target.img_Vehicle_Insurance = null;
    target.PlaceholderVehicleRegisteration = null;
    target.PlaceholderVehicleInsurance = null;
    target.EdtPolicyNumber = null;
    target.toolbar = null;
    target.txt_Update = null;

    // Each anonymous listener captures target, so clearing listeners stops these views from
    // keeping the activity reachable after unbind.
    view2131296829.setOnClickListener(null);
    view2131296829 = null;
    view2131296830.setOnClickListener(null);
    view2131296830 = null;
    view2131296975.setOnClickListener(null);
    view2131296975 = null;
    view2131296974.setOnClickListener(null);
    view2131296974 = null;
    view2131297179.setOnClickListener(null);
    view2131297179 = null;
    view2131296570.setOnClickListener(null);
    view2131296570 = null;
    view2131296210.setOnClickListener(null);
    view2131296210 = null;
  }
}
