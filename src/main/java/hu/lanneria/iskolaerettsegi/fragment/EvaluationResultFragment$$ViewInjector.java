/*
 * Connects an EvaluationResultFragment to its layout. It assigns the title text view and the
 * results container to their fields and sends clicks on the delete view to the fragment's delete
 * method. reset clears only the two fields, so the click listener stays on the view.
 */
package hu.lanneria.iskolaerettsegi.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import hu.lanneria.iskolaerettsegi.R;

public class EvaluationResultFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final hu.lanneria.iskolaerettsegi.fragment.EvaluationResultFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.evaluation);
    // Each required view is checked in turn, so inject stops at the first absent one and leaves
    // later fields unset.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361816" + "' for field 'mEvaluation' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEvaluation = (TextView) view;
    view = finder.findById(source, R.id.results);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361815" + "' for field 'mResults' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mResults = (LinearLayout) view;
    view = finder.findById(source, R.id.delete);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361817" + "' for method 'delete' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The anonymous listener holds the target, so a click calls delete on the fragment that was
    // passed to inject.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.delete();
        }
      }
    );
  }

  public static void reset(hu.lanneria.iskolaerettsegi.fragment.EvaluationResultFragment target) {
    target.mEvaluation = null;
    target.mResults = null;
  }
}
