/*
 * Same shape as PersonConditionAndComment, except that the single condition is an
 * FxDynamicConditionIos while the list still holds FxDynamicCondition; accessors only.
 */
package cn.com.fenvavex.polabear.web.fx.result;

import cn.com.fenvavex.polabear.web.fx.entity.FxComment;
import cn.com.fenvavex.polabear.web.fx.entity.FxDynamicCondition;
import cn.com.fenvavex.polabear.web.fx.entity.FxDynamicConditionIos;

import java.util.List;

/**
*用于返回指定 用户个人 指定动态的 的信息及动态评论信息的封装类
*/

public class PersonConditionAndCommentIos {
	/**
	 * Bean tools see this as the property condition through getCondition, and Conditions as
	 * conditions, whatever the fields' capital letters.
	 */
	private FxDynamicConditionIos Condition;
	private List<FxComment> comments;
	private List<FxDynamicCondition> Conditions;
	public FxDynamicConditionIos getCondition() {
		return Condition;
	}
	public void setCondition(FxDynamicConditionIos condition) {
		Condition = condition;
	}
	public List<FxComment> getComments() {
		return comments;
	}
	public void setComments(List<FxComment> comments) {
		this.comments = comments;
	}
	public List<FxDynamicCondition> getConditions() {
		return Conditions;
	}
	public void setConditions(List<FxDynamicCondition> conditions) {
		Conditions = conditions;
	}
}
