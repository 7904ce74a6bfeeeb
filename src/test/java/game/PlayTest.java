/*
 * Checks pausing, the payment gate and music during a race. Pausing freezes the distance, and
 * resuming moves on. The gate opens after a part is picked, and any of three keys refuses and
 * returns to the menu. savePaid(1) lets task 0 past the gate but not level 1, and savePaid(3) lets
 * level 2 through. Music runs only while racing with sound on.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest
{
 @BeforeClass
 public static void start() throws Exception
 {
  Phone.start();
 }

 /**
  * Puts part 0 under the player so the next frame picks it up.
  */
 private static void pickPart()
 {
  GameState state=view.state;
  state.partX[0]=state.playerX;
  state.partDistance[0]=state.playerDistance;
  frames(2);
 }

 @Test
 public void pauseContinuesTheRaceOrLeavesToTheMenu()
 {
  race();
  view.keyPressed(UP);
  frames(10);
  view.keyReleased(UP);
  int distance=view.state.playerDistance;
  press(SOFT2);
  assertEquals(1,view.screenState);
  assertEquals(distance,view.state.playerDistance);
  press(POUND);
  assertEquals(Main.SCREEN_GAME,view.screenId);
  assertTrue(view.state.playerDistance>distance);
  press(SOFT2);
  press(DOWN);
  press(POUND);
  assertEquals(4,view.screenState);
 }

 @Test
 public void paymentGateStopsPlayUntilATestPays()
 {
  int[] refuse={SOFT2,SOFT1,SELECT};
  for(int i=0;i<refuse.length;i++)
  {
   race();
   pickPart();
   assertTrue(GameView.paymentPending);
   press(refuse[i]);
   assertFalse(GameView.paymentPending);
   assertEquals(4,view.screenState);
   assertEquals(Main.SCREEN_MENU,view.screenId);
  }
  GameView.savePaid((byte)1);
  race();
  pickPart();
  assertFalse(GameView.paymentPending);
  GameState.level=1;
  frames(1);
  assertTrue(GameView.paymentPending);
  press(SOFT2);
  GameView.savePaid((byte)3);
  race();
  GameState.level=2;
  frames(1);
  assertFalse(GameView.paymentPending);
 }

 @Test
 public void musicPlaysOnlyInPlayWithTheSoundOn()
 {
  race();
  assertEquals(Player.STARTED,view.player.getState());
  press(SOFT2);
  assertNotEquals(Player.STARTED,view.player.getState());
  press(POUND);
  assertEquals(Player.STARTED,view.player.getState());
  view.hideNotify();
  assertEquals(1,view.screenState);
  assertNotEquals(Player.STARTED,view.player.getState());
  view.showNotify();
  menu();
  view.hideNotify();   //菜单中隐藏: 不代选菜单项
  assertEquals(4,view.screenState);
  view.showNotify();
  view.menuIndex=3;
  press(POUND);
  // DOWN then RIGHT on settings turns sound off, so the next race stays silent.
  press(DOWN);
  press(RIGHT);
  race();
  assertNotEquals(Player.STARTED,view.player.getState());
 }
}
