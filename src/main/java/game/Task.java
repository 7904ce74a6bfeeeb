package game;

/* 一个任务的进度: 拾到的零件, 以百计 */
final class Task
{
 int progress;
}
