/*
 * Runs the whole game on one full-screen canvas: menus, key input, in-game drawing, high scores,
 * background music and pay prompts. The first paint opens the score store and starts a Timer that
 * runs a RepaintTask every 100 ms. Later paints update the music and then branch on screenId: in
 * game they check pay points, advance ticks and timeLeft, and hand drawing to GameState; otherwise
 * drawScreen picks a screen by screenState. keyPressed sends input to the pay prompt first, then
 * to GameState's static held/tapped flags during play, else to menu transitions that change
 * screenState, menuIndex and slideOffset. Best scores are kept per difficulty through ScoreStore,
 * and the paid level is kept in the "paypoint" record store and cached in paidUpTo.
 */
package game;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class GameView extends  GameCanvas
{
 public int width;
 public int height;
 public int screenState;
 public int menuIndex;
 byte needsRedraw;
 /**
  * x of the title heading in drawScreen. Menu content is drawn and menu keys accepted only while
  * it exceeds width/2-5 (83 at width 176). Each transition lowers it by 2 to 5, so the new screen
  * stays hidden and deaf until it is raised past that threshold again.
  */
 int slideOffset;
 /**
  * Frame count for splash screens 7 and 10; after more than 30 frames the screen returns to state
  * 0 and the count resets.
  */
 byte frameCounter;
 public static int difficulty=1;
 public static int sessionCount=0;
 int timeLeft;   //在关卡开始前设置,游戏中每帧递减
 String text;
 int textWidth;
 /**
  * 0 until the first game frame of a stage has been drawn, then 1; timeLeft counts down only while
  * it is 1, so that first frame is free.
  */
 int playState;
 int highlightColor;
 int warningColor;
 private int lineHeight;

 public int screenId;  // Main.SCREEN_MENU 或 Main.SCREEN_GAME

 int[][] gridCells;

   public Font font;

public Main midlet;

public ScoreStore scoreStore;

public Timer timer;
private TimerTask repaintTask;

public GameState state;
 int savedLevel;
 /**
  * Set by hideNotify and cleared by showNotify; while true, updateMusic will not restart the
  * player.
  */
 private boolean hidden=false;

 /**
  * Selected row on the settings screen: 0 is difficulty, 1 is sound.
  */
 private int menuCursor=0;

 /**
  * x of the car preview on the task-select screen; 90 is the resting place for task 1, and it
  * moves 15 px per frame toward the selected task.
  */
 private int carX=90;
 /**
  * Becomes true when the preview slide ends; left and right on task select are ignored until then,
  * so one press moves by one task per slide.
  */
 private boolean carInPlace=true;
 private Image logoImage=null;
 private Image payImage=null;

 private boolean soundOn=true;

/* 背景音乐播放器 */
 public Player player;

 /**
  * While true, keyPressed sends every key to handlePayKey and the in-game paint draws only the
  * prompt, so play is frozen.
  */
 static boolean paymentPending=false;
 /**
  * Pay point being checked (1 to 3), also used as messages[paymentLevel-1]; set back to 0 when the
  * player declines or sending fails, which lets the same point prompt again.
  */
 static byte paymentLevel=0;
 static int charsPerLine=9;    //提示消息每行字数
 static int paidUpTo=0;        //已支付到的计费点
    /**
     * Top y of the black prompt box drawn by drawMessage.
     */
    int messageY=40;
    /**
     * One prompt per pay point, indexed by pay level minus 1.
     */
    String[] messages={
        "想不想继续狂飙追逐呢？点击确定1.5元即可继续游戏",
        "好样的，你过了第一关！想突破第二关请点击确定1.5元继续游戏",
        "欲挑战游戏通关，点击确定1.5元即可"
    };

  /**
   * Shared by sendSms, which opens, sends on and closes it within one call.
   */
  private static MessageConnection connection;

 public GameView(Main midlet)
 {
  // false means key events are still delivered to keyPressed and keyReleased instead of being
  // suppressed for getKeyStates.
  super(false);
  this.setFullScreenMode(true);
  loadMusic();
  /*屏幕尺寸*/
  GameState.baseWidth = 176;
  GameState.baseHeight = 208;
  height = 208;
  width = 176;

  /*设置默认菜单显示*/
  menuIndex=1;
  playState=0;
  /*高亮颜色*/
  highlightColor = 0xffe0e0;
  /*警告颜色*/
  warningColor = 0xff6060;
  // Fallback spacing; it is replaced below by font height plus 1 unless image loading fails and
  // the constructor returns early.
  lineHeight = 11;//每行间距11个像素

  this.midlet = midlet;
  state = new GameState(this);
  scoreStore = new ScoreStore();
  Display.getDisplay(this.midlet);
  // Placeholder countdown; the task description screen sets the real value before play begins.
  timeLeft = 1200;
  gridCells = new int[40][4];


  /*游戏图片读取*/
  try {
   state.titleHeading=Image.createImage("/titleheading.png");
   state.arrowRight=Image.createImage("/arrowright.png");
   state.arrowLeft=Image.createImage("/arrowleft.png");
   state.titleChar=Image.createImage("/titlechar2.png");
   state.menuBack=Image.createImage("/menu_back.png");
   state.selectImage=Image.createImage("/select.png");
   logoImage = Image.createImage("/mobile.png");
  }
  catch(Exception ex)
/*无法读取以上图片*/
 {
  // On any image failure the heading is dropped and the constructor stops, so setup, the font and
  // the gridCells reset below are all skipped.
  state.titleHeading=null;
   return;
  }

  state.setup();

  //设置组件默认字体
  font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
  /*字体高度*/
  lineHeight=font.getHeight()+1;

  // Clears column 1 of each of the 40 rows; the other columns keep the zeros from allocation.
  for(int i=0;i<40;i++)
  { gridCells[i][1]=0; }

 }

 /**
  * Cancelling and clearing the timer makes the next paint take its first-paint branch, which
  * reopens the score store and starts a new Timer.
  */
 public final void stopTimer()
 {
  if(timer!=null)
  {
   timer.cancel();
   timer=null;
  }
 }

 /**
  * In game, -22 is fed through keyPressed: normally handleKeys turns it into the pause menu, but
  * with a pay prompt up handlePayKey treats it as decline and goes to the main menu.
  */
 public final void hideNotify()
 {
  this.pauseMusic();
  hidden=true;
  if(screenId==Main.SCREEN_GAME)
  { keyPressed(-22); }   //游戏中才暂停, 菜单中不代按软键
 }

 /**
  * Music is not restarted here; the next updateMusic call from paint does that when the game
  * screen is showing.
  */
 public final void showNotify()
 {
  hidden=false;
 }

 /**
  * Writes through the static Main.view rather than this instance, and always moves to the menu
  * side with the given screen state.
  */
 final void setScreen(int screen)
 {                //切换到菜单画面中的指定状态
  Main.view.screenId=Main.SCREEN_MENU;
  Main.view.screenState=screen;
 }

 /**
  * Clears held flags by raw code and by game action, so a release clears the flag whichever
  * mapping set it. Tapped flags are left for GameState to clear.
  */
 protected final void keyReleased(int key)
 {
   int id=getGameAction(key);
   switch(key)
   {
   case -6:
     GameState.downHeld=false;
     break;
   case -5:
     GameState.rightHeld=false;
     break;
   case -2:
     GameState.leftHeld=false;
     break;
   case -1:
     GameState.upHeld=false;
     break;
   case Canvas.KEY_POUND:
     GameState.keyHashHeld=false;
     break;
   case Canvas.KEY_STAR:
     GameState.keyStarHeld=false;
     break;
   case Canvas.KEY_NUM2:
     GameState.key2Held=false;
     break;
   case Canvas.KEY_NUM4:
     GameState.key4Held=false;
     break;
   case Canvas.KEY_NUM6:
     GameState.key6Held=false;
     break;
   case Canvas.KEY_NUM8:
     GameState.key8Held=false;
     break;
   default:break;
   }
   switch(id)
  {
   case Canvas.UP:
     GameState.upHeld=false;
     break;
   case Canvas.LEFT:
     GameState.leftHeld=false;
     return;
   case Canvas.RIGHT:
     GameState.rightHeld=false;
     return;
   case Canvas.DOWN:
     GameState.downHeld=false;
     return;
   default:break;
  }
 }

 /**
  * Auto-repeat is treated as a new press, so the tapped flags are set again on each repeat.
  */
 protected final void keyRepeated(int key)
 { keyPressed(key); }

 /**
  * keyPressed passes the same code as both arguments. The first switch covers -22 (pause), -4/-3,
  * -1 and the number keys; the second covers -6/-5/-2/-1. Example: -5 matches only the second
  * switch and sets right; -1 matches both and sets up twice.
  */
 protected final void handleKeys(int key1,int key2)
 {
         switch(key1)
  {
   case -22:
     setScreen(1);
     menuIndex=1;
     break;
   case -4:
     GameState.rightHeld=true;
     GameState.rightTapped=true;
     break;
   case -3:
     GameState.leftHeld=true;
     GameState.leftTapped=true;
     break;
   case -1:
     GameState.upHeld=true;
     GameState.upTapped=true;
     break;
   case Canvas.KEY_POUND:
     GameState.keyHashHeld=true;
     GameState.keyHashTapped=true;
     break;
   case Canvas.KEY_STAR:
     GameState.keyStarHeld=true;
     GameState.keyStarTapped=true;
     break;
   case Canvas.KEY_NUM2:
     GameState.key2Held=true;
     GameState.key2Tapped=true;
     break;
   case Canvas.KEY_NUM4:
     GameState.key4Held=true;
     GameState.key4Tapped=true;
     break;
   case Canvas.KEY_NUM6:
     GameState.key6Held=true;
     GameState.key6Tapped=true;
     break;
   case Canvas.KEY_NUM8:
     GameState.key8Held=true;
     GameState.key8Tapped=true;
     break;
   default:break;
  }

  switch(key2)
  {
   case -6:
     GameState.downHeld=true;
     GameState.downTapped=true;
     return;
   case -5:
     GameState.rightHeld=true;
     GameState.rightTapped=true;
     return;
   case -2:
     GameState.leftHeld=true;
     GameState.leftTapped=true;
     return;
   case -1:
     GameState.upHeld=true;
     GameState.upTapped=true;
     break;
   default:break;
  }
 }

 /**
  * 顶层按键逻辑
  */
 protected final void keyPressed(int key)
 {
    // The pay prompt takes every key before game or menu handling.
    if(paymentPending)
    {
        handlePayKey(key);
        return;
    }

   // A copy of the key, so menu screens can remap #, * and -22 to FIRE while key keeps the raw
   // code.
   int key1=key;
   if(screenId==Main.SCREEN_GAME)
   {
    handleKeys(key, key1);
    return;
   }
  /*标题滑入到位后才响应菜单按键*/
  if(slideOffset>width/2-5)
  {
   switch(screenState)
   {
   // Any key on the title screen moves on to the main menu.
   case 0:
     this.screenState=4;
     needsRedraw=1;
     slideOffset-=2;
    return;
   case 4: //主菜单
      if((key==Canvas.KEY_POUND)||(key==Canvas.KEY_STAR)||(key==-22))
      { key1=Canvas.FIRE; }

    switch(key1)
    {
    // -6 moves down and -1 moves up; both wrap across the six items, so 6 goes to 1 and 1 goes to
    // 6.
    case -6:
      menuIndex++;
      if(menuIndex>6)
      {
          menuIndex=1;
      }
     break;
    case -1:
      menuIndex--;
      if(menuIndex<1)
      {
          menuIndex=6;
      }
     break;
    case Canvas.FIRE:
      switch(menuIndex)
      {
      case 1://开始游戏
         // Start game: the title character image is dropped and memory reclaimed before loadLevel
         // allocates level data, and the level counter restarts at 0.
         screenState=6;//显示任务选择画面
         if(state.titleChar!=null)
        {
         state.titleChar=null;
         state.gc();
         System.gc();   //提醒系统进行清理工作
        }
        state.loadLevel();
        needsRedraw=1;
        slideOffset-=5;
        GameState.level=0;
       return;
      case 2://显示帮助
         screenState=8;//显示游戏帮助描述
         needsRedraw=1;
         slideOffset-=5;
        return;
      case 3:
         screenState=-102;//显示游戏设置画面
         menuCursor=0;
         needsRedraw=1;
         slideOffset-=5;
        return;
      case 4:
         screenState=9;//显示游戏最高记录
         needsRedraw=1;
         slideOffset-=5;
        return;
      case 5:
         screenState=-100;//显示联系信息
         needsRedraw=1;
         slideOffset-=5;
        return;
      case 6:
         // Exit goes straight to the MIDlet's destroyApp with unconditional false.
         midlet.destroyApp(false);
        return;
      default:return;
      }
    default:return;
    }
    break;
   // Pause menu with two items that wrap; FIRE either resumes play in GAME_TASK or returns to the
   // main menu.
   case 1://暂停菜单
    if((key==Canvas.KEY_POUND)||(key==Canvas.KEY_STAR)||(key==-22))
    { key1=Canvas.FIRE; }
    switch(key1)
    {
    case -6:
      menuIndex++;
      if(menuIndex>2)
      {
       menuIndex=1;
      }
     break;
    case -1:
      menuIndex--;
      if(menuIndex<1)
      {
       menuIndex=2;
      }
     break;
    case Canvas.FIRE:
       switch(menuIndex)
       {
       case 1://继续游戏
          needsRedraw=1;
          slideOffset-=2;
          screenState=Main.GAME_TASK;
         break;
       case 2://回主菜单
          screenState=4;
          needsRedraw=1;
          slideOffset-=5;
          menuIndex=1;
         break;
       default:break;
       }
      return;
    default:return;
    }
   break;
   case 2://游戏结束
     // Any key on the game-over screen saves the score and goes to the main menu.
     saveScore();
     needsRedraw=1;
     slideOffset-=2;
     screenState=4;
    return;
   // Lap complete: direction flips every lap. After stage 3 the task result (11) follows;
   // otherwise the time resets to 1200 and the next stage begins. Example: stage 1 with direction
   // 1 becomes stage 2 with direction -1.
   case 3:
     if(state.direction==1)
     {
      state.direction=-1;
     }
    else
     {
      state.direction=1;
     }
    if(state.stage==3)
     {
      needsRedraw=1;
      slideOffset-=4;
      screenState=11;
      return;
     }
     needsRedraw=1;
     slideOffset-=5;
     timeLeft=1200;
     screenState=Main.GAME_TASK;
     playState=0;
     state.stage++;
     state.refresh();
    return;
   // Task select: left and right move menuIndex between 1 and 2 only once the car preview has
   // settled; FIRE stores the task in chosenTask and opens its description (-101).
   case 6://选择游戏任务
     scoreStore.selectLevel(1);
     savedLevel=1;
     if(savedLevel<1)
     { savedLevel=1; }
      if((key==Canvas.KEY_POUND)||(key==Canvas.KEY_STAR)||(key==-22))
      { key1=Canvas.FIRE; }
      switch(key1)
      {
      case -5:
        if(carInPlace)
        {
         if(menuIndex<2)
         {
          menuIndex++;
         }
        carInPlace=false;
        }
       return;
      case -2:
        if(carInPlace)
         {
         if(menuIndex>1)
         {
          menuIndex--;
         }
         carInPlace=false;
         }
       return;

      case Canvas.FIRE:
        needsRedraw=1;
        slideOffset-=5;
        screenState=-101; //任务描述
        state.chosenTask=menuIndex;
       return;
      default:return;
      }
   // Help and high-score screens leave only on -22; other keys fall through and do nothing.
   case 8:
     if(key==-22)
     {
         needsRedraw=1;
         slideOffset-=5;
         screenState=4;
         return;
     }
     break;
   case 9://最高分
     if(key==-22)
     {
         needsRedraw=1;
         slideOffset-=5;
         screenState=4;
         return;
     }
    break;
   case 11:
      needsRedraw=1;
      slideOffset-=4;
      screenState=-101;
      // Pass mark is 800 + level*100 + difficulty*100 parts. Example: level 0, difficulty 1 gives
      // 900, so progress 9 (900) goes on to the next task description and progress 8 (800) goes
      // back to the main menu.
      if(state.tasks[GameState.taskIndex].progress*100<800+GameState.level*100+difficulty*100)
      {
         screenState=4;
      }

      // Parts are added to the score whether the task passed or failed.
      GameState.score+=state.tasks[GameState.taskIndex].progress*100;
      state.stage=1;
      // After task 8 (level above 7) the score is saved and the game-over screen replaces the
      // result.
      if(GameState.level>7)
      {
       saveScore();
       screenState=2;//显示游戏结束画面
      }
      state.refresh();
     return;
      /**
       * 任务描述 -101
       */
    case -101:
      // Only -22 starts the task. Time is 1200 - level*100, so level 2 gets 1000. A failure in
      // loadTask or saveScore is ignored and the start goes ahead.
      if(key==-22)
      {
         needsRedraw=1;
         slideOffset-=5;
         timeLeft=1200-GameState.level*100;
         try
         { state.loadTask(); saveScore();}
         catch(Exception ex)
         { }
         // Zero slots 0 to 3 of every per-stage tally before play; slot 0 is what the stage-3 time
         // extension in paint compares.
         for(int i=0;i<4;i++)
         {
            state.leftGoal[i]=0;
            state.leftShots[i]=0;
            state.leftHits[i]=0;
            state.leftDone[i]=0;
            state.rightGoal[i]=0;
            state.rightShots[i]=0;
            state.rightHits[i]=0;
            state.rightDone[i]=0;
         }
         screenState=Main.GAME_TASK;
     state.reset();
     state.refresh();
         playState=0;
         return;
      }
    break;
    /**
     * 游戏设置 -102
     */
   case -102:
     // The settings screen uses the raw key with no FIRE remap. -6 and -1 move between two rows
     // and wrap; -5 and -2 toggle sound on row 1, or otherwise cycle difficulty through 1 to 3.
     switch(key)
     {
     case -22:
        needsRedraw=1;
        slideOffset-=5;
        screenState=4;
        return;
     case -6:
        menuCursor++;
        if(menuCursor>1)
        {
           menuCursor=0;
        }
        break;
     case -5:
        if(menuCursor==1)
        {
           soundOn=!soundOn;
           return;
        }
        /*游戏难度*/
        difficulty++;
        if(difficulty>3)
        {
         difficulty=1;
         return;
        }
        break;
     case -2:
        if(menuCursor==1)
        {
           soundOn=!soundOn;
           return;
        }
        difficulty--;
        if(difficulty<1)
        {
           difficulty=3;
           return;
        }
       break;
     case -1:
        menuCursor--;
        if(menuCursor<0)
        {
           menuCursor=1;
           return;
        }
        break;
     default:
        break;
     }
    break;
     /**
      * 游戏联系信息 -100
      */
    case -100:
      if(key==-22)
      {
         needsRedraw=1;
         slideOffset-=5;
         screenState=4;
         return;
      }
     break;
   default:
     return;
   }
  }
 }

public final void paint(Graphics g)
 {
    // The first paint opens the score store, reads the saved level and starts the 100 ms timer;
    // music is updated only on later paints.
    if(timer == null) //设置程序定时任务
 {
  /*计数器,每100毫秒运行一次*/
   scoreStore.open();
   scoreStore.selectLevel(1);
   savedLevel = scoreStore.readScore();
   timer = new Timer();
   repaintTask = new RepaintTask(this);
   timer.schedule(repaintTask,100,100);
  }
  else
 {
   this.updateMusic();
 }
  g.setFont(font); //设置字体
   if(this.screenId==Main.SCREEN_GAME)
   { //游戏画面

    // While a pay prompt is up, only the prompt is drawn and the game does not advance.
    if(paymentPending){
        drawMessage(g,paymentLevel);
        return;
    }

     // Pay point 1 is checked once task progress reaches 1 on level 0, point 2 on level 1 and
     // point 3 on level 2. The paymentLevel test keeps each point from being checked again every
     // frame. The frame that sets a new paymentLevel draws nothing, even when it is already paid.
     if(paymentLevel !=1 && state.tasks[GameState.taskIndex].progress>=1 && GameState.level==0)
  {
     paymentLevel=1;
     if(!checkPaid(paymentLevel)){
        paymentPending=true;return;
     }
  }
  else if(paymentLevel !=2 && GameState.level==1 && screenId==Main.SCREEN_GAME){
     paymentLevel=2;
     if(!checkPaid(paymentLevel)){
        paymentPending=true;return;
     }
  }
  else if(paymentLevel !=3 && GameState.level==2 && screenId==Main.SCREEN_GAME){
     paymentLevel=3;
     if(!checkPaid(paymentLevel)){
        paymentPending=true;return;
     }
  }
  else{

   state.ticks++;
   // Countdown runs only after the first game frame has set playState to 1.
   if(playState==1)
     { timeLeft--;
       state.drawTimer(g);
       state.drawCounter(g);
     }

            state.drawField(g);
            state.drawLeftPanel(g);
            state.drawRightPanel(g);
            state.drawSide(g);
            state.drawBottom(g);

     // The car is drawn 10 px higher, then the translation is undone so later drawing is not
     // shifted.
     g.translate(0,-10);
            state.drawCar(g);
     g.translate(0,10);

     if(playState!=1)
   { playState=1; }

   // On stage 3, while the two goal totals differ by less than 2, time is topped up one tick per
   // frame below 210, so it cannot run out until the gap reaches 2. Example: 3 vs 4 extends; 2 vs
   // 4 lets the timer end the stage.
   if(state.stage==3)
  { //第三圈比分接近时不断延长时间
     if((state.leftGoal[0]<state.rightGoal[0]+2)&&(state.rightGoal[0]<state.leftGoal[0]+2))
    {
     if(timeLeft<210)
     { timeLeft++; return; }
    }
    else if(timeLeft<=0)
    { setScreen(11); return; }
   }
   else if(timeLeft<=0)
   {

   // When time runs out on stage 1 or 2, the level counter is advanced before showing the task
   // result.
   GameState.level++;
   setScreen(11);
   return;
   }
  }
  }
  else
  {
     this.drawScreen(g);
  }
 }

/**
 * Reads the best score for the current difficulty and replaces it only when the new score is
 * strictly higher; a tie keeps the stored record.
 */
protected final void saveScore()
{
   //存储当前难度的最高分
   scoreStore.selectLevel(difficulty);
   int lastScore = scoreStore.readScore();
   if(lastScore<GameState.score)
   {
      scoreStore.clearLevel(difficulty);
      scoreStore.writeScore(GameState.score,0);
   }
}

/**
 * Centred text is drawn right-anchored at width/2 + textWidth/2. Columns show the current stage's
 * tallies, with left values at x=48 and right values at x=128.
 */
final void drawLapComplete(Graphics g)
{
 g.setColor(highlightColor);
 if(state.stage==1)
  { text = "完成三圈中的第1圈!"; }
 else if(state.stage==2)
  { text = "完成三圈中的第2圈!"; }
 else
  { text = "完成三圈!"; }
 textWidth=font.stringWidth(text);
 g.drawString(text,width/2+textWidth/2,height/2-lineHeight*3,Graphics.TOP|Graphics.RIGHT);

 text = "终点";
 textWidth=font.stringWidth(text);
 g.drawString(text,width/2+textWidth/2,height/2+lineHeight,Graphics.TOP|Graphics.RIGHT);

 text = ""+state.leftGoal[state.stage];
 g.drawString(text,width/2-40,height/2+lineHeight,Graphics.TOP|Graphics.LEFT);

 text = ""+state.rightGoal[state.stage];
 g.drawString(text,width/2+40,height/2+lineHeight,Graphics.TOP|Graphics.LEFT);

 text = "发射";
 textWidth=font.stringWidth(text);
 g.drawString(text,width/2+textWidth/2,height/2+lineHeight*2,Graphics.TOP|Graphics.RIGHT);

 text = ""+state.leftShots[state.stage];
 g.drawString(text,width/2-40,height/2+lineHeight*2,Graphics.TOP|Graphics.LEFT);

 text = ""+state.rightShots[state.stage];
 g.drawString(text,width/2+40,height/2+lineHeight*2,Graphics.TOP|Graphics.LEFT);

 text = "完成";
 textWidth=font.stringWidth(text);
 g.drawString(text,width/2+textWidth/2,height/2+lineHeight*3,Graphics.TOP|Graphics.RIGHT);

 text = ""+state.leftDone[state.stage];
 g.drawString(text,width/2-40,height/2+lineHeight*3,Graphics.TOP|Graphics.LEFT);

 text = ""+state.rightDone[state.stage];
 g.drawString(text,width/2+40,height/2+lineHeight*3,Graphics.TOP|Graphics.LEFT);
}

/**
 * Task preview. Each stat bar is red at 3 or below, yellow above 3 and green above 5 (the second
 * bar is yellow at 3 or below). Widths are value*3, value*15 and value*3 px.
 */
final void drawStats(Graphics g)
{
   g.drawImage(state.selectImage,12,53,0);

   g.setColor(0xfcf900);
   text = state.taskName(menuIndex);
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2+70-40,height/2+lineHeight+65-15,Graphics.TOP|Graphics.RIGHT);

   /*属性条*/
   g.translate(0,-8);

   g.setColor(warningColor);
   if(state.levelStats[menuIndex][0]<=3)
   { g.setColor(0xff0000); }
   if(state.levelStats[menuIndex][0]>3)
   { g.setColor(0xffff00); }
   if(state.levelStats[menuIndex][0]>5)
   { g.setColor(0x00ff00); }
   g.fillRect(width/2+20,height/2+lineHeight*2+2-4,state.levelStats[menuIndex][0]*3,5);

   g.setColor(warningColor);
   if(state.levelStats[menuIndex][1]<=3)
   { g.setColor(0xffff00); }
   if(state.levelStats[menuIndex][1]>3)
   { g.setColor(0xffff00); }
   if(state.levelStats[menuIndex][1]>5)
   { g.setColor(0x00ff00); }
   g.fillRect(width/2+20,height/2+lineHeight*3-1-6,state.levelStats[menuIndex][1]*15,5);

   g.setColor(warningColor);
   if(state.levelStats[menuIndex][2]<=3)
   { g.setColor(0xff0000); }
   if(state.levelStats[menuIndex][2]>3)
   { g.setColor(0xffff00); }
   if(state.levelStats[menuIndex][2]>5)
   { g.setColor(0x00ff00); }
   g.fillRect(width/2+20,height/2+lineHeight*4-4-8,state.levelStats[menuIndex][2]*3,5);

   /*任务选择箭头*/
   g.setColor(highlightColor);
   g.drawImage(state.arrowLeft,width/2-48,height/2-lineHeight-5,Graphics.VCENTER | Graphics.HCENTER);
   g.drawImage(state.arrowRight,width/2+48+2,height/2-lineHeight-5,Graphics.VCENTER | Graphics.HCENTER);

   g.translate(0,8);
   // The clip confines the sliding car to a 73x48 window; it is reset to the full screen at the
   // end.
   g.setClip(52,60,73,48);
   g.drawImage(state.images[1][8],carX,height/2-lineHeight-5,Graphics.VCENTER | Graphics.HCENTER);
   g.drawImage(state.images[1][9],carX+2+state.images[1][9].getWidth(),height/2-lineHeight-5,Graphics.VCENTER | Graphics.HCENTER);

   // Task 1 slides carX right toward 90 and other tasks slide it left toward 90 minus the car
   // width, 15 px per frame; carInPlace turns true on the first frame with no move.
   if(menuIndex!=1)
   {
    if(carX>90-state.images[1][8].getWidth())
    { carX-=15; }
    else
     { carInPlace=true; }
   }
  else
   {
    if(carX<90)
    { carX+=15; }
    else
     { carInPlace=true; }
   }
   g.setClip(0,0,width,height);
 }

