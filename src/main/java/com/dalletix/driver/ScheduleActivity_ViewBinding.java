/*
 * Binds ScheduleActivity's view fields to the widgets under a root view and wires the cancel
 * button's click to target.Cancel(). unbind then undoes all of it. The one-argument constructor
 * uses the window's decor view as that root and delegates to the two-argument one. The target and
 * view2131690153 references are kept so that unbind can clear each field and detach the listener.
 * A second unbind call throws, because the first one nulls the target.
 */
package com.dalletix.driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScheduleActivity_ViewBinding implements Unbinder {
  private ScheduleActivity target;

  /**
   * Keeps the cancel button so that unbind can remove its click listener. It is nulled there
   * afterwards.
   */
  private View view2131690153;

  @UiThread
  public ScheduleActivity_ViewBinding(ScheduleActivity target) {
    // The decor view is the window's top-level view, so the lookups cover the whole content
    // layout. The content view must already be set, since each required lookup throws if its id is
    // not found under source.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScheduleActivity_ViewBinding(final ScheduleActivity target, View source) {
    this.target = target;

    View view;
    target.EdtPickupPlace = Utils.findRequiredViewAsType(source, R.id.EdtPickupPlace, "field 'EdtPickupPlace'", EditText.class);
    target.EdtReferencePickup = Utils.findRequiredViewAsType(source, R.id.EdtReferencePickup, "field 'EdtReferencePickup'", EditText.class);
    target.EdtDestinationLocation = Utils.findRequiredViewAsType(source, R.id.EdtDestinationLocation, "field 'EdtDestinationLocation'", EditText.class);
    target.EdtDestinationLocationRef = Utils.findRequiredViewAsType(source, R.id.EdtDestinationLocationRef, "field 'EdtDestinationLocationRef'", EditText.class);
    target.Edt_Schedule_Date_Time = Utils.findRequiredViewAsType(source, R.id.Edt_Schedule_Date_Time, "field 'Edt_Schedule_Date_Time'", EditText.class);
    target.Edt_Items_to_be_moved = Utils.findRequiredViewAsType(source, R.id.Edt_Items_to_be_moved, "field 'Edt_Items_to_be_moved'", EditText.class);
    target.lblMileDistance = Utils.findRequiredViewAsType(source, R.id.lblMileDistance, "field 'lblMileDistance'", TextView.class);
    target.lblEstimatedTime = Utils.findRequiredViewAsType(source, R.id.lblEstimatedTime, "field 'lblEstimatedTime'", TextView.class);
    target.recycler_Images = Utils.findRequiredViewAsType(source, R.id.recycler_Images, "field 'recycler_Images'", RecyclerView.class);
    // The cancel button is looked up once as a plain View, so the same reference serves the field
    // cast, the saved field and the listener. The description names both the field and the method
    // for the error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'Cancel'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    view2131690153 = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a double
    // tap does not run Cancel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Cancel();
      }
    });
    target.btnProceed = Utils.findRequiredViewAsType(source, R.id.btnProceed, "field 'btnProceed'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleActivity target = this.target;
    // Nulling target before anything else makes any later unbind call fail here instead of
    // touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.EdtPickupPlace = null;
    target.EdtReferencePickup = null;
    target.EdtDestinationLocation = null;
    target.EdtDestinationLocationRef = null;
    target.Edt_Schedule_Date_Time = null;
    target.Edt_Items_to_be_moved = null;
    target.lblMileDistance = null;
    target.lblEstimatedTime = null;
    target.recycler_Images = null;
    target.btnCancel = null;
    target.btnProceed = null;
    target.toolbar = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    view2131690153.setOnClickListener(null);
    view2131690153 = null;
  }
}
