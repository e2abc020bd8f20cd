// Stand-in for the EaseMob chat SDK's FileMessageBody: a file's local path, remote URL and the secret
// sent with its download. EMChatManager.downloadFile copies the remote URL to the local path.
package com.easemob.chat;

public class FileMessageBody extends MessageBody {
	private final String localUrl;
	private final String remoteUrl;
	private final String secret;

	public FileMessageBody(String localUrl, String remoteUrl, String secret) {
		this.localUrl = localUrl;
		this.remoteUrl = remoteUrl;
		this.secret = secret;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getSecret() {
		return secret;
	}
}
