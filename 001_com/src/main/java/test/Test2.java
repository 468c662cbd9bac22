/*
 * Exercises two Hessian services on the local server with one client key. It searches the
 * directory for people matching a name fragment within a domain and prints each display name and
 * login name. It then asks the group service for one member of a group and prints that member's
 * name and role. Both proxies come from the same statically configured factory.
 */
package test;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.NGroupMember;
import cn.com.fenvavex.polabear.im.napi.NPerson;
import cn.com.fenvavex.polabear.im.napi.spi.DirectoryService;
import cn.com.fenvavex.polabear.im.napi.spi.GroupService;

import com.caucho.hessian.client.HessianProxyFactory;

import java.io.IOException;

public class Test2 {
	private static HessianProxyFactory factory = new HessianProxyFactory();
	
	static {
		factory.setOverloadEnabled(true);
		// 设置调用TIMEOUT，10s
		factory.setReadTimeout(10000);
	}
	
	public static void main(String[] args) throws IOException, ClientkeyFailedException {
		String url = "http://127.0.0.1:9090/napiservice/hessian/directory";
		DirectoryService ds = (DirectoryService) factory.create(DirectoryService.class,url);
		
		String clientkey=System.getProperty("clientkey", "YOUR_CLIENT_KEY");
		// The arguments are the client key, the name fragment and the domain, and the loop below
		// iterates over the returned array directly.
		NPerson[] persons = ds.searchPersons(clientkey, "吴", "corp1.example");
		System.out.println(persons.length);
		for(NPerson person:persons){
			System.out.println(person.getDisplayName()+":"+person.getLoginName());
		}
		String url1 = "http://127.0.0.1:9090/napiservice/hessian/group";
		GroupService gs = (GroupService) factory.create(GroupService.class, url1);
		
		// The group id comes from the -DgroupId system property and is empty when that property is
		// unset.
		String groupId = System.getProperty("groupId", "");
		NGroupMember nm = gs.getOneMember(clientkey, groupId, "member@corp.example");
		System.out.println("用户名："+nm.getName()+"角色："+nm.getRole());
	}
}
