/*
 * Serializable description of an available app release, with its build, version, notes, download
 * address and update type all as Strings.
 */
package com.zenmerix.cuiduoduo.module;

import java.io.Serializable;

public class VersionInfo implements Serializable {

	public String build_version;
	
	// 最新版本版本名字

	public String version;
	
	// 对版本的描述
	
	public String description;
	
	// 下载地址
	
	public String app_url;

	public String update_type;
}
