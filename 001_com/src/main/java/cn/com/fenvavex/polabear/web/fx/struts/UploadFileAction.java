/*
 * Receives an uploaded file, copies it into a per-day directory under the attachment root, and
 * stores an attachment record for later downloads. Struts fills file, fileFileName and fileId
 * through the setters before execute runs. The fileId serves both as the path relative to the
 * day's directory and as the record key, and it must look like "standard/id". Only the date
 * directory goes into the record, so a reader must join root, that directory and the fileId to
 * find the file again.
 */
package cn.com.fenvavex.polabear.web.fx.struts;

import cn.com.fenvavex.polabear.framework.util.FileHelper;
import cn.com.fenvavex.polabear.framework.util.StringHelper;
import cn.com.fenvavex.polabear.generic.struts.AbstractActionSupport;
import cn.com.fenvavex.polabear.web.fx.entity.FxAdjunct;
import cn.com.fenvavex.polabear.web.fx.util.FxDBHelp;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.logging.Logger;

public class UploadFileAction extends AbstractActionSupport{
	private static final long serialVersionUID = 5324897481171787662L;
	/**
	 * 日志写入
	 */
    private static final Logger log = Logger
    .getLogger(UploadFileAction.class.getName());
	/** 上传文件 **/
	private File file;
	/** 文件的ID **/
	private String fileId;
	/** 上传文件文件名 **/
    private String fileFileName;
    /** 绑定的id **/
    private String groupedId;
    /** 流的id **/
    private String messageId;
    /**上传的人Id**/
    private String uploadPerson;
    
	/** 文件上传所在路径 **/
	private static final String UPLOADFILE_PATH = "fxAdjuct";
    
	/**
	 * @return the fileId
	 */
	public String getFileId() {
		return fileId;
	}

	/**
	 * @param fileId the fileId to set
	 */
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/**
	 * @return the file
	 */
	public File getFile() {
		return file;
	}

	/**
	 * @param file the file to set
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * @return the fileFileName
	 */
	public String getFileFileName() {
		return fileFileName;
	}

	/**
	 * @param fileFileName the fileFileName to set
	 */
	public void setFileFileName(String fileFileName) {
		this.fileFileName = fileFileName;
	}

	/**
	 * @return the groupedId
	 */
	public String getGroupedId() {
		return groupedId;
	}

	/**
	 * @param groupedId the groupedId to set
	 */
	public void setGroupedId(String groupedId) {
		this.groupedId = groupedId;
	}

	/**
	 * @return the messageId
	 */
	public String getMessageId() {
		return messageId;
	}

	/**
	 * @param messageId the messageId to set
	 */
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * @return the uploadPerson
	 */
	public String getUploadPerson() {
		return uploadPerson;
	}

	/**
	 * @param uploadPerson the uploadPerson to set
	 */
	public void setUploadPerson(String uploadPerson) {
		this.uploadPerson = uploadPerson;
	}


	/**
	 * Always returns null, so no view is rendered; failures show only as an error status on the
	 * response.
	 */
	public String execute() {
	   if(file == null){
		   try {
			// Status 510 answers a request with no file, before anything is written to disk.
			response.sendError(510,"目录不存在，无法上传！");
		} catch (IOException e) {
			e.printStackTrace();
		}
		   return null;
	   }
	   try {
		   FxAdjunct fxAdjunct = new FxAdjunct();
		   // One timestamp, in epoch milliseconds, feeds both the directory name and the upload
		   // time, so the two always agree.
		   Long time = Calendar.getInstance().getTime().getTime();
		   //依赖日期创建一个目录前缀
		   String dateString = StringHelper.dateFormat(time,"yyyy-MM-dd");
		   //获得附件存储空间
		   File base = FileHelper.getGlobalFileBase(UPLOADFILE_PATH+"/"+dateString);
		   //保存文件
		   File target = new File(base,fileId);
		   // A fileId resolving outside the day's directory, for example through "..", throws
		   // here; the catch turns it into a 511 and nothing is copied.
		   if(!isInsideBase(base, target)){
			   throw new IOException("文件路径无效：" + fileId);
		   }
		   FileHelper.copyFile(file, target,false);
		   //获取文件的大小
		   long fileSize = file.length();

		   //封装文件模板
		   fxAdjunct.setAdjunctId(fileId);
		   // Stores only the yyyy-MM-dd directory name; the full path is never stored.
		   fxAdjunct.setAdjunctPath(dateString);
		   fxAdjunct.setAdjunctType("null");
		   fxAdjunct.setAdjunctSize(String.valueOf(fileSize));
		   //上传时间
		   fxAdjunct.setUploadTime(time);
		   //拆分文件ID，前缀为规格
		   String[] split = fileId.split("/"); 
		   String adjunctStandard = split[0];
		   String id = split[1];
		   fxAdjunct.setAdjunctStandard(adjunctStandard);
		   fxAdjunct.setAdjunctName(fileFileName);
		   fxAdjunct.setMateAdjunctId("null");

		   //添加进入数据库
		   int result = FxDBHelp.addAdjunctDB(fxAdjunct);
		   // A negative result is only logged; the client still gets no error status.
		   if(result>=0){
			   log.info("附件文件添加成功！");
		   } else {
			   log.info("附件文件添加失败！");
		   }
		} catch (Exception e) {
			// Catches every exception, runtime ones included, and reports them all as status 511.
			try {
				response.sendError(511,"文件上传失败！");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
       return null;    
   }

	/**
	 * Same check as on the download side: compares canonical paths, with a trailing separator so
	 * that a sibling directory whose name starts with the base name does not pass.
	 */
	private static boolean isInsideBase(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
	}

	
}
