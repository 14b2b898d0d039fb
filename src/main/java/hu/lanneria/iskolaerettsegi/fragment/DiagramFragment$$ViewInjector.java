/*
 * Binds the diagram view in a DiagramFragment's layout to its mDiagram field and clears that field
 * again; inject fails at once when the layout lacks the view.
 */
package hu.lanneria.iskolaerettsegi.fragment;

import android.view.View;

import butterknife.ButterKnife;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.view.Diagram;

public class DiagramFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final hu.lanneria.iskolaerettsegi.fragment.DiagramFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.diagram);
    // A missing view raises an error instead of leaving a silent null, because the field is not
    // marked optional.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361794" + "' for field 'mDiagram' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDiagram = (Diagram) view;
  }

  public static void reset(hu.lanneria.iskolaerettsegi.fragment.DiagramFragment target) {
    target.mDiagram = null;
  }
}
