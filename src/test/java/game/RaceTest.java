/*
 * Each test starts from a fresh race with difficulty 1 and the first car, with payment settled
 * once for all. The tests cover car choice, driving, boosting, steering, braking into reverse,
 * pickups for each side, lap ends, the lap and result screens, the third-lap clock rule, and how
 * results lead to the next task or game over.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RaceTest
{
 GameState state;

 @BeforeClass
 public static void start() throws Exception
 {
  Phone.start();
  GameView.savePaid((byte)3);   //测试自己付费, 才能玩过计费点
 }

 @Before
 public void newRace()
 {
  GameView.difficulty=1;
  race();
  state=view.state;
 }

 @Test
 public void carIsChosenAndTheBriefStartsTheTask()
 {
  menu();
  press(POUND);
  assertEquals(6,view.screenState);
  press(RIGHT);
  assertEquals(2,view.menuIndex);
  press(LEFT);
  assertEquals(1,view.menuIndex);
  press(RIGHT);
  press(POUND);
  assertEquals(-101,view.screenState);
  // Choosing the second car sets chosenTask 2, and taskIndex follows once the brief is left with
  // SOFT2.
  assertEquals(2,state.chosenTask);
  press(SOFT2);
  assertEquals(Main.SCREEN_GAME,view.screenId);
  assertEquals(2,GameState.taskIndex);
  assertEquals(1,state.stage);
 }

 @Test
 public void carDrivesBoostsAndPicksPartsWhileTheClockRuns()
 {
  view.keyPressed(UP);
  frames(20);
  view.keyReleased(UP);
  int distance=state.playerDistance;
  assertTrue(distance>0);
  assertTrue(state.rivalDistance>0);
  assertTrue(view.timeLeft<1200);
  press(POUND);
  assertEquals(1,state.leftShots[1]);
  // Boost pins car 1 at levelStats[1][0]*20 = 200 tenths per frame.
  assertEquals(state.levelStats[1][0]*20,state.playerSpeed);
  int x=state.playerX;
  press(LEFT);
  assertTrue(state.playerX<x);
  view.keyPressed(DOWN);
  frames(30);
  view.keyReleased(DOWN);
  // Holding DOWN past the boost brakes the car and then reverses it.
  assertTrue(state.playerSpeed<0);
  int parts=state.tasks[GameState.taskIndex].progress;
  state.partX[0]=state.playerX;
  state.partDistance[0]=state.playerDistance;
  frames(1);
  assertEquals(parts+1,state.tasks[GameState.taskIndex].progress);
 }

 @Test
 public void pickupCountsForItsSideAndLaysThePartAhead()
 {
  state.rivalX=state.playerX+40;
  state.partX[0]=state.playerX;
  state.partDistance[0]=state.playerDistance;
  state.partX[1]=state.rivalX;
  state.partDistance[1]=state.rivalDistance;
  // Both pickups land in one frame because the rival sits 40 px to the side, beyond one car width.
  frames(1);
  assertEquals(1,state.tasks[GameState.taskIndex].progress);
  assertEquals(1,state.leftDone[1]);
  assertEquals(1,state.rightDone[1]);
  assertEquals(1,state.rightDone[0]);
  // Relaid parts are at least 1500 tenths ahead, so the 1000 bound always holds.
  assertTrue(state.partDistance[0]>state.playerDistance+1000);
  assertTrue(state.partDistance[1]>state.rivalDistance+1000);
 }

 @Test
 public void onlyThePlayersFinishEndsTheLap()
 {
  // The rival wraps and counts a lap while the race screen stays.
  state.rivalDistance=GameState.LAP-1;
  frames(1);
  assertEquals(1,state.rightGoal[1]);
  assertTrue(state.rivalDistance<GameState.LAP);
  assertEquals(Main.SCREEN_GAME,view.screenId);
  state.playerDistance=GameState.LAP;
  frames(1);
  assertEquals(1,state.leftGoal[1]);
  assertEquals(3,view.screenState);
 }

 @Test
 public void lapScreenStartsTheNextLapTheOtherWayThenTheResult()
 {
  for(int lap=1;lap<=3;lap++)
  {
   view.timeLeft=500;
   state.playerDistance=GameState.LAP;
   frames(1);
   assertEquals(3,view.screenState);
   press(SOFT2);
  }
  assertEquals(11,view.screenState);
  assertEquals(3,state.stage);
  assertEquals(-1,state.direction);
  // Rewinding to lap 1 on the lap screen checks the step to lap 2: direction back to 1, distance 0
  // and the clock refilled from 500.
  view.screenState=3;
  state.stage=1;
  press(SOFT2);
  assertEquals(2,state.stage);
  assertEquals(1,state.direction);
  assertEquals(0,state.playerDistance);
  assertTrue(view.timeLeft>1190);
 }

 @Test
 public void thirdLapClockHoldsWhileTheLapsAreWithinOne()
 {
  // Laps of 2 and 3 differ by one, so the clock holds. Laps of 2 and 4 let it run one per frame.
  state.stage=3;
  state.leftGoal[0]=2;
  state.rightGoal[0]=3;
  view.timeLeft=100;
  frames(5);
  assertEquals(100,view.timeLeft);
  state.rightGoal[0]=4;
  frames(5);
  assertEquals(95,view.timeLeft);
  view.timeLeft=1;
  frames(1);
  assertEquals(11,view.screenState);
  // Running out on the third lap keeps level at 0, unlike an early lap in the next test.
  assertEquals(0,GameState.level);
 }

 @Test
 public void timeUpInAnEarlyLapEndsTheTaskAndMovesOn()
 {
  view.timeLeft=1;
  frames(1);
  assertEquals(11,view.screenState);
  assertEquals(1,GameState.level);
 }

 @Test
 public void resultGivesNextBriefOrMenuAndGameOverAfterTaskEight()
 {
  // Nine parts pass the task and add 900 to score; eight send the player back to the menu.
  view.setScreen(11);
  state.tasks[GameState.taskIndex].progress=9;
  press(SOFT2);
  assertEquals(-101,view.screenState);
  assertEquals(900,GameState.score);
  view.setScreen(11);
  state.tasks[GameState.taskIndex].progress=8;
  press(SOFT2);
  assertEquals(4,view.screenState);
  // Task index 8 is the last. Its result leads to game over (state 2), and 5000+2000 becomes
  // difficulty 1's best score.
  GameState.level=8;
  GameState.score=5000;
  view.setScreen(11);
  state.tasks[GameState.taskIndex].progress=20;
  press(SOFT2);
  assertEquals(2,view.screenState);
  press(SOFT2);
  assertEquals(4,view.screenState);
  view.scoreStore.selectLevel(1);
  assertEquals(7000,view.scoreStore.readScore());
 }

 @Test
 public void leftKeyDoesNotBrake()
 {
  view.keyPressed(UP);
  frames(10);
  view.keyPressed(LEFT);
  view.keyReleased(LEFT);
  frames(1);
  assertFalse(GameState.downHeld);
  view.keyReleased(UP);
 }
}
