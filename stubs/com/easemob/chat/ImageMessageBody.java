// Stand-in for the EaseMob chat SDK's ImageMessageBody: the file of an image message.
package com.easemob.chat;

public class ImageMessageBody extends FileMessageBody {
	public ImageMessageBody(String localUrl, String remoteUrl, String secret) {
		super(localUrl, remoteUrl, secret);
	}
}
