/*
 * Creates the game view once and shows it on each start, so after a pause the same view returns.
 * Destroying the app stops its timer before ending.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Main extends MIDlet
{
 public static final int SCREEN_MENU=0;
 public static final int SCREEN_GAME=1;
 public static final int GAME_TASK=99;   //游戏进行中的 screenState

 public static GameView view;

 protected final void startApp()
 {
  if(view==null)
  {
   view=new GameView(this);
   view.screenState=7;   //先显示 /mobile.png 启动画面
  }
  Display.getDisplay(this).setCurrent(view);
 }

 protected final void pauseApp()
 {
 }

 protected final void destroyApp(boolean unconditional)
 {
  view.stopTimer();
  notifyDestroyed();
 }
}
