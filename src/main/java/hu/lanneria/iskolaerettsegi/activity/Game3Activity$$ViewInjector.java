/*
 * Looks up each view the game screen needs in a source by its resource id, casts it to its widget
 * type and stores it in the matching field of a Game3Activity. inject does the lookups in a fixed
 * order and stops at the first missing view by throwing IllegalStateException, so fields assigned
 * before that point stay set and later ones stay unassigned. The sound and next buttons also get
 * click listeners that call the activity's playSound and next methods. reset sets the same nine
 * fields back to null.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import hu.lanneria.iskolaerettsegi.R;

public class Game3Activity$$ViewInjector {
  /**
   * The finder decides how source is searched. target must be non-null, because every view that is
   * found is written into one of its fields.
   */
  public static void inject(ButterKnife.Finder finder, final hu.lanneria.iskolaerettsegi.activity.Game3Activity target, Object source) {
    // One local is reused for every lookup, and each null check tests the view just found before
    // it is cast.
    View view;
    view = finder.findById(source, R.id.game_3_content);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.game_3_content + "' for field 'mGame3Content' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGame3Content = (FrameLayout) view;
    view = finder.findById(source, R.id.game_3_cells);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.game_3_cells + "' for field 'mGame3Cells' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGame3Cells = (RelativeLayout) view;
    view = finder.findById(source, R.id.game_3_option_1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.game_3_option_1 + "' for field 'mGame3Option1' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGame3Option1 = (ImageView) view;
    view = finder.findById(source, R.id.game_3_option_2);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.game_3_option_2 + "' for field 'mGame3Option2' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGame3Option2 = (ImageView) view;
    view = finder.findById(source, R.id.game_3_option_3);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.game_3_option_3 + "' for field 'mGame3Option3' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGame3Option3 = (ImageView) view;
    view = finder.findById(source, R.id.game_3_option_4);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.game_3_option_4 + "' for field 'mGame3Option4' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGame3Option4 = (ImageView) view;
    view = finder.findById(source, R.id.game_3_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.game_3_image + "' for field 'mGame3Image' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGame3Image = (ImageView) view;
    view = finder.findById(source, R.id.sound);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.sound + "' for field 'mSound' and method 'playSound' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSound = (ImageButton) view;
    // The listener ignores the clicked view and captures target, which is why target is declared
    // final, so a tap always calls playSound on the activity that was injected.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.playSound();
        }
      });
    view = finder.findById(source, R.id.next);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.next + "' for field 'mNext' and method 'next' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mNext = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.next();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners that inject set stay attached to
   * the views.
   */
  public static void reset(hu.lanneria.iskolaerettsegi.activity.Game3Activity target) {
    target.mGame3Content = null;
    target.mGame3Cells = null;
    target.mGame3Option1 = null;
    target.mGame3Option2 = null;
    target.mGame3Option3 = null;
    target.mGame3Option4 = null;
    target.mGame3Image = null;
    target.mSound = null;
    target.mNext = null;
  }
}
