// Stand-in for the EaseMob chat SDK's MessageBody: the content of an EMMessage.
package com.easemob.chat;

import java.io.Serializable;

public abstract class MessageBody implements Serializable {
}
