/*
 * Simulates and draws a race between the player's car and a computer rival on a vertically
 * scrolling road. drawField first calls move, which reads and clears the key flags, moves both
 * cars and handles part pickups and lap finishes. The draw methods place everything relative to
 * the player's distance. Distances are tenths of a pixel, and x positions are pixels. Counter
 * arrays hold the race total in slot 0 and each lap in slots 1-3, left for the player and right
 * for the rival. setup must run before loadTask or move.
 */
package game;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/* 比赛: 公路在玩家赛车下滚动, 与对手赛车比圈数, 拾取路上的零件 */
final class GameState
{
 public static int baseWidth;
 public static int baseHeight;
 public static int level;       //任务号, 从0开始
 public static int taskIndex;
 public static int score;

 /**
  * move treats held and tapped flags alike but clears only the tapped ones, so a press released
  * before the frame still counts for that one frame.
  */
 public static boolean upHeld,downHeld,leftHeld,rightHeld,keyHashHeld,keyStarHeld,key2Held,key4Held,key6Held,key8Held;
 public static boolean upTapped,downTapped,leftTapped,rightTapped,keyHashTapped,keyStarTapped,key2Tapped,key4Tapped,key6Tapped,key8Tapped;

 static final int LAP=30000;      //一圈3000像素, 距离以0.1像素计
 static final int ROAD_LEFT=40;
 static final int ROAD_WIDTH=96;
 static final int TOP=16;         //顶栏高度
 static final int FIELD=176;      //赛道区域高度
 static final int CAR_W=16;
 static final int CAR_H=24;
 static final int BOOST=20;       //加速持续的帧数

 public Image titleHeading,arrowRight,arrowLeft,titleChar,menuBack,selectImage;
 public Image[][] images=new Image[2][10];
 public int direction=1;
 public int stage=1;            //第几圈 1-3
 public Task[] tasks;
 public int chosenTask=1;
 public int ticks;
 /* 两辆赛车的属性: 最高速度, 加速, 转向 */
 public int[][] levelStats={{0,0,0},{10,2,4},{8,3,6}};
 public int[] leftGoal=new int[4],leftShots=new int[4],leftHits=new int[4],leftDone=new int[4];
 public int[] rightGoal=new int[4],rightShots=new int[4],rightHits=new int[4],rightDone=new int[4];

 /* 玩家与对手: 横向位置, 本圈距离, 速度(0.1像素/帧), 加速剩余帧 */
 int playerX,playerDistance,playerSpeed,playerBoost;
 int rivalX,rivalDistance,rivalSpeed,rivalBoost;
 int[] partX=new int[3],partDistance=new int[3];

 private GameView view;
 private Random random=new Random();

 GameState(GameView view)
 {
  this.view=view;
 }

 final void setup()
 {
  tasks=new Task[3];
  for(int i=0;i<3;i++)
  { tasks[i]=new Task(); }
 }

 final void gc()
 {
  images=new Image[2][10];
 }

 /* 从主菜单开始新游戏 */
 final void loadLevel()
 {
  score=0;
  try
  {
   Image all=Image.createImage("/sprites.png");
   int w=all.getWidth()/10;
   int h=all.getHeight()/2;
   for(int i=0;i<2;i++)
   {
    for(int j=0;j<10;j++)
    { images[i][j]=Image.createImage(all,j*w,i*h,w,h,Sprite.TRANS_NONE); }
   }
  }
  catch(IOException ex)
  { }
 }

 final String taskName(int i)
 {
  return "任务 "+i;
 }

 final void loadTask()
 {
  taskIndex=chosenTask;
  tasks[taskIndex].progress=0;
 }

 final void reset()
 {
  stage=1;
  direction=1;
  ticks=0;
 }

 /* 一圈开始: 两车回到起点停下, 重新摆放零件 */
 final void refresh()
 {
  playerX=ROAD_LEFT+24;
  rivalX=ROAD_LEFT+56;
  playerDistance=rivalDistance=0;
  playerSpeed=rivalSpeed=0;
  playerBoost=rivalBoost=0;
  for(int i=0;i<partX.length;i++)
  { layPart(i,0); }
 }

 private void layPart(int i,int from)
 {
  // x lands in 40..119 so the part stays on the road. The distance lands 1500-5999 tenths (150-600
  // px) beyond from.
  partX[i]=ROAD_LEFT+random.nextInt(ROAD_WIDTH-CAR_W);
  partDistance[i]=from+1500+random.nextInt(4500);
 }

