/*
 * Logs in to the session service at the im.host address, prints the display name of each root
 * organization unit from the directory service, and prints one user's picture string. The login
 * has to come first, because its client key is passed to each directory call. Each checked
 * exception is printed, and then main returns.
 */
package test;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.LoginException;
import cn.com.fenvavex.polabear.im.napi.NOrgUnit;
import cn.com.fenvavex.polabear.im.napi.spi.DirectoryService;
import cn.com.fenvavex.polabear.im.napi.spi.SessionService;

import com.caucho.hessian.client.HessianProxyFactory;

import java.net.MalformedURLException;

public class Test4 {
	private static HessianProxyFactory factory = new HessianProxyFactory();
	/** IM 服务器地址，系统属性 im.host，默认本机 */
	private static final String HOST = System.getProperty("im.host", "127.0.0.1");

	static {
		factory.setOverloadEnabled(true);
		// 设置调用TIMEOUT，10s
		factory.setReadTimeout(10000);
	}

	public static void main(String[] args) {
		String url = "http://" + HOST + ":9090/napiservice/hessian/session";
		String url1 = "http://" + HOST + ":9090/napiservice/hessian/directory";
		
		SessionService ss;
		try {
			ss = (SessionService) factory.create(SessionService.class, url);
			DirectoryService ds = (DirectoryService) factory.create(DirectoryService.class, url1);
			// A LoginException here skips every directory call that follows.
			String clientKey = ss.login("user1@ocsios", "PASSWORD", "zh_CN");
			System.out.println("登录成功获得clientKey:" + clientKey);
			// The loop iterates over the returned array directly.
			NOrgUnit[] units =ds.getRoot(clientKey);
			for(NOrgUnit nOrgUnit:units) {
				System.out.println(nOrgUnit.getDisplayName());
			}
			// The picture string is printed exactly as the service returns it.
			String pic = ds.getPic(clientKey, "test2@ocsios");
			System.out.println(pic);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (LoginException e) {
			e.printStackTrace();
		} catch (ClientkeyFailedException e) {
			e.printStackTrace();
		}
	}

}
