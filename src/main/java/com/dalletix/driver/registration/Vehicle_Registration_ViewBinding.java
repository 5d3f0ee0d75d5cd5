/*
 * Connects the Vehicle_Registration screen's widgets to fields of a Vehicle_Registration object
 * and sends taps on three views to its methods through ButterKnife's helpers. Fifteen views are
 * assigned to fields, and three views get a debouncing click listener. References to those three
 * views are stored so unbind can detach their listeners. Binding happens in the constructor, and
 * unbind reverses it: it clears every field and listener and throws if run a second time.
 */
package com.dalletix.driver.registration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalletix.driver.R;

public class Vehicle_Registration_ViewBinding implements Unbinder {
  /**
   * Bound activity; unbind sets it to null and treats an already-null value as a repeated call.
   */
  private Vehicle_Registration target;

  /**
   * Side-of-vehicle image, stored only so unbind can remove its listener; the next two fields do
   * the same for the other clickable views.
   */
  private View view2131296779;

  private View view2131296973;

  private View view2131296589;

  @UiThread
  public Vehicle_Registration_ViewBinding(Vehicle_Registration target) {
    // Uses the decor view as root, so lookups cover the whole window and need the layout already
    // inflated into it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Vehicle_Registration_ViewBinding(final Vehicle_Registration target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txt_Continue = Utils.findRequiredViewAsType(source, R.id.txt_Continue, "field 'txt_Continue'", TextView.class);
    // Each required lookup throws with the quoted field name if the id is missing or the view is
    // the wrong widget class.
    target.Spinner_Vehicle_Model = Utils.findRequiredViewAsType(source, R.id.Spinner_Vehicle_Model, "field 'Spinner_Vehicle_Model'", Spinner.class);
    target.img_Checked_Vehicle_Image = Utils.findRequiredViewAsType(source, R.id.img_Checked_Vehicle_Image, "field 'img_Checked_Vehicle_Image'", ImageView.class);
    target.spinner_Vehicle_Make = Utils.findRequiredViewAsType(source, R.id.spinner_Vehicle_Make, "field 'spinner_Vehicle_Make'", Spinner.class);
    target.spinner_Vehicle_Year = Utils.findRequiredViewAsType(source, R.id.spinner_Vehicle_Year, "field 'spinner_Vehicle_Year'", Spinner.class);
    target.edt_Vehicle_Plate = Utils.findRequiredViewAsType(source, R.id.edt_Vehicle_Plate, "field 'edt_Vehicle_Plate'", EditText.class);
    // One lookup serves both the field and the imgClick2 listener, so the view is found once and
    // cast separately.
    view = Utils.findRequiredView(source, R.id.img_Side_Of_Vehicle, "field 'img_Side_Of_Vehicle' and method 'imgClick2'");
    target.img_Side_Of_Vehicle = Utils.castView(view, R.id.img_Side_Of_Vehicle, "field 'img_Side_Of_Vehicle'", ImageView.class);
    view2131296779 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgClick2();
      }
    });
    target.spinner_Vehicle_Class = Utils.findRequiredViewAsType(source, R.id.spinner_Vehicle_Class, "field 'spinner_Vehicle_Class'", Spinner.class);
    // RelativeVehicleClass is bound as a LinearLayout; the cast checks the layout's actual widget,
    // so this type must match it.
    target.RelativeVehicleClass = Utils.findRequiredViewAsType(source, R.id.RelativeVehicleClass, "field 'RelativeVehicleClass'", LinearLayout.class);
    target.img_Vehicle_Class = Utils.findRequiredViewAsType(source, R.id.img_Vehicle_Class, "field 'img_Vehicle_Class'", ImageView.class);
    target.Txt_Vehicle_Class = Utils.findRequiredViewAsType(source, R.id.Txt_Vehicle_Class, "field 'Txt_Vehicle_Class'", TextView.class);
    view = Utils.findRequiredView(source, R.id.PlaceHolderLayout, "field 'PlaceHolderLayout' and method 'imgClick'");
    target.PlaceHolderLayout = Utils.castView(view, R.id.PlaceHolderLayout, "field 'PlaceHolderLayout'", RelativeLayout.class);
    view2131296973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgClick();
      }
    });
    target.edt_Model_Other = Utils.findRequiredViewAsType(source, R.id.edt_Model_Other, "field 'edt_Model_Other'", EditText.class);
    target.relative_Model_Other = Utils.findRequiredViewAsType(source, R.id.relative_Model_Other, "field 'relative_Model_Other'", RelativeLayout.class);
    // This container is bound only for its click, so no activity field receives it.
    view = Utils.findRequiredView(source, R.id.reltive_Choose_Vehicle_Registration_Image, "method 'ChooseImage'");
    view2131296589 = view;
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
    Vehicle_Registration target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that a later unbind hits the guard above.
    this.target = null;

    target.toolbar = null;
    target.txt_Continue = null;
    target.Spinner_Vehicle_Model = null;
    target.img_Checked_Vehicle_Image = null;
    target.spinner_Vehicle_Make = null;
    target.spinner_Vehicle_Year = null;
    target.edt_Vehicle_Plate = null;
    target.img_Side_Of_Vehicle = null;
    target.spinner_Vehicle_Class = null;
    target.RelativeVehicleClass = null;
    target.img_Vehicle_Class = null;
    target.Txt_Vehicle_Class = null;
    target.PlaceHolderLayout = null;
    target.edt_Model_Other = null;
    target.relative_Model_Other = null;

    // Detaching listeners drops their captured reference to the activity, which would otherwise
    // stay reachable from these views.
    view2131296779.setOnClickListener(null);
    view2131296779 = null;
    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131296589.setOnClickListener(null);
    view2131296589 = null;
  }
}
