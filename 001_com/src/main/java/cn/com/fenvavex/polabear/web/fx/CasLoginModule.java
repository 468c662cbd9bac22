/*
 * A login step in the framework's LoginChain that resolves the user's ID from a remote platform
 * over HTTP before passing control down the chain. doLogin reads the type and first-login
 * attributes from the ImLoginContext. It then calls either a user-code/password lookup (type "0")
 * or a third-party lookup (type "1"), both returning JSON. For third-party users it creates the
 * person in the PersonManager service and in the local FxDBHelp table when no local record exists.
 * Finally it renames the context to userId + "@fx" and calls chain.doLogin, so later modules see
 * the rewritten name.
 */
package cn.com.fenvavex.polabear.web.fx;

import cn.com.fenvavex.polabear.framework.directory.Person;
import cn.com.fenvavex.polabear.framework.directory.spi.PersonManager;
import cn.com.fenvavex.polabear.framework.im.ImLoginContext;
import cn.com.fenvavex.polabear.framework.security.auth.login.LoginChain;
import cn.com.fenvavex.polabear.framework.security.auth.login.LoginContext;
import cn.com.fenvavex.polabear.framework.security.auth.login.LoginException;
import cn.com.fenvavex.polabear.framework.security.auth.spi.AbstractLoginModule;
import cn.com.fenvavex.polabear.framework.util.Assert;
import cn.com.fenvavex.polabear.framework.util.ServiceLookupUtil;
import cn.com.fenvavex.polabear.generic.util.Dom4jHelper;
import cn.com.fenvavex.polabear.web.fx.entity.FxPerson;
import cn.com.fenvavex.polabear.web.fx.util.FxDBHelp;
import cn.com.fenvavex.polabear.web.fx.util.HttpHelp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;
import java.util.logging.Logger;

import net.sf.json.JSONObject;

import org.dom4j.Document;

public class CasLoginModule extends AbstractLoginModule {
	
	
	private static Logger log = Logger.getLogger(CasLoginModule.class.getName());

	public CasLoginModule() {
	}
	
