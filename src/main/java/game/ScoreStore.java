/*
 * Keeps one 4-byte big-endian score per difficulty in records 1-3 of a persistent store. open
 * creates the store and pads it to three records, then selectLevel picks the record that readScore
 * and writeScore use. Failures are swallowed, and readScore then returns 0.
 */
package game;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/* 最高分: 一个记录存储, 难度1-3各占一条记录 */
final class ScoreStore
{
 private RecordStore store;
 private int level=1;

 public final void open()
 {
  try
  {
   store=RecordStore.openRecordStore("highscore",true);
   while(store.getNumRecords()<3)
   { store.addRecord(new byte[4],0,4); }
  }
  catch(RecordStoreException ex)
  { }
 }

 public final void selectLevel(int l)
 {
  level=l;
 }

 public final int readScore()
 {
  try
  {
   byte[] b=store.getRecord(level);
   return ((b[0]&0xff)<<24)|((b[1]&0xff)<<16)|((b[2]&0xff)<<8)|(b[3]&0xff);
  }
  catch(RecordStoreException ex)
  { return 0; }
 }

 public final void clearLevel(int l)
 {
  try
  { store.setRecord(l,new byte[4],0,4); }
  catch(RecordStoreException ex)
  { }
 }

 /* 把分数写入当前难度记录的第pos字节处 */
 public final void writeScore(int score,int pos)
 {
  try
  {
   byte[] b=store.getRecord(level);
   for(int i=0;i<4;i++)
   { b[pos+i]=(byte)(score>>(24-i*8)); }
   store.setRecord(level,b,0,b.length);
  }
  catch(RecordStoreException ex)
  { }
 }
}
