/*
 * Binds the DriverLicense screen's view fields to views found by resource id in its layout, and
 * routes clicks on four of those views to same-named handler methods on the screen through
 * Butterknife listeners. The constructor fills every field on the target and keeps its own
 * references to the four clickable views. unbind reverses both steps by nulling the target's
 * fields and detaching the listeners. Each binding is meant to be created once and unbound once.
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

public class DriverLicense_ViewBinding implements Unbinder {
  private DriverLicense target;

  /**
   * Kept only so unbind can detach the click listener from this view. The other three View fields
   * below serve the same purpose for their own views.
   */
  private View relativeDummyImageFrontView;

  private View imgFrontView;

  private View relativeDummyImageBackView;

  private View imgBackView;

  @UiThread
  public DriverLicense_ViewBinding(DriverLicense target) {
    // Searches the activity's whole window decor view, so the content layout must already be set,
    // or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriverLicense_ViewBinding(final DriverLicense target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent or the view has the wrong type, and the quoted
    // text names the field in that error.
    target.RelaiveImageFront = Utils.findRequiredViewAsType(source, R.id.RelaiveImageFront, "field 'RelaiveImageFront'", RelativeLayout.class);
    // The view is looked up once as a plain View and then cast, so the same instance both fills
    // the field and receives the click listener.
    view = Utils.findRequiredView(source, R.id.RelativeDummyImageFront, "field 'RelativeDummyImageFront' and method 'RelativeDummyImageFront'");
    target.RelativeDummyImageFront = Utils.castView(view, R.id.RelativeDummyImageFront, "field 'RelativeDummyImageFront'", RelativeLayout.class);
    relativeDummyImageFrontView = view;
    // A debouncing listener drops a click that arrives before the previous one has been released,
    // so a fast double tap runs RelativeDummyImageFront() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.RelativeDummyImageFront();
      }
    });
    view = Utils.findRequiredView(source, R.id.ImgFront, "field 'ImgFront' and method 'ImgFront'");
    target.ImgFront = Utils.castView(view, R.id.ImgFront, "field 'ImgFront'", ImageView.class);
    imgFrontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ImgFront();
      }
    });
    // These approval icons and the views after them only get fields and no click handling, so they
    // need no saved reference for unbind.
    target.ImgFrontApprove = Utils.findRequiredViewAsType(source, R.id.ImgFrontApprove, "field 'ImgFrontApprove'", ImageView.class);
    target.ImgBackApprove = Utils.findRequiredViewAsType(source, R.id.ImgBackApprove, "field 'ImgBackApprove'", ImageView.class);
    target.relative_AddFront = Utils.findRequiredViewAsType(source, R.id.relative_AddFront, "field 'relative_AddFront'", RelativeLayout.class);
    target.RelaiveImageBack = Utils.findRequiredViewAsType(source, R.id.RelaiveImageBack, "field 'RelaiveImageBack'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.RelativeDummyImageBack, "field 'RelativeDummyImageBack' and method 'RelativeDummyImageBack'");
    target.RelativeDummyImageBack = Utils.castView(view, R.id.RelativeDummyImageBack, "field 'RelativeDummyImageBack'", RelativeLayout.class);
    relativeDummyImageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.RelativeDummyImageBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ImgBack, "field 'ImgBack' and method 'ImgBack'");
    target.ImgBack = Utils.castView(view, R.id.ImgBack, "field 'ImgBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ImgBack();
      }
    });
    target.relative_AddBack = Utils.findRequiredViewAsType(source, R.id.relative_AddBack, "field 'relative_AddBack'", RelativeLayout.class);
    target.txt_Update = Utils.findRequiredViewAsType(source, R.id.txt_Update, "field 'txt_Update'", TextView.class);
    target.EdtLicenseNumber = Utils.findRequiredViewAsType(source, R.id.EdtLicenseNumber, "field 'EdtLicenseNumber'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverLicense target = this.target;
    // A null target marks the binding as already cleared, so a second unbind throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.RelaiveImageFront = null;
    target.RelativeDummyImageFront = null;
    target.ImgFront = null;
    target.ImgFrontApprove = null;
    target.ImgBackApprove = null;
    target.relative_AddFront = null;
    target.RelaiveImageBack = null;
    target.RelativeDummyImageBack = null;
    target.ImgBack = null;
    target.relative_AddBack = null;
    target.txt_Update = null;
    target.EdtLicenseNumber = null;
    target.toolbar = null;

    // Each anonymous listener captures the final target, so clearing the listeners stops these
    // views from holding the screen after it is unbound.
    relativeDummyImageFrontView.setOnClickListener(null);
    relativeDummyImageFrontView = null;
    imgFrontView.setOnClickListener(null);
    imgFrontView = null;
    relativeDummyImageBackView.setOnClickListener(null);
    relativeDummyImageBackView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
