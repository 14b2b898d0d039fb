/*
 * Binds the four views that Game1Activity declares as fields by looking each one up by resource id
 * in the given source through the finder, and wires the sound button's click to playSound. Any
 * view that is not found stops the binding with an IllegalStateException. reset clears the same
 * fields to null.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import hu.lanneria.iskolaerettsegi.R;

public class Game1Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Game1Activity target, Object source) {
    View view;
    view = finder.findById(source, R.id.sound);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361825' for field 'mSound' and method 'playSound' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSound = (ImageButton) view;
    // The listener forwards each tap on the sound button to target.playSound(), so that method is
    // the button's click handler.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.playSound();
        }
      });
    view = finder.findById(source, R.id.game_1_content);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361827' for field 'mGame1Content' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGame1Content = (FrameLayout) view;
    view = finder.findById(source, R.id.game_1_cards_panel);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361828' for field 'mGame1CardsPanel' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGame1CardsPanel = (RelativeLayout) view;
    view = finder.findById(source, R.id.question);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361826' for field 'mQuestion' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mQuestion = (TextView) view;
  }

  /**
   * Drops the activity's references to the bound views. The click listener set in inject stays on
   * the sound button.
   */
  public static void reset(Game1Activity target) {
    target.mSound = null;
    target.mGame1Content = null;
    target.mGame1CardsPanel = null;
    target.mQuestion = null;
  }
}
