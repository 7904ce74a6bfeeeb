/*
 * Each run slides the title 8 px further until half the screen width, switches to the game screen
 * once play begins, and repaints.
 */
package game;

import java.util.TimerTask;

/* 每100毫秒: 标题滑入, 进入游戏画面, 重绘 */
final class RepaintTask extends TimerTask
{
 private GameView view;

 RepaintTask(GameView view)
 {
  this.view=view;
 }

 public final void run()
 {
  if(view.slideOffset<view.width/2)
  { view.slideOffset=Math.min(view.slideOffset+8,view.width/2); }
  if(view.screenState==Main.GAME_TASK)
  { view.screenId=Main.SCREEN_GAME; }
  view.repaint();
 }
}