final void drawContact(Graphics g)
{
   g.setColor(255,255,255);
   text = "示例工作室";
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2-lineHeight*3,Graphics.TOP|Graphics.RIGHT);
   text = "STUDIO.EXAMPLE";
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2-lineHeight*2,Graphics.TOP|Graphics.RIGHT);

   text = "客服电话:";
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2-lineHeight,Graphics.TOP|Graphics.RIGHT);

   text = "00-0000-00000000";
   textWidth = font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2,Graphics.TOP|Graphics.RIGHT);

   text = "QQ：000000000";
   textWidth = font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2+lineHeight,Graphics.TOP|Graphics.RIGHT);

   text = "Email：";
   textWidth = font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2+lineHeight*2,Graphics.TOP|Graphics.RIGHT);

   text = "service@studio.example";
   textWidth = font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2+lineHeight*3,Graphics.TOP|Graphics.RIGHT);
}

/**
 * The label defaults to the difficulty-3 text and is replaced for 1 and 2.
 */
final void drawDifficulty(Graphics g)
 { //游戏难度设置
   String level="高级";
   if(difficulty==1)
   { level="初级"; }
   else if(difficulty==2)
   { level="中级"; }

   text = "难度 "+level;
   drawOutlinedText(g,text,width/2-2*15,height/2-20,Graphics.TOP|Graphics.LEFT);

   if(soundOn)
  { drawOutlinedText(g,"声音[开]",width/2-2*15,height/2,Graphics.TOP|Graphics.LEFT); }
    else
  { drawOutlinedText(g,"声音[关]",width/2-2*15,height/2,Graphics.TOP|Graphics.LEFT); }

   // Rows are 20 px apart, so menuCursor picks the arrow's row; the extra 7 px lines the centred
   // arrow up with the text.
   g.drawImage(state.arrowRight, width/2-2*19, height/2-20+menuCursor*20+4+3,Graphics.VCENTER | Graphics.HCENTER);
}
final void drawHelp(Graphics g)
{
   g.setColor(255,255,255);
         text = "上键/2键：加速";
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2-lineHeight*3,Graphics.TOP|Graphics.RIGHT);
         text = "下键/8键：倒车";
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2-lineHeight*2,Graphics.TOP|Graphics.RIGHT);
         text = "左键/4键：左转";
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2-lineHeight,Graphics.TOP|Graphics.RIGHT);
         text = "右键/6键：右转";
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2,Graphics.TOP|Graphics.RIGHT);
   text = "软左键：确认/调出菜单";
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2+lineHeight,Graphics.TOP|Graphics.RIGHT);
         text = "规定时间内，从地上";
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2+lineHeight*2,Graphics.TOP|Graphics.RIGHT);
   text = "捡起指定数量的零件";
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2+lineHeight*3,Graphics.TOP|Graphics.RIGHT);

}
final void drawMainMenu(Graphics g)
{
 //主菜单画面
 text = "开始游戏";
   drawOutlinedText(g, text,width/2-2*15,height/2-lineHeight*2,Graphics.TOP|Graphics.LEFT);

   text = "游戏帮助";
   drawOutlinedText(g, text,width/2-2*15,height/2-lineHeight,Graphics.TOP|Graphics.LEFT);

   text = "游戏设置";
   drawOutlinedText(g, text,width/2-2*15,height/2,Graphics.TOP|Graphics.LEFT);

   text = "最高分";
   drawOutlinedText(g, text,width/2-2*15,height/2+lineHeight*1,Graphics.TOP|Graphics.LEFT);

   text = "游戏关于";
   drawOutlinedText(g, text,width/2-2*15,height/2+lineHeight*2,Graphics.TOP|Graphics.LEFT);

   text = "退出游戏";
   drawOutlinedText(g, text,width/2-2*15,height/2+lineHeight*3,Graphics.TOP|Graphics.LEFT);

   // The arrow y is height/2 - 3*lineHeight + menuIndex*lineHeight + 9. With lineHeight 11 and
   // menuIndex 1 that is 91, beside the first item drawn at 82.
   g.drawImage(state.arrowRight, width/2-2*19, height/2-lineHeight*3+menuIndex*lineHeight+9,Graphics.VCENTER | Graphics.HCENTER);
}