 private boolean touches(int i,int x,int distance)
 {
  // Overlap means within one car width across and within 240 tenths (one car height) along the
  // road.
  return Math.abs(partX[i]-x)<CAR_W && Math.abs(partDistance[i]-distance)<CAR_H*10;
 }

 /* 玩家赛车在屏幕上的纵坐标: 正向时靠下, 反向时靠上 */
 private int carY()
 {
  return direction==1 ? TOP+FIELD-CAR_H-16 : TOP+16;
 }

 /* 距离为distance的物体在屏幕上的纵坐标 */
 private int screenY(int distance)
 {
  // Example: direction 1 gives carY 152, so a part 1500 tenths ahead is drawn at 152-150=2. With
  // direction -1, ahead lies downward.
  return carY()-direction*(distance-playerDistance)/10;
 }

 /* 比赛前进一帧 */
 final void move()
 {
  int[] stats=levelStats[chosenTask];
  int top=stats[0]*10;
  if(upHeld||upTapped||key2Held||key2Tapped)
  { playerSpeed+=stats[1]*2; }
  else if(downHeld||downTapped||key8Held||key8Tapped)
  { playerSpeed-=stats[1]*4; }      //先刹车, 再倒车
  else if(playerSpeed!=0)
  { playerSpeed-=playerSpeed>0 ? 1 : -1; }
  if((keyHashTapped||keyStarTapped)&&playerBoost==0)
  {
   playerBoost=BOOST;
   leftShots[stage]++;
   leftShots[0]++;
  }
  if(playerBoost>0)
  {
   playerBoost--;
   // While boosting, speed is pinned at twice top. On the frame the counter reaches 0, the clamp
   // below already caps it at top.
   playerSpeed=top*2;
  }
  playerSpeed=Math.max(-top/2,Math.min(playerSpeed,playerBoost>0 ? top*2 : top));
  if(leftHeld||leftTapped||key4Held||key4Tapped)
  { playerX-=stats[2]; }
  if(rightHeld||rightTapped||key6Held||key6Tapped)
  { playerX+=stats[2]; }
  playerX=Math.max(ROAD_LEFT,Math.min(playerX,ROAD_LEFT+ROAD_WIDTH-CAR_W));
  playerDistance+=playerSpeed;
  upTapped=downTapped=leftTapped=rightTapped=keyHashTapped=keyStarTapped=key2Tapped=key4Tapped=key6Tapped=key8Tapped=false;

  /*对手: 难度与任务越高越快, 落后150像素时加速, 驶向前方最近的零件*/
  int rivalTop=60+GameView.difficulty*10+level*5;
  // With difficulty 1 and level 0, rivalTop is 70, or 140 boosted. The rival gains 3 per frame
  // toward it and drops straight to the cap when a boost ends.
  if(rivalBoost>0)
  { rivalBoost--; }
  else if(rivalDistance<playerDistance-1500)
  {
   rivalBoost=BOOST;
   rightShots[stage]++;
   rightShots[0]++;
  }
  rivalSpeed=Math.min(rivalSpeed+3,rivalBoost>0 ? rivalTop*2 : rivalTop);
  int nearest=-1;
  for(int i=0;i<partX.length;i++)
  {
   // Picks the lowest part distance still ahead of the rival. With none ahead, nearest stays -1
   // and the rival holds its lane.
   if(partDistance[i]>rivalDistance&&(nearest<0||partDistance[i]<partDistance[nearest]))
   { nearest=i; }
  }
  if(nearest>=0)
  { rivalX+=Math.max(-3,Math.min(partX[nearest]-rivalX,3)); }
  rivalDistance+=rivalSpeed;

  for(int i=0;i<partX.length;i++)
  {
   // When both cars touch the same part the player takes it, since the rival check is an else
   // branch.
   if(touches(i,playerX,playerDistance))
   {
    tasks[taskIndex].progress++;
    leftDone[stage]++;
    leftDone[0]++;
    layPart(i,playerDistance);
   }
   else if(touches(i,rivalX,rivalDistance))
   {
    rightDone[stage]++;
    rightDone[0]++;
    layPart(i,rivalDistance);
   }
  }

  /*终点*/
  if(rivalDistance>=LAP)
  {
   // Subtracting LAP keeps any overshoot so the rival races on; only the player's finish stops the
   // race.
   rivalDistance-=LAP;
   rightGoal[stage]++;
   rightGoal[0]++;
  }
  if(playerDistance>=LAP)
  {
   leftGoal[stage]++;
   leftGoal[0]++;
   // The player's distance is left at or past LAP here; refresh is what sets it back to 0.
   view.setScreen(3);
  }
 }