	/**
	 * Any type other than "0" or "1" skips both lookups and leaves userId empty, so the method
	 * ends with a LoginException.
	 */
	@Override
	public void doLogin(LoginContext context, LoginChain chain)
			throws LoginException {

		ImLoginContext lc = (ImLoginContext) context;
		// 获取用户类型
		Object objType=lc.getAttribute("type");
		String type =(String)objType;
		
		String age=null;
		String nickname=null;
		String gender=null;
		Object objisFirstLogin=lc.getAttribute("isFirstLogin");
		String isFirstLogin =(String)objisFirstLogin;
		// Age, nickname and gender are read only when isFirstLogin is the string "true". Otherwise
		// they stay null and go into the type "1" URL as the text "null".
		if("true".equals(isFirstLogin)){
			// 获取用户输入的年龄 昵称 性别
			Object oage=lc.getAttribute("age");
			 age=(String)oage;
			Object onickname=lc.getAttribute("name");
				nickname=(String)onickname;
			Object ogender=lc.getAttribute("gender");
			gender=(String)ogender;
		}
		
				
		// 获取用户输入用户名密码
		String name = lc.getName();
		String password = lc.getPassword();
		log.info("用户为：" + name);
		lc.getCode();

		String userId = "";
		// 获取用户输入用户名
		String personName = lc.getName();
		
		// 注册用户
		if ("0".equals(type)) {
			// 组装地址并访问地址获取返回数据，地址为服务器访问地址
			String url =HttpHelp.platformUrl()+"/font/platform/member/loadForPhone?userCode="
						+ encodeParam(name) + "&password=" + encodeParam(password);

			String dataJson = HttpHelp.http(url);
			JSONObject json = JSONObject.fromObject(dataJson);
			
			//若结果为“0”，则抛出返回的错误信息
			if("0".equals(json.get("flag").toString())){
				Object msg =json.get("msg");
				throw new LoginException(msg.toString());
			}else{
			Object member = json.get("member");
			JSONObject memberJson = JSONObject.fromObject(member);
			userId = memberJson.get("userId").toString();
			 
			}
		}
		//第三方注册用户
		if("1".equals(type)){
			// 组装地址并访问地址获取返回数据，地址为服务器访问地址
			String url = HttpHelp.platformUrl()+"/font/platform/member/loadForOther?code="
						+ encodeParam(name) + "&type="+encodeParam(password)+"&age="+encodeParam(age)
						+"&name="+encodeParam(nickname)+"&gender="+encodeParam(gender);

			String dataJson = HttpHelp.http(url);
			JSONObject json = JSONObject.fromObject(dataJson);
			Object member = json.get("member");
			
			JSONObject memberJson = JSONObject.fromObject(member);
			userId = memberJson.get("userId").toString();
			// The platform's name, gender and age replace the values the user typed, so the stored
			// FxPerson takes the platform's values.
			personName = memberJson.get("Name").toString();
			gender = memberJson.get("gender").toString();
			String isVip = memberJson.get("vipRegister").toString();
			age = memberJson.get("age").toString();
			String personIcon = memberJson.get("faceimg").toString();
			
			// 数据库中是否已经有该注册人员
			FxPerson oldPerson = FxDBHelp.selectPersonByIdDB(userId);
			// 若该人员本地不存在创建该对象
			if (oldPerson == null) {

				// 平台中创建该人员对象
				Person personPress = new Person();
				// The platform Person gets the name userId@fx in domain "fx", the same name later
				// set on the context. Its login password is a random UUID.
				personPress.setName(userId + "@fx");
				personPress.setDomainName("fx");
				// 设置显示名
				personPress.setDisplayName(userId);

				// 登陆名
				personPress.setLoginName(userId);
				// 登陆密码
				personPress.setPwd(UUID.randomUUID().toString());

				
				// 获取PersonManager
				PersonManager manger = ServiceLookupUtil
						.lookupService(PersonManager.class);

				System.out.println("获取了PersonManager类：" + manger);

				// Any failure from createPerson becomes a LoginException. This way the local
				// FxPerson row is written only after the platform person exists.
				try {
					manger.createPerson(personPress);
				} catch (Exception e) {

					throw new LoginException("fx同步ocs人员失败！");
				}

				// 新加入的人员对象存入fx管理的数据库中
				FxPerson newPerson = new FxPerson();
				newPerson.setPersonId(userId);
				newPerson.setPersonName(personName);
				newPerson.setPersonSex(gender);
				newPerson.setIsVip(isVip);
				newPerson.setPersonIcon(personIcon);
				newPerson.setPersonAge(age);
				// 存入数据库
				int j = FxDBHelp.addPersonDB(newPerson);
				// addPersonDB returns a count, and a count of zero or less aborts the login.
				if (j <= 0) {
					throw new LoginException("fx同步人员失败！");
				}
			}

		}
		// Everything in this block is caught and rethrown as a new LoginException prefixed "登陆异常！"
		// with the original toString appended. This includes the empty-ID exception and failures
		// from later modules in the chain.
		try {
			
			if (Assert.isEmpty(userId)) {
				throw new LoginException("用户名为空！");
			}
			// For example, userId "1024" becomes "1024@fx", the same name given to a platform
			// Person created above.
			userId = userId + "@fx";
			log.info("登陆用户名：" + userId);
			lc.setName(userId);
			chain.doLogin(lc);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("异常是：" + e.toString());
			throw new LoginException("登陆异常！" + e.toString());
		}

	}

	public String toString(Locale l) {
		return CasLoginModule.class.getName();
	}

	/**
	 * String.valueOf turns null into "null" before UTF-8 form encoding; for example, "a b&c"
	 * becomes "a+b%26c". The checked encoding exception is turned into a LoginException.
	 */
	private static String encodeParam(String value) throws LoginException {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new LoginException(e.toString());
		}
	}

	/**
	 * 测试
	 */
	public static void main(String[] args) {
		// Parses a fixed XML string with Dom4jHelper and prints the text of code/token and
		// code/Challenge. Any exception, such as a missing node, prints a fixed message instead.
		try {
			String testStr = "<token>tokenTest</token>"
					+ "<Challenge>challengeValueTest</Challenge>";
			String xmlStr = "<code>" + testStr + "</code>";
			Document doc = Dom4jHelper.make(xmlStr);
			String token = doc.selectSingleNode("code/token").getText();
			String challengeValue = doc.selectSingleNode("code/Challenge")
					.getText();
			System.out.println("token: " + token + ",challengeValue: "
					+ challengeValue);
		} catch (Exception e) {
			System.out.println("有异常抛出");
		}

	}

}