/**
 * Four white copies offset around x+1 form an outline, then a black copy at x+1 goes on top. The
 * caller's colour is overwritten, so a setColor just before this call does not affect the text.
 */
private void drawOutlinedText(Graphics g, String text, int x, int y, int anchor) {
   g.setColor(255, 255, 255);
    g.drawString(text, x, y, anchor);
   g.drawString(text, x+2, y, anchor);
   g.drawString(text, x+1, y-1, anchor);
   g.drawString(text, x+1, y+1, anchor);

   g.setColor(0, 0, 0);
   g.drawString(text, x+1, y, anchor);
 }

/*任务说明*/
final void drawTaskInfo(Graphics g)
{
 g.setColor(255,255,255);
 // The task number shown is the level counter plus one. Example: level 0 with difficulty 1 shows
 // task 1, a target of 1000 and 120 seconds.
 int level=GameState.level+1;
   text = "任务 "+level;
  textWidth=font.stringWidth(text);
   drawOutlinedText(g, text, width/2+textWidth/2,height/2-lineHeight*2,Graphics.TOP|Graphics.RIGHT);

  g.setColor(highlightColor);
   int target=800+level*100+difficulty*100;
   text = "收集 "+target+" 零件!";
  textWidth=font.stringWidth(text);
   drawOutlinedText(g, text, width/2+textWidth/2,height/2,Graphics.TOP|Graphics.RIGHT);

   g.setColor(warningColor);
   int time=130-level*10;
   text = "必须在 "+time+" 秒内完成!";
  textWidth=font.stringWidth(text);
   drawOutlinedText(g, text, width/2+textWidth/2,height/2+lineHeight*2,Graphics.TOP|Graphics.RIGHT);
}

