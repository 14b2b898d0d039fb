/*
 * Binds EvaluationActivity's view fields and its back button to views found in a layout source.
 * inject looks up each view by numeric id through the finder and throws an IllegalStateException
 * when a required view is missing. Otherwise it casts the view to the field's type and stores it
 * on the target; the last lookup attaches a click listener instead of filling a field. reset sets
 * the six view fields back to null so the target no longer holds those views.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class EvaluationActivity$$ViewInjector {
  /**
   * Lookups run in a fixed order and stop at the first missing view, so a layout that lacks an
   * earlier view leaves every later field unassigned. A view of the wrong class fails with a
   * ClassCastException at the cast, not at the null check.
   */
  public static void inject(ButterKnife.Finder finder, final EvaluationActivity target, Object source) {
    View view;
    view = finder.findById(source, 2131361809);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361809' for field 'mUsername' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mUsername = (TextView) view;
    view = finder.findById(source, 2131361813);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361813' for field 'mPager' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPager = (ViewPager) view;
    view = finder.findById(source, 2131361814);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361814' for field 'mPageNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPageNumber = (LinearLayout) view;
    view = finder.findById(source, 2131361810);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361810' for field 'mInfo' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mInfo = (TextView) view;
    view = finder.findById(source, 2131361807);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361807' for field 'mLoading' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mLoading = (RelativeLayout) view;
    view = finder.findById(source, 2131361812);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361812' for field 'mContent' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mContent = (LinearLayout) view;
    // This view is only given a listener and is not kept in a field, so reset has nothing to clear
    // for it.
    view = finder.findById(source, 2131361808);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361808' for method 'back' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The listener forwards every click to target.back(), which EvaluationActivity handles by
    // finishing itself.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.back();
        }
      }
    );
  }

  /**
   * Only the fields are cleared; the click listener set in inject stays attached to its view.
   */
  public static void reset(EvaluationActivity target) {
    target.mUsername = null;
    target.mPager = null;
    target.mPageNumber = null;
    target.mInfo = null;
    target.mLoading = null;
    target.mContent = null;
  }
}
