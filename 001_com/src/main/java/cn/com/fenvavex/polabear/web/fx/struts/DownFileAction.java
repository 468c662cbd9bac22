/*
 * Serves a stored attachment for download. It looks up the attachment record by the requested
 * fileId, rebuilds the path from the attachment root, the record's stored directory and the
 * fileId, and streams that file to the response under the record's original name. A missing id, a
 * missing record or a path resolving outside that directory each answer 404.
 */
package cn.com.fenvavex.polabear.web.fx.struts;

import cn.com.fenvavex.polabear.framework.util.FileHelper;
import cn.com.fenvavex.polabear.generic.struts.AbstractActionSupport;
import cn.com.fenvavex.polabear.web.fx.entity.FxAdjunct;
import cn.com.fenvavex.polabear.web.fx.util.FxDBHelp;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

public class DownFileAction	extends AbstractActionSupport {
	/** 文件上传所在路径 **/
	private static final String UPLOADFILE_PATH = "fxAdjuct";
	private static final long serialVersionUID = 1759435054845786371L;
	/**
	 * 日志写入
	 */
    private static final Logger log = Logger
    .getLogger(DownFileAction.class.getName());
	/** 文件ID **/
    private String fileId;
    
    public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

   public String execute(){

	   // A null or empty fileId is rejected before any database lookup.
	   if(this.fileId==null || "".equals(this.fileId)){
		   try {
			response.sendError(404,"传入文件fileId参数为空，无法下载！");
		} catch (IOException e) {
			e.printStackTrace();
		}
		   return null;
	   }
	   FxAdjunct adjuct = FxDBHelp.selectAdjunctByIdDB(fileId);
	   if(adjuct == null){
		   try {
				response.sendError(404,"该文件不存在，无法下载！");
				return null;
			} catch (IOException e) {
				e.printStackTrace();
			}
	   }
	   File path = FileHelper.getGlobalFileBase(UPLOADFILE_PATH+"/"+adjuct.getAdjunctPath());
	   // The fileId is taken as a relative path, so an id such as "std/abc" names a file in a
	   // subfolder of the dated directory.
	   File file = new File(path,this.fileId);
		try {
			// Stops ids containing ".." from reaching files outside the attachment directory.
			if(!isInsideBase(path, file)){
				response.sendError(404,"该文件不存在，无法下载！");
				return null;
			}
			FileHelper.outputFile(file, adjuct.getAdjunctName(), response);
		} catch (IOException e) {
			log.info("下载出现异常");
			e.printStackTrace();
		}
       /*
        * 返回值为null,struts不会为客户端生成页面
        */
       return null;
   }

   /**
    * Canonical paths resolve ".." and symbolic links; the added separator keeps base "/x/ab" from
    * matching a target "/x/abc/f".
    */
   private static boolean isInsideBase(File base, File target) throws IOException {
	   String basePath = base.getCanonicalPath();
	   String targetPath = target.getCanonicalPath();
	   return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
   }
}
