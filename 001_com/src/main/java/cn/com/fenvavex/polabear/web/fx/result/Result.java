/*
 * Holds a Boolean flag, an explanation text and a list of data with any element type, all null
 * until set.
 */
package cn.com.fenvavex.polabear.web.fx.result;

import java.util.List;

public class Result {
   /**
    * A Boolean wrapper, so an unset result is null rather than false.
    */
   private Boolean result;
   private String resultExplain;
   private List<?> resultData;
   public Boolean getResult() {
	   return result;
   }
   public void setResult(Boolean result) {
	   this.result = result;
   }
   public String getResultExplain() {
	   return resultExplain;
   }
   public void setResultExplain(String resultExplain) {
	   this.resultExplain = resultExplain;
   }
   public List<?> getResultData() {
	   return resultData;
   }
   public void setResultData(List<?> resultData) {
	   this.resultData = resultData;
   }
}