/**
 * Reads all three difficulty slots from the score store on every paint of this screen.
 */
final void drawHighScores(Graphics g)
{
   g.setColor(255,255,255);
   text = "最高分 :";
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2-lineHeight*2,Graphics.TOP|Graphics.RIGHT);

   /*从记录存储器中读取各难度的最高分*/
  scoreStore.selectLevel(1);
   int score=scoreStore.readScore();
   text = "初级. 分数 "+score;
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2,Graphics.TOP|Graphics.RIGHT);

   scoreStore.selectLevel(2);
   score=scoreStore.readScore();
   text = "中级. 分数 "+score;
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2+lineHeight*1,Graphics.TOP|Graphics.RIGHT);

   scoreStore.selectLevel(3);
   score=scoreStore.readScore();
   text = "高级. 分数 "+score;
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2+lineHeight*2,Graphics.TOP|Graphics.RIGHT);
}

final void drawPauseMenu(Graphics g)
{
   g.setColor(highlightColor);
   text = "游戏暂停";
   drawOutlinedText(g, text,width/2,50,Graphics.TOP|Graphics.HCENTER);

   text = "继续游戏";
   drawOutlinedText(g, text,width/2-7*5,height/2,Graphics.TOP|Graphics.LEFT);

   text = "回主菜单";
   drawOutlinedText(g, text,width/2-7*5,height/2+lineHeight,Graphics.TOP|Graphics.LEFT);

   // The arrow y is height/2 - 9 + menuIndex*lineHeight, so it steps one line per pause-menu item.
   g.drawImage(state.arrowRight,width/2-7*4-20,height/2-9+menuIndex*lineHeight,Graphics.VCENTER | Graphics.HCENTER);
}

