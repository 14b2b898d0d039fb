/*
 * Binds RestrictedActivity's username text field and wires four clickable views to its back,
 * openEvaluationResults, changeUser and openLegalNotice methods. inject looks up each id through
 * the given Finder and throws IllegalStateException on the first one that is missing. Only the
 * username is kept in a field; the other views are looked up just to receive listeners. That is
 * why reset has a single field to clear.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import hu.lanneria.iskolaerettsegi.R;

public class RestrictedActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RestrictedActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.username);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361809' for field 'mUsername' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mUsername = (TextView) view;
    // The back view is used only to attach a listener, so it is neither cast nor stored, and any
    // View type works for this id.
    view = finder.findById(source, R.id.back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361808' for method 'back' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.back();
        }
      });
    view = finder.findById(source, R.id.evaluation_results);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361876' for method 'openEvaluationResults' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.openEvaluationResults();
        }
      });
    view = finder.findById(source, R.id.change_user);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361877' for method 'changeUser' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.changeUser();
        }
      });
    view = finder.findById(source, R.id.legal_notice);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361878' for method 'openLegalNotice' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.openLegalNotice();
        }
      });
  }

  /**
   * The listeners set by inject remain on the views; only the field reference is dropped.
   */
  public static void reset(RestrictedActivity target) {
    target.mUsername = null;
  }
}
