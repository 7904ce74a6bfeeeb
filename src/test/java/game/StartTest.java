/*
 * Runs its tests in name order, so the splash check sees the fresh start. A key leaves the splash,
 * forty frames finish the title slide at half the width, and one more press reaches the menu. The
 * quit item then stops the timer and ends the app.
 */
package game;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest
{
 @BeforeClass
 public static void start() throws Exception
 {
  Phone.start();
 }

 @Test
 public void menuAppearsAfterSplashAndTitleSlide()
 {
  GameView view=Phone.view;
  assertEquals(7,view.screenState);
  view.keyPressed(Phone.DOWN);
  Phone.frames(40);
  assertEquals(0,view.screenState);
  assertEquals(view.width/2,view.slideOffset);
  Phone.press(Phone.DOWN);
  assertEquals(4,view.screenState);
 }

 @Test
 public void quitItemEndsTheMidlet()
 {
  Phone.menu();
  Phone.press(Phone.UP);
  assertEquals(6,Phone.view.menuIndex);
  Phone.view.keyPressed(Phone.POUND);
  assertNull(Phone.view.timer);
  assertFalse(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof Main);
 }
}
