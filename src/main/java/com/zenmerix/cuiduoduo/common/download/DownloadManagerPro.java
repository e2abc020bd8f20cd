/*
 * Declares a public class with no fields or methods.
 */
package com.zenmerix.cuiduoduo.common.download;

public class DownloadManagerPro {
}