 final void drawTimer(Graphics g)
 {
  g.setColor(0);
  g.fillRect(0,0,baseWidth,TOP);
  g.setColor(0xffffff);
  g.drawString("时间 "+view.timeLeft/10,4,1,Graphics.TOP|Graphics.LEFT);
 }

 final void drawCounter(Graphics g)
 {
  g.setColor(0xffffff);
  g.drawString("零件 "+tasks[taskIndex].progress*100,baseWidth-4,1,Graphics.TOP|Graphics.RIGHT);
 }

 final void drawField(Graphics g)
 {
  // Drawing the field advances the race one frame, so move runs once per repaint.
  move();
  g.setClip(ROAD_LEFT,TOP,ROAD_WIDTH,FIELD);
  g.setColor(0x606060);
  g.fillRect(ROAD_LEFT,TOP,ROAD_WIDTH,FIELD);
  /*车道线, 每40像素一段*/
  g.setColor(0xffffff);
  // Rounding down to a multiple of 400 pins the dashes to the road, one every 40 px, from 240 px
  // behind to 240 px ahead.
  for(int d=playerDistance/400*400-2400;d<playerDistance+2400;d+=400)
  { g.fillRect(ROAD_LEFT+ROAD_WIDTH/2-1,screenY(d),2,20); }
  /*终点线*/
  g.fillRect(ROAD_LEFT,screenY(LAP),ROAD_WIDTH,4);
  for(int i=0;i<partX.length;i++)
  { g.drawImage(images[0][8],partX[i],screenY(partDistance[i]),Graphics.TOP|Graphics.LEFT); }
  g.setClip(0,0,baseWidth,baseHeight);
 }

 private void drawPanel(Graphics g,int x,int laps,int parts)
 {
  g.setColor(0x208020);
  g.fillRect(x,TOP,ROAD_LEFT,FIELD);
  g.setColor(0xffffff);
  g.drawString("圈 "+laps,x+2,TOP+4,Graphics.TOP|Graphics.LEFT);
  g.drawString("件 "+parts,x+2,TOP+24,Graphics.TOP|Graphics.LEFT);
 }

 final void drawLeftPanel(Graphics g)
 {
  // Shows total laps but only the current lap's parts.
  drawPanel(g,0,leftGoal[0],leftDone[stage]);
 }

 final void drawRightPanel(Graphics g)
 {
  drawPanel(g,ROAD_LEFT+ROAD_WIDTH,rightGoal[0],rightDone[stage]);
 }

 /* 路边的红白路肩, 随距离滚动 */
 final void drawSide(Graphics g)
 {
  g.setClip(ROAD_LEFT,TOP,ROAD_WIDTH,FIELD);
  for(int d=playerDistance/100*100-2000;d<playerDistance+2000;d+=100)
  {
   // Stripe colour follows the parity of d/100, so each 10 px stripe keeps its colour as the road
   // scrolls.
   g.setColor((d/100&1)==0 ? 0xff0000 : 0xffffff);
   g.fillRect(ROAD_LEFT,screenY(d),4,10);
   g.fillRect(ROAD_LEFT+ROAD_WIDTH-4,screenY(d),4,10);
  }
  g.setClip(0,0,baseWidth,baseHeight);
 }

 final void drawBottom(Graphics g)
 {
  g.setColor(0);
  g.fillRect(0,TOP+FIELD,baseWidth,baseHeight-TOP-FIELD);
  g.setColor(0xffffff);
  g.drawString("圈 "+stage+"/3",4,baseHeight-1,Graphics.BOTTOM|Graphics.LEFT);
  g.drawString("菜单",baseWidth-4,baseHeight-1,Graphics.BOTTOM|Graphics.RIGHT);
 }

 /* GameView 在画车时把画布上移10像素, 这里下移10像素, 使车显示在拾取零件的位置 */
 final void drawCar(Graphics g)
 {
  g.setClip(ROAD_LEFT,TOP+10,ROAD_WIDTH,FIELD);
  int y=carY()+10;
  g.drawImage(images[1][ticks%8],rivalX,screenY(rivalDistance)+10,Graphics.TOP|Graphics.LEFT);
  if(playerBoost>0)
  { g.drawImage(images[0][9],playerX,y+direction*CAR_H,Graphics.TOP|Graphics.LEFT); }
  g.drawImage(images[0][ticks%8],playerX,y,Graphics.TOP|Graphics.LEFT);
  g.setClip(0,10,baseWidth,baseHeight);
 }
}
