/* 替身: WMA (JSR 120) 的 TextMessage 接口, 没有仓库提供它; 只有 GameView 用到的成员。 */
package javax.wireless.messaging;

public interface TextMessage extends Message
{
 void setPayloadText(String data);
}
