/*
 * Binds the activity's views and click handlers once, at construction, and releases them in
 * unbind. The one-argument constructor searches the window's decor view. The two-argument form
 * looks up each view by id, stores it on the target and fails at once if a required view is
 * missing. It wires the choose and upload buttons to PickImage and UploadImage through debouncing
 * listeners. The two button views are also kept in this object, so unbind can detach their
 * listeners after it has cleared the target's fields.
 */
package com.dalletix.driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UploadDocumentsWithPreviewActivity_ViewBinding implements Unbinder {
  private UploadDocumentsWithPreviewActivity target;

  /**
   * Kept here as well as on the target, because unbind nulls the target's field before it removes
   * this view's listener.
   */
  private View btnChooseImageView;

  private View btnUploadImageView;

  @UiThread
  public UploadDocumentsWithPreviewActivity_ViewBinding(UploadDocumentsWithPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UploadDocumentsWithPreviewActivity_ViewBinding(final UploadDocumentsWithPreviewActivity target,
      View source) {
    this.target = target;

    View view;
    target.lblImageFormat = Utils.findRequiredViewAsType(source, R.id.lblImageFormat, "field 'lblImageFormat'", TextView.class);
    target.ApprovedImage = Utils.findRequiredViewAsType(source, R.id.ApprovedImage, "field 'ApprovedImage'", ImageView.class);
    target.imgForUpload = Utils.findRequiredViewAsType(source, R.id.imgForUpload, "field 'imgForUpload'", ImageView.class);
    // The description names both the field and the method, so an error about a missing view points
    // to both uses of the id.
    view = Utils.findRequiredView(source, R.id.btnChooseImage, "field 'btnChooseImage' and method 'PickImage'");
    target.btnChooseImage = Utils.castView(view, R.id.btnChooseImage, "field 'btnChooseImage'", Button.class);
    btnChooseImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PickImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUploadImage, "field 'btnUploadImage' and method 'UploadImage'");
    target.btnUploadImage = Utils.castView(view, R.id.btnUploadImage, "field 'btnUploadImage'", Button.class);
    btnUploadImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.UploadImage();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadDocumentsWithPreviewActivity target = this.target;
    // Target is set to null on the first call, so unbind runs once per binding and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lblImageFormat = null;
    target.ApprovedImage = null;
    target.imgForUpload = null;
    target.btnChooseImage = null;
    target.btnUploadImage = null;
    target.toolbar = null;

    // Detaching the listeners drops their reference to the target, and nulling the views releases
    // them from this object.
    btnChooseImageView.setOnClickListener(null);
    btnChooseImageView = null;
    btnUploadImageView.setOnClickListener(null);
    btnUploadImageView = null;
  }
}
