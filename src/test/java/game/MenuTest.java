/*
 * Drives the main menu through key presses on the emulated phone and checks the screen state each
 * item leads to. The menu wraps between items 1 and 6, and each confirm key opens an item. Help
 * and about return to the menu. Settings cycle difficulty 1-3 with sound on a second row. The best
 * score per difficulty survives reopening the store.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
 @BeforeClass
 public static void start() throws Exception
 {
  Phone.start();
 }

 @Test
 public void menuMovesAndWrapsAndEachConfirmKeyChooses()
 {
  menu();
  press(UP);
  assertEquals(6,view.menuIndex);
  press(DOWN);
  assertEquals(1,view.menuIndex);
  press(DOWN);
  press(POUND);
  assertEquals(8,view.screenState);
  menu();
  press(DOWN);
  press(DOWN);
  press(STAR);
  assertEquals(-102,view.screenState);
  menu();
  press(DOWN);
  press(DOWN);
  press(DOWN);
  press(DOWN);
  press(SOFT2);
  assertEquals(-100,view.screenState);
 }

 @Test
 public void helpAndAboutGoBackWithRightSoftKey()
 {
  int[] items={2,5};
  for(int i=0;i<items.length;i++)
  {
   menu();
   view.menuIndex=items[i];
   press(POUND);
   assertNotEquals(4,view.screenState);
   press(SOFT2);
   assertEquals(4,view.screenState);
  }
 }

 @Test
 public void settingsChangeDifficultyAndSound()
 {
  menu();
  view.menuIndex=3;
  press(POUND);
  GameView.difficulty=1;
  press(LEFT);
  assertEquals(3,GameView.difficulty);
  press(RIGHT);
  assertEquals(1,GameView.difficulty);
  press(RIGHT);
  assertEquals(2,GameView.difficulty);
  // DOWN moves to the sound row, so RIGHT leaves difficulty at 2.
  press(DOWN);
  press(RIGHT);
  assertEquals(2,GameView.difficulty);
  press(LEFT);
  press(UP);
  press(RIGHT);
  assertEquals(3,GameView.difficulty);
  press(SOFT2);
  assertEquals(4,view.screenState);
 }

 @Test
 public void highScoreIsKeptPerDifficulty()
 {
  GameView.difficulty=2;
  GameState.score=1500;
  // The lower 700 must not replace 1500 for difficulty 2.
  view.saveScore();
  GameState.score=700;
  view.saveScore();
  menu();
  view.menuIndex=4;
  press(POUND);
  assertEquals(9,view.screenState);
  ScoreStore again=new ScoreStore();   //下次启动时读到的记录
  again.open();
  again.selectLevel(2);
  assertEquals(1500,again.readScore());
  again.selectLevel(3);
  assertEquals(0,again.readScore());
 }
}