final void drawGameOver(Graphics g)
{
 g.setColor(highlightColor);
   text = "游戏结束";
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2-lineHeight,Graphics.TOP|Graphics.RIGHT);

   text = "您的分数为： "+GameState.score+"。";
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2+lineHeight,Graphics.TOP|Graphics.RIGHT);
}

final void drawTaskResult(Graphics g)
{
   g.setColor(255,255,255);
   text = "任务结束! ";
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2-lineHeight*3,Graphics.TOP|Graphics.RIGHT);

   text = "零件 "+state.tasks[GameState.taskIndex].progress*100;
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2,Graphics.TOP|Graphics.RIGHT);

   // The same pass test as the result screen's key handling, so "next task" is shown exactly when
   // the next key goes on to the task description.
   if(state.tasks[GameState.taskIndex].progress*100>=800+GameState.level*100+difficulty*100)
  { text = "下一个任务 : "+(GameState.level+1); }
   else
  { text = "任务失败"; }
   textWidth=font.stringWidth(text);
   g.drawString(text,width/2+textWidth/2,height/2+lineHeight*3,Graphics.TOP|Graphics.RIGHT);
}

 final void drawLogo(Graphics g)
{
 g.drawImage(state.titleChar,width/2,height/2,Graphics.VCENTER | Graphics.HCENTER);
}
final void  drawScreen(Graphics g)
{
  // Screens 0, 7 and 10 get a white background and their splash logic; all others get the menu
  // background with the title heading drawn at slideOffset.
  if((screenState!=7)&&(screenState!=10)&&(screenState!=0))
    { g.drawImage(state.menuBack,0,0,0);
      g.drawImage(state.titleHeading,slideOffset,16,Graphics.VCENTER | Graphics.HCENTER); }
   else
   { g.setColor(255,255,255);
     g.fillRect(0,0,width,height);

   switch(screenState)
   {
   case 0:
     payImage=null;
     drawLogo(g);
     break;
     case 7:
    // The splash holds for 31 frames, then falls to the title screen and releases the image.
    g.drawImage(logoImage,width>>1,height>>1,Graphics.VCENTER | Graphics.HCENTER);
    if(frameCounter>30)
    { screenState=0;
      logoImage=null;
      frameCounter=0;
      break; }
    frameCounter++;
    break;
     case 10:
    logoImage=null;
    g.drawImage(payImage,width>>1,height>>1,Graphics.VCENTER | Graphics.HCENTER);
    if(frameCounter>30)
    { screenState=0;
      payImage=null;
      frameCounter=0;
      break; }
    frameCounter++;
    break;
   default:break;
   }
  }

  if(screenState==0)
   { g.setColor(0xeeeeee); }

 // Menu content is drawn only after the heading has slid past the same threshold keyPressed uses.
 if(slideOffset>width/2-5)
 {
 switch(screenState)
  {
  case -102://游戏设置
     drawDifficulty(g);
     g.setColor(255,255,255);
    g.drawString("确认",width-5,height-4,Graphics.BOTTOM | Graphics.RIGHT);
     break;
  /*任务说明*/
  case -101:
     drawTaskInfo(g);
          g.setColor(255,255,255);
    g.drawString("确认",width-5,height-4,Graphics.BOTTOM | Graphics.RIGHT);
    return;
  case -100://联系信息
     drawContact(g);
     g.setColor(255,255,255);
    g.drawString("确认",width-5,height-4,Graphics.BOTTOM | Graphics.RIGHT);
    return;
  case 1://游戏暂停
     drawPauseMenu(g);
    return;
  case 2://游戏结束
     drawGameOver(g);
     return;
  case 3://一圈结束
     drawLapComplete(g);
    return;
  case 4://主菜单
     drawMainMenu(g);
     return;
  case 6://任务选择
     drawStats(g);
    return;
  case 8://游戏帮助
     drawHelp(g);
       g.setColor(255,255,255);
    g.drawString("确认",width-5,height-4,Graphics.BOTTOM | Graphics.RIGHT);
     return;
  case 9://最高分
     drawHighScores(g);
      g.setColor(255,255,255);
    g.drawString("确认",width-5,height-4,Graphics.BOTTOM | Graphics.RIGHT);
    return;
  case 11://任务结果
     drawTaskResult(g);
    return;
  default:
    break;
  }
 }
}

 /**
  * Does nothing with sound off; any exception from start, including a missing player, is
  * swallowed.
  */
 public final void resumeMusic()
 {
  if(soundOn)
  { try { player.start(); return; }
    catch(Exception ex)
    { return; }
  }
 }
