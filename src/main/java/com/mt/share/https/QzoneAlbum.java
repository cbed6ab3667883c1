/*
 * Plain holder for one album parsed from the album list; toString joins all six fields with
 * commas, printing null fields as "null".
 */
package com.mt.share.https;

public class QzoneAlbum {
	public String name;
	public String albumId;
	public long picCount;
	public String desc;
	public long classId;
	public String cover;
	
	@Override
	public String toString() {
		String info = "";
		info += name + ", ";
		info += albumId + ", ";
		info += picCount + ", ";
		info += desc + ", ";
		info += classId + ",";
		info += cover;
		return info;
	}
}
