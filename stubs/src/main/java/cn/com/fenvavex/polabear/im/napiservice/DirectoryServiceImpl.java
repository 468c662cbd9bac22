/*
 * Stand-in for the polabear IM server's directory service (see NApiServer), served by Hessian at
 * /napiservice/hessian/directory. In updatePerson a null text or a negative gender keeps the
 * value; a picture's version is the time it was set.
 */
package cn.com.fenvavex.polabear.im.napiservice;

import cn.com.fenvavex.polabear.framework.directory.Person;
import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.NOrgUnit;
import cn.com.fenvavex.polabear.im.napi.NPerson;
import cn.com.fenvavex.polabear.im.napi.spi.DirectoryService;

public class DirectoryServiceImpl implements DirectoryService {

	private final NApiServer server;

	public DirectoryServiceImpl(NApiServer server) {
		this.server = server;
	}

	@Override
	public NOrgUnit[] getRoot(String clientKey) throws ClientkeyFailedException {
		server.session(clientKey);
		return server.orgUnits(null);
	}

	@Override
	public NOrgUnit[] getChild(String clientKey, String orgId) throws ClientkeyFailedException {
		server.session(clientKey);
		return server.orgUnits(orgId);
	}

	@Override
	public NPerson[] getPersons(String clientKey, String orgId) throws ClientkeyFailedException {
		server.session(clientKey);
		return server.persons(orgId, null, null);
	}

	@Override
	public NPerson getPerson(String clientKey, String name) throws ClientkeyFailedException {
		server.session(clientKey);
		return server.toNPerson(server.getPerson(name));
	}

	@Override
	public NPerson[] getMyOrgPersons(String clientKey) throws ClientkeyFailedException {
		return server.persons(server.getPerson(server.name(clientKey)).getOrgId(), null, null);
	}

	@Override
	public NPerson[] searchPersons(String clientKey, String key, String domainname) throws ClientkeyFailedException {
		server.session(clientKey);
		return server.persons(null, key == null ? "" : key, domainname);
	}

	@Override
	public String getPresence(String clientKey, String name) throws ClientkeyFailedException {
		server.session(clientKey);
		return server.getPresence(name);
	}

	@Override
	public long getPicVer(String clientKey, String name) throws ClientkeyFailedException {
		server.session(clientKey);
		Person p = server.getPerson(name);
		return p == null ? 0 : p.getPicVer();
	}

	@Override
	public String getPic(String clientKey, String name) throws ClientkeyFailedException {
		server.session(clientKey);
		Person p = server.getPerson(name);
		return p == null ? null : p.getPic();
	}

	@Override
	public String getIosPicVer(String clientKey, String name) throws ClientkeyFailedException {
		return String.valueOf(getPicVer(clientKey, name));
	}

	@Override
	public void updatePerson(String clientKey, String nickName, int gender, String email, String mobile,
			String officePhone, String officeFax, String heart) throws ClientkeyFailedException {
		synchronized (server) {
			Person p = server.getPerson(server.name(clientKey));
			if (nickName != null) {
				p.setNickName(nickName);
			}
			if (gender >= 0) {
				p.setGender(gender);
			}
			if (email != null) {
				p.setEmail(email);
			}
			if (mobile != null) {
				p.setMobile(mobile);
			}
			if (officePhone != null) {
				p.setOfficePhone(officePhone);
			}
			if (officeFax != null) {
				p.setOfficeFax(officeFax);
			}
			if (heart != null) {
				p.setHeart(heart);
			}
		}
	}

	@Override
	public long updatePic(String clientKey, String b64pic) throws ClientkeyFailedException {
		synchronized (server) {
			Person p = server.getPerson(server.name(clientKey));
			p.setPic(b64pic);
			p.setPicVer(Math.max(p.getPicVer() + 1, System.currentTimeMillis()));
			return p.getPicVer();
		}
	}

	@Override
	public String updateIosPic(String clientKey, String b64pic) throws ClientkeyFailedException {
		return String.valueOf(updatePic(clientKey, b64pic));
	}
}