public final void pauseMusic()
 {
  if(soundOn)
  { try { player.stop(); return; }
    catch(Exception ex)
    { return; }
  }
 }
 /**
  * screenState为Main.GAME_TASK(游戏中)时循环播放背景音乐，否则停止
  */
private void updateMusic()
{
   // Restarts the track from the beginning when in the game screen, sound is on, the player is not
   // running and the canvas is visible; a failed rewind is ignored and playback continues.
   if(soundOn && (player.getState()!=Player.STARTED) && (screenState==Main.GAME_TASK) && !hidden)
   {
     try
     { this.player.setMediaTime(0L); }
     catch(MediaException ex) {}
     resumeMusic();
   }

   if(!soundOn && player.getState()==Player.STARTED)
   { pauseMusic(); }
   // Any screen other than the game screen stops the music.
   if(screenState!=Main.GAME_TASK)
   { pauseMusic(); }
}

 private void loadMusic()
 {//初始化背景音乐
   // Loads the MIDI track and realizes and prefetches it so later starts need less setup; volume
   // is set to 100, the top of the VolumeControl range. Media or IO failures are ignored.
   InputStream inputstream = this.getClass().getResourceAsStream("/back.mid");
  try { player = Manager.createPlayer(inputstream, "audio/midi");

  player.realize();
  player.prefetch();
  VolumeControl volumecontrol;
  volumecontrol=(VolumeControl)player.getControl("VolumeControl");

  volumecontrol.setLevel(100);
  return;
  }
  catch(MediaException mediaexception)
   { return; }
  catch(IOException ioexception)
   { return; }
  }
