/*
 * The phone's ViewAnimator in place of Robolectric's shadow, which keeps a current child of its own
 * that ViewSwitcher.getNextView never sees (a TextSwitcher then fills the page that it hides). It
 * implements nothing: the framework's own code switches the children.
 */
package stubs.shell;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(ViewAnimator.class)
public class ShadowViewAnimator extends ShadowViewGroup {
}
