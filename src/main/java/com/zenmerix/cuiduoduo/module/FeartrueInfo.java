/*
 * Serializable set of four String attributes, each defaulting to empty rather than null.
 */
package com.zenmerix.cuiduoduo.module;

import java.io.Serializable;

public class FeartrueInfo implements Serializable {
	public String quality = "";
	
	public String color = "";
	
	public String type = "";
	
	public String shape = "";
}