public final void drawMessage(Graphics g,int msgIndex){
        g.setClip(0,0,width,height);
        // The prompt is split into rows of charsPerLine characters, 20 px apart; the box height is
        // (length/charsPerLine + 1) * 20. Example: 25 characters give rows of 9, 9 and 7, in a 60
        // px box.
        if(msgIndex-1<messages.length){
            String msg=messages[msgIndex-1];
            int msgLen=msg.length();
            g.setColor(0,0,0);
            g.fillRect(0,messageY,width,(msgLen/charsPerLine+1)*20);
            g.setColor(255,255,255);
            int k=0;
            for (int i=0;i<msgLen;k++){
                int str_len=0;
                if(msgLen-i>charsPerLine){
                    str_len=charsPerLine;
                }else{
                    str_len=msgLen-i;
                }
                g.drawString(messages[msgIndex-1].substring(i, i+str_len), width>>1, messageY+4+k*20, Graphics.TOP|Graphics.HCENTER);
                i+=charsPerLine;
            }
        }
        // Bottom bar with the confirm label on the left and decline label on the right, matching
        // the soft keys read by handlePayKey.
        g.setColor(0,0,0);
        g.fillRect(0, height-20, width, 20);
        g.setColor(255,255,255);
        g.drawString("确定发送", 0, height, Graphics.BOTTOM|Graphics.LEFT);
        g.drawString("不发送", width, height, Graphics.BOTTOM|Graphics.RIGHT);
    }
