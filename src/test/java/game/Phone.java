/*
 * Boots the game headless in the emulator and cancels its timer, so frames advance only when a
 * test calls frames. Each frame runs one timer tick and waits for the repaint. press sends a key
 * down and up, then runs three frames.
 */
package game;

import org.microemu.app.Headless;

/* 测试用: 像 README 那样在 MicroEmulator 里启动游戏 (摩托罗拉键码), 停下100毫秒定时器, 由测试逐帧推进 */
final class Phone
{
 static final int UP=-1,DOWN=-6,LEFT=-2,RIGHT=-5,SELECT=-20,SOFT1=-21,SOFT2=-22,POUND=35,STAR=42;

 static GameView view;
 private static RepaintTask task;

 static void start() throws InterruptedException
 {
  Headless.main(new String[]{"--appclassloader","system","--device","org/microemu/device/default/motorola.xml","game.Main"});
  view=Main.view;
  // Wait until the view has started its timer before cancelling it.
  while(view.timer==null)
  { Thread.sleep(20); }
  view.timer.cancel();
  Thread.sleep(200);
  task=new RepaintTask(view);
 }

 /* 定时器的一次触发, 等它画完 */
 static void frames(int n)
 {
  for(int i=0;i<n;i++)
  {
   task.run();
   view.serviceRepaints();
  }
 }

 static void press(int key)
 {
  view.keyPressed(key);
  view.keyReleased(key);
  frames(3);
 }

 static void menu()
 {
  view.screenId=Main.SCREEN_MENU;
  view.screenState=4;
  view.menuIndex=1;
  frames(12);
 }

 /* 主菜单 -> 开始游戏 -> 第一辆车 -> 任务说明 -> 比赛 */
 static void race()
 {
  menu();
  press(POUND);
  press(POUND);
  press(SOFT2);
 }
}
