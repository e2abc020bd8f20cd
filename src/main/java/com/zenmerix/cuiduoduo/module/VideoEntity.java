package com.zenmerix.cuiduoduo.module;

/**
 * 视频实体
 */
public class VideoEntity {
	/**
	 * Not Serializable and not mapped to any table, unlike most classes here.
	 */
	public int ID;
	/** 视频路径 */
	public String filePath;
	/** 时长 */
	public int duration;
	/** 视频大小 */
	public int size;
	/** 视频名称 */
	public String title;
}
