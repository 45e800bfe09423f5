package com.zalratec.videocutter.audiovideomixer;

/**
 * Row model for one media folder, as shown by the folder adapters.
 */
public class BucketItem {
	/**
	 * Name of the folder
	 **/
	private String name;


	/**
	 * Path of a file in the folder
	 **/
	private String path;

	/**
	 * Number of items in the folder
	 **/
	private int count;


	public String getName() {
		return name;
	}



	public String getPath() {
		return path;
	}

	public void setBucketId(long bucketId) {
	}


	public int getCount() {
		return count;
	}

	public void setName(String bucketName) {
		this.name = bucketName;
	}


	public void setPath(String path) {
		this.path = path;
	}



	public void setDateTaken(String dateTaken) {
	}

	public void setCount(int count) {
		this.count = count;
	}


}