/**
 * Takes the cached paidUpTo first. Otherwise it reads the first byte of record 1 from "paypoint",
 * creating the store if needed, and caches a match. A record-store error counts as unpaid.
 */
public final boolean checkPaid(int payLevel){

        try {
            if(paidUpTo>=payLevel)return true;
            RecordStore rs=RecordStore.openRecordStore("paypoint", true);
            byte[] payPoint;
            if(rs.getNumRecords()>0 && (payPoint=rs.getRecord(1))!=null && payPoint[0]>=payLevel){
                paidUpTo=payLevel;
                return true;
            }
            rs.closeRecordStore();
        } catch (RecordStoreException ex) {
        }
        return false;
    }
    /**
     * The store holds one record: the first save adds it as record 1 and later saves overwrite it.
     * Record-store errors are ignored.
     */
    public static final void savePaid(byte payLevel){
        try {
            RecordStore rs=RecordStore.openRecordStore("paypoint", true);
            byte[] payPoint=new byte[1];payPoint[0]=payLevel;
            if(rs.getNumRecords()<=0){
                rs.addRecord(payPoint,0,1);
            }else{
                rs.setRecord(1, payPoint, 0,1);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException ex) {
        }
    }

  public static final int sendSms(String destno,String sms){
        try {
             connection=(MessageConnection)Connector.open("sms://"+destno);
  // TextMessage object gets created

  TextMessage tMessage=(TextMessage)connection.newMessage( MessageConnection.TEXT_MESSAGE);
    tMessage.setPayloadText(sms);
  connection.send(tMessage);
  connection.close();
        } catch (IOException ex) { return 0;}
  paidUpTo=paymentLevel;
  return 1;
    }

    public final void handlePayKey(int key){
        switch(key){
            // Decline clears the prompt and the current pay point, then returns to the main menu
            // with its first item selected.
            case -22://不发送
                    paymentLevel=0;
                    paymentPending=false;
                    Main.view.screenId=Main.SCREEN_MENU;
                    screenState=4;
                     needsRedraw=1;
                     slideOffset-=5;
                    menuIndex=1;
                    break;
            case -21:  //确定发送
            case -20:
               // On a successful send, play goes to the pause menu and the pay point is saved; on
               // failure the player goes back to the main menu just as if they had declined.
               if(sendSms("00000", "PAYMENT_CODE")==1){
                   paymentPending=false;
                    setScreen(1);
                    menuIndex=1;
                    savePaid(paymentLevel);
                    return;
               }
                   paymentLevel=0;   //发送失败
                   paymentPending=false;
                   screenState=4;
                   Main.view.screenId=Main.SCREEN_MENU;
                    needsRedraw=1;
                    slideOffset-=5;
                    menuIndex=1;
                    return;
            // Other keys leave the prompt up and unchanged.
            default:
                break;
          }
}

}
