/*
 * Test run listener of the tests' host, not of the app. The stand-in catalog's events lie around
 * the present ({now-60} to {now+600}), and the guide's day starts at 06:00, so between 06:00 and
 * 07:00 an event on air began on the day before and the day's list misses it. The tests run in the
 * whole-hour zone whose time of day is now between noon and one o'clock.
 */
package stubs.shell;

import java.util.TimeZone;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class MiddayClock extends RunListener {
  @Override
  public void testRunStarted(Description description) {
    long hours = 12 - System.currentTimeMillis() / 3600000 % 24;
    TimeZone.setDefault(TimeZone.getTimeZone(hours == 0 ? "Etc/GMT" : "Etc/GMT" + (hours > 0 ? "-" : "+") + Math.abs(hours)));
  }
}
