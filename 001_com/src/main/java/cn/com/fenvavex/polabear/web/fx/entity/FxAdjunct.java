/*
 * Plain data holder for an attachment record: its own ID, the ID and type of the object it belongs
 * to, and its name, storage path, type, size and upload time. It has only getters and setters.
 * Size is kept as a String and upload time as a boxed Long, so both may be null until set.
 */
package cn.com.fenvavex.polabear.web.fx.entity;

/**
 * No constructor is declared, so an instance starts with every field null and is filled through
 * the setters.
 */
public class FxAdjunct {
	//附件id
	private String adjunctId;
	//附件原对象id
	private String mateAdjunctId;
	//附件原对象类型
	private String adjunctStandard;
	//附件名字
	private String adjunctName;
	//附件存储路径
	private String adjunctPath;
	//附件类型
	private String adjunctType;
	//附件大小
	private String adjunctSize;
	//附件上传时间
	private Long uploadTime;
	
	public String getAdjunctId() {
		return adjunctId;
	}
	public void setAdjunctId(String adjunctId) {
		this.adjunctId = adjunctId;
	}
	public String getMateAdjunctId() {
		return mateAdjunctId;
	}
	public void setMateAdjunctId(String mateAdjunctId) {
		this.mateAdjunctId = mateAdjunctId;
	}
	public String getAdjunctStandard() {
		return adjunctStandard;
	}
	public void setAdjunctStandard(String adjunctStandard) {
		this.adjunctStandard = adjunctStandard;
	}
	public String getAdjunctName() {
		return adjunctName;
	}
	public void setAdjunctName(String adjunctName) {
		this.adjunctName = adjunctName;
	}
	public String getAdjunctPath() {
		return adjunctPath;
	}
	public void setAdjunctPath(String adjunctPath) {
		this.adjunctPath = adjunctPath;
	}
	public String getAdjunctType() {
		return adjunctType;
	}
	public void setAdjunctType(String adjunctType) {
		this.adjunctType = adjunctType;
	}
	public String getAdjunctSize() {
		return adjunctSize;
	}
	public void setAdjunctSize(String adjunctSize) {
		this.adjunctSize = adjunctSize;
	}
	public Long getUploadTime() {
		return uploadTime;
	}
	public void setUploadTime(Long uploadTime) {
		this.uploadTime = uploadTime;
	}
	
	
	
	
}
