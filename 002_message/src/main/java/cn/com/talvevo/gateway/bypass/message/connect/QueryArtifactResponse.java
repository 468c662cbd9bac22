/*
 * Carries the result of resolving an assertion artifact: the inherited status code and message,
 * plus the subject's name qualifier and subject value. QueryAttributesRequest copies these two
 * into the NameIdentifier of an attribute query.
 */
package cn.com.talvevo.gateway.bypass.message.connect;

/**
 * 根据身份特征断言，获取用户身份信息的响应
 */
public class QueryArtifactResponse extends QueryStatusResponse {
	private static final long serialVersionUID = -3743934068562843730L;
	private String nameQualifier;
	private String subject;
	
	public String getNameQualifier() {
		return nameQualifier;
	}
	public void setNameQualifier(String nameQualifier) {
		this.nameQualifier = nameQualifier;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("QueryArtifactResponse [");
		// Puts the inherited statusCode and messageDesc text first, so a logged instance shows
		// status and identity together.
		s.append(super.toString()).append(", ");
		s.append("nameQualifier=").append(this.nameQualifier).append(", ");
		s.append("subject=").append(this.subject).append(" ]");
		return s.toString();
	}
}
