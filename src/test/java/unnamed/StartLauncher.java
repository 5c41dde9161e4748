/*
 * Launches LiveViewActivity and walks its whole view tree depth first, printing each text view's
 * text. An empty text view is printed as its hint in brackets instead.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the launcher in its host, Robolectric, and prints the texts its screen shows.
 * Surefire's default run leaves it out; the README's start command names it with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {
  @Test
  public void start() {
    print(Robolectric.setupActivity(LiveViewActivity.class).getWindow().getDecorView());
  }

  /**
   * The two checks are independent, so a view that is both a TextView and a ViewGroup is printed
   * and then walked. Children are visited in index order.
   */
  private static void print(View view) {
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      // An empty text with no hint prints "[null]".
      System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
    }
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        print(((ViewGroup) view).getChildAt(i));
  }
}
