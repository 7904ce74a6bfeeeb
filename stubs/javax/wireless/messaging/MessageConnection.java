/* 替身: WMA (JSR 120) 的 MessageConnection 接口, 没有仓库提供它; 只有 GameView 用到的成员。
   MicroEmulator 没有 sms: 连接, Connector.open 会抛出 ConnectionNotFoundException, 所以计费总是未支付。 */
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

public interface MessageConnection extends Connection
{
 String TEXT_MESSAGE="text";

 Message newMessage(String type);

 void send(Message msg) throws IOException;
}
