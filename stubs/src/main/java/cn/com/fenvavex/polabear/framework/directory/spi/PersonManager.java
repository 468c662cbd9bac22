/*
 * Stand-in for the polabear platform's framework.directory.spi.PersonManager (the platform is
 * not available): the directory's persons, by full name.
 */
package cn.com.fenvavex.polabear.framework.directory.spi;

import cn.com.fenvavex.polabear.framework.directory.Person;

public interface PersonManager {

	/** adds the person; refused when the name is taken */
	void createPerson(Person person) throws Exception;

	/** the person, or null */
	Person getPerson(String name);

	void updatePerson(Person person) throws Exception;
}
