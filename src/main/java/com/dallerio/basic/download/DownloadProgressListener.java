package com.dallerio.basic.download;

/**
 * 描述 下载监听
 */
public interface DownloadProgressListener {
	/**下载回来的实际大小**/
	public void onDownloadSize(int size);
}
