// Stand-in for SMSSDK's EventHandler: hears the answers to SMS code requests, which the app never makes.
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
