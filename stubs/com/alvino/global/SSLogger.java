// Stand-in of the host IDE: hands out the log4j logger of an object or a class.
package com.alvino.global;

import org.apache.log4j.Logger;

public class SSLogger {
	public static Logger getLogger(Object owner) {
		return Logger.getLogger(owner instanceof Class ? (Class) owner : owner.getClass());
	}
}
